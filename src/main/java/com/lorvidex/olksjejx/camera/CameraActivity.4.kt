package com.lorvidex.olksjejx.camera

import android.util.Size
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import com.hbzs.camera.watermark.R
import com.watermark.app.base.BaseActivity
import ui.view.anim.rotateAnimEnd

open class CameraActivity : BaseActivity() {

    @JvmField
    var rootView: View? = null
    @JvmField
    var lastRotation = 0
    @JvmField
    var imageCapture: ImageCapture? = null
    @JvmField
    var captureMode = 0
    @JvmField
    var previewSize: Size? = null

    @JvmField
    var previewLayoutParams: FrameLayout.LayoutParams? = null

    // Resets the overlay icons of the current stage and places the preview accordingly.
    fun applyStageLayout() {


        // lastRotation is read here as a stage index from 0 to 6, because Surface.ROTATION_0 to
        // ROTATION_270 equal 0 to 3. Any other value matches no branch and changes nothing.
        when (lastRotation) {

            // This is the only branch that finds its icon through the activity rather than
            // rootView, and it leaves captureMode and previewLayoutParams untouched.
            Surface.ROTATION_0 -> {
                var ivStage0 = findViewById<ImageView>(R.id.home_camera_image_show)

                rotateAnimEnd(ivStage0, Surface.ROTATION_0)
            }

            Surface.ROTATION_90 -> {


                // Every stage except 0 resets captureMode to 0 before its icons are reset.
                captureMode = 0
                // rootView!! throws if rootView is unset, while the previewLayoutParams?. steps
                // below are skipped when the params are null.
                val ivStage1Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_1_top_start_rl)
                // Each overlay icon is brought back to the ROTATION_0 angle, whichever stage is
                // active.
                rotateAnimEnd(ivStage1Start, Surface.ROTATION_0)
                val ivStage1End = rootView!!.findViewById<ImageView>(R.id.home_camera_1_top_end_rl)
                rotateAnimEnd(ivStage1End, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }

            Surface.ROTATION_180 -> {


                captureMode = 0
                val ivStage2Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_2_top_start_rl)
                rotateAnimEnd(ivStage2Start, Surface.ROTATION_0)
                val ivStage2BottomStart =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_2_bottom_start_rl)
                rotateAnimEnd(ivStage2BottomStart, Surface.ROTATION_0)
                val ivStage2Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_2_bottom_end_rl)
                rotateAnimEnd(ivStage2Bottom, Surface.ROTATION_0)
                val ivStage2Top = rootView!!.findViewById<ImageView>(R.id.home_camera_2_top_end_rl)
                rotateAnimEnd(ivStage2Top, Surface.ROTATION_0)

                // START or TOP combines both flags, pinning the preview to the top-start corner.
                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0

            }

            Surface.ROTATION_270 -> {

                captureMode = 0
                val ivStage3Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_3_top_start_rl)
                rotateAnimEnd(ivStage3Start, Surface.ROTATION_0)
                val ivStage3End = rootView!!.findViewById<ImageView>(R.id.home_camera_3_top_end_rl)
                rotateAnimEnd(ivStage3End, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.START
                previewLayoutParams?.topMargin = 0
            }

            4 -> {

                captureMode = 0
                val ivStage11End = rootView!!.findViewById<ImageView>(R.id.home_camera_11_top_rl)
                rotateAnimEnd(ivStage11End, Surface.ROTATION_0)
                val ivStage11Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_11_bottom_rl)
                rotateAnimEnd(ivStage11Bottom, Surface.ROTATION_0)
                val ivStage11Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_11_left_rl)
                rotateAnimEnd(ivStage11Start, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }

            5 -> {

                captureMode = 0
                val ivStage13Top = rootView!!.findViewById<ImageView>(R.id.home_camera_13_top_rl)
                rotateAnimEnd(ivStage13Top, Surface.ROTATION_0)
                val ivStage13Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_13_bottom_rl)
                rotateAnimEnd(ivStage13Bottom, Surface.ROTATION_0)
                val ivStage13Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_13_left_rl)
                rotateAnimEnd(ivStage13Start, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.TOP
                previewLayoutParams?.topMargin = 0
                // previewSize!! throws if no preview size has been stored.
                previewLayoutParams?.width = previewSize!!.width
                // Integer division rounds down. A 1080x1920 preview becomes 1080x960, and a height
                // of 1441 becomes 720.
                previewLayoutParams?.height = previewSize!!.height / 2

                val pv = findViewById<PreviewView>(R.id.home_camera_previewView)
                // Only this branch hands the params back to the PreviewView, which requests a new
                // layout with the halved height.
                pv.layoutParams = previewLayoutParams


            }

            6 -> {

                captureMode = 0
                val ivStage12Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_top_start_rl)
                rotateAnimEnd(ivStage12Start, Surface.ROTATION_0)
                val ivStage12End =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_top_rl)
                rotateAnimEnd(ivStage12End, Surface.ROTATION_0)
                val ivStage12Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_bottom_rl)
                rotateAnimEnd(ivStage12Bottom, Surface.ROTATION_0)

                val ivStage12BottomStart =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_bottom_start_rl)
                rotateAnimEnd(ivStage12BottomStart, Surface.ROTATION_0)
                val ivStage12StartTop =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_left_top_rl)
                rotateAnimEnd(ivStage12StartTop, Surface.ROTATION_0)
                val ivStage12StartBottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_left_bottom_rl)
                rotateAnimEnd(ivStage12StartBottom, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }
        }
    }
}
