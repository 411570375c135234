package com.app.ui.crop

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.app.ui.base.BaseActivity2
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R

/** Shows the image of "imageUri" and its "crop_type". */
class CropActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_picked_image

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.picked_type).text = "crop_type ${intent.getIntExtra("crop_type", 0)}"
        Glide.with(this).load(intent.getStringExtra("imageUri")).into(findViewById<ImageView>(R.id.picked_image))
    }
}
