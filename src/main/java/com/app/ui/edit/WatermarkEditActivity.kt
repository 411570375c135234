package com.app.ui.edit

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.app.ui.base.BaseActivity2
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R

/** Shows the image of "imageUri" and its "edit_type". */
class WatermarkEditActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_picked_image

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.picked_type).text = "edit_type ${intent.getIntExtra("edit_type", 0)}"
        Glide.with(this).load(intent.getStringExtra("imageUri")).into(findViewById<ImageView>(R.id.picked_image))
    }
}
