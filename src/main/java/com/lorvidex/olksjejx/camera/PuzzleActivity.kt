package com.lorvidex.olksjejx.camera

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.app.ui.base.BaseActivity2
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R

/** Shows the images of "imageUriList" one below the other; done returns RESULT_OK. */
class PuzzleActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_puzzle

    override fun initView(savedInstanceState: Bundle?) {
        val images = findViewById<LinearLayout>(R.id.puzzle_images)
        for (path in intent.getStringArrayListExtra("imageUriList").orEmpty()) {
            val image = ImageView(this)
            image.adjustViewBounds = true
            images.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            Glide.with(this).load(path).into(image)
        }
        findViewById<View>(R.id.puzzle_done).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
