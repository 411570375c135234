package com.bramerel.editor.camera.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.model.ImageItem
import com.hbzs.camera.watermark.R

/** ChoosePictureActivity's grid of images, each with its check box (item_picture_check). */
class PictureAdapter(data: MutableList<ImageItem>, pickType: Int) :
    BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_picture, data) {

    init {
        addChildClickViewIds(R.id.item_picture_check)
    }

    fun setSpanSizeLookup(lookup: GridSpanSizeLookup) = setGridSpanSizeLookup(lookup)

    fun Й戴ㄜЮㄜЮЮ(listener: OnItemChildClickListener) = setOnItemChildClickListener(listener)

    fun ㄜ戴ЙЮЮ戴Й(list: MutableList<ImageItem>) = setList(list)

    override fun getItemViewType(position: Int) = data[position].type

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        Glide.with(holder.itemView).load(item.url).into(holder.getView<ImageView>(R.id.item_picture_image))
        holder.getView<ImageView>(R.id.item_picture_check).setImageResource(
            if (item.isChecked) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background
        )
    }
}
