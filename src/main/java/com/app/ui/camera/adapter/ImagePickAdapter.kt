package com.app.ui.camera.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.model.ImageItem
import com.hbzs.camera.watermark.R

/** ImagePickActivity's grid: type 1 items are images with a checked mark, the type 2 item is the camera row. */
class ImagePickAdapter(private val context: Context, data: MutableList<ImageItem>, pickType: Int) :
    BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_image_pick, data) {
    private val checkedPositions = HashSet<Int>()

    init {
        addChildClickViewIds(R.id.item_image_pick_true, R.id.item_image_pick_close)
    }

    fun setChecked(position: Int, checked: Boolean) {
        if (checked) checkedPositions.add(position) else checkedPositions.remove(position)
    }

    fun clearChecked() = checkedPositions.clear()

    override fun getItemViewType(position: Int) = data[position].type

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        val camera = item.type == 2
        holder.getView<View>(R.id.item_image_pick_close).visibility = if (camera) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.item_image_pick_true).visibility = if (camera) View.GONE else View.VISIBLE
        holder.getView<View>(R.id.item_image_pick_mark).visibility =
            if (!camera && holder.layoutPosition in checkedPositions) View.VISIBLE else View.GONE
        if (!camera) Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.item_image_pick_true))
    }
}
