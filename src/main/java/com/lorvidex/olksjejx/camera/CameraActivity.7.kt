package com.lorvidex.olksjejx.camera

import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import com.hbzs.camera.watermark.R
import com.watermark.app.base.BaseActivity
import utils.ViewUtils

/**
 * The grid shown is chosen by lastRotation, and every cell is sized from previewSize, so
 * previewSize must be set before updatePreviewLayout runs.
 */
class CameraActivity : BaseActivity() {

    /**
     * Holds the grid inflated by the last call for modes 1 to 6; mode 0 does not clear it, so it
     * may still point at views already removed from the frame.
     */
    var rootView : View? = null

    var previewLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var previewSize: Size

    lateinit var imageCapture: ImageCapture

    /**
     * Only 0 to 6 change the layout; any other value resets the image view and leaves the frame as
     * it was.
     */
    var lastRotation: Int = 0

    // Sizes the preview and inflates the matching grid of image slots for the current mode.
    fun updatePreviewLayout() {
        ViewUtils.resetSize(findCachedView(R.id.home_camera_image_show) as ImageView, 0)
        // Each branch gives the preview exactly the size of one grid cell, so a capture fills one
        // slot.
        when (lastRotation) {
            0 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                placeCameraMark()
                // The image view is sized to the whole preview here, unlike the grid modes, which
                // size only their slots.
                val params = (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams;
                params.width = previewSize.width
                params.height = previewSize.height
                (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams = params
            }
            1 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                // The frame is cleared first so grids from earlier calls do not stack on top of
                // each other.
                rootView = LayoutInflater.from(this).inflate(2131493074, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                // Inflated with a null parent, so the slots get explicit sizes here rather than
                // relying on parameters resolved against the frame.
                rootView?.findViewById<ImageView>(2131297063)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                rootView?.findViewById<ImageView>(2131297064)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
            }
            2 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView =LayoutInflater.from(this).inflate(2131493077, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                // For a 1080x1920 preview, each of the four cells is 540x960.
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(R.id.four_image_view_one)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(R.id.four_image_view_two)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(R.id.four_image_view_three)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(R.id.four_image_view_four)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
            }
            3 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView = LayoutInflater.from(this).inflate(2131493076, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(2131297073)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height)
                rootView?.findViewById<ImageView>(2131297074)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height)
            }
            4 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView =LayoutInflater.from(this).inflate(2131493073, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 3
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(2131297059)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
                rootView?.findViewById<ImageView>(2131297060)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
                rootView?.findViewById<ImageView>(2131297061)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
            }
            // Cells differ here: the first slot spans the full width, while the other two take
            // half the width each, all at half the height.
            5 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView = LayoutInflater.from(this).inflate(2131493072, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(2131297055)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                rootView?.findViewById<ImageView>(2131297056)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(2131297057)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
            }
            6 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView = LayoutInflater.from(this).inflate(2131493075, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                // For a 1080x1920 preview, each of the six cells is 540x640.
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height / 3
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(R.id.six_image_view_one)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_two)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_three)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_four)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_five)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_six)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
            }
        }
    }

}
