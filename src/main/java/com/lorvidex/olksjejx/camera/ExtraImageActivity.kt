package com.lorvidex.olksjejx.camera

import android.os.Bundle
import android.widget.ImageView
import com.app.ui.base.BaseActivity2
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R

/** Shows the processed image saved at "savePath". */
class ExtraImageActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_extra_image

    override fun initView(savedInstanceState: Bundle?) {
        Glide.with(this).load(intent.getStringExtra("savePath")).into(findViewById<ImageView>(R.id.iv_saved))
    }
}
