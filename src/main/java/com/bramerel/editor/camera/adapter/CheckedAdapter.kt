package com.bramerel.editor.camera.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hbzs.camera.watermark.R

/** The strip of chosen image paths, each with a delete button that reports its position. */
class CheckedAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_picture_checked) {
    var onItemDeleteListener: OnItemDeleteListener? = null

    interface OnItemDeleteListener {
        fun delete(position: Int)
    }

    init {
        addChildClickViewIds(R.id.item_checked_delete)
        setOnItemChildClickListener { _, _, position -> onItemDeleteListener?.delete(position) }
    }

    fun setData(list: ArrayList<String>) = setList(list)

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(holder.itemView).load(item).into(holder.getView<ImageView>(R.id.item_checked_image))
    }
}
