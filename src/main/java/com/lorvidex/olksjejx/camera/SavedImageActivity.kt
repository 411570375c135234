package com.lorvidex.olksjejx.camera

import android.os.Bundle
import android.widget.ImageView
import com.app.ui.base.BaseActivity2
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R

/** Shows the original image "firstImage" above the processed one saved at "savePath". */
class SavedImageActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_saved_image

    override fun initView(savedInstanceState: Bundle?) {
        Glide.with(this).load(intent.getStringExtra("firstImage")).into(findViewById<ImageView>(R.id.iv_first))
        Glide.with(this).load(intent.getStringExtra("savePath")).into(findViewById<ImageView>(R.id.iv_saved))
    }
}
