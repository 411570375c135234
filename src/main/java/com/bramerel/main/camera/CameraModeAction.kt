/*
 * Handles a tap on the jigsaw mode control: with camera permission it flips the activity's
 * capturing flag, sets capture mode 2 to 1 and swaps the bottom bar between the jigsaw layout and
 * the normal layout. Which layout is shown depends on isCameraReady() read after the flip, not on
 * the value saved before it. Both branches finish with triggerUpdate(). Without the permission,
 * only updateState(0, true) runs and no views are touched.
 */
package com.bramerel.main.camera

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.permission.client.PermissionChecker
import com.hbzs.camera.watermark.R
import com.lorvidex.olksjejx.camera.CameraActivity

/**
 * UI交互动作类：切换拼图模式。
 * 有相机权限时切换状态并更新拼图、连拍、宫格等按钮的图标与可见性；
 * 没有权限时调用 updateState(0, true)。
 */
class CameraModeAction(private val activity: CameraActivity): () -> Unit {
    override fun invoke() {

        // The permission is checked on every tap, so a revoked permission skips all view changes
        // below.
        if (PermissionChecker(activity).hasPermission("android.permission.CAMERA")) {
            val isCapturing = activity.isCameraReady()
            // Inverts the value read just before, so two taps in a row return the flag to where it
            // started.
            activity.setCapturing(!isCapturing)
            // Runs on every granted tap, whichever branch is taken below.
            activity.setCaptureMode2(1)
            // setCompoundDrawables uses the bounds already on the drawable, so each icon gets
            // explicit bounds from its minimum size before it is attached.
            val continuousIcon = activity.resources.getDrawable(2131558450, null)
            continuousIcon.setBounds(
                0,
                0,
                continuousIcon.minimumWidth,
                continuousIcon.minimumHeight
            )

            // The icon goes in the top slot and the start, end and bottom slots are cleared.
            activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                .setCompoundDrawables(null, continuousIcon, null, null)

            val tipContinuous = activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous)
            // The continuous tip is hidden and its text cleared on every toggle.
            tipContinuous.visibility = View.GONE

            val tipContinuousModel = activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model)
            tipContinuousModel.text = ""


                // This is a second read, taken after setCapturing, so it sees the toggled state.
                if ( activity.isCameraReady()) {
                    // The else branch sets 0, so the rotation value tracks which layout is
                    // showing.
                    activity.setRotation(1)
                    val jigsawIcon = activity.resources.getDrawable(2131558453, null)
                    jigsawIcon.setBounds(0, 0, jigsawIcon.minimumWidth, jigsawIcon.minimumHeight)
                    val jigsawView = activity.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                    jigsawView.setCompoundDrawables(null, jigsawIcon, null, null)



                    // The two branches mirror each other: every view hidden here is shown in the else
                    // branch, and the reverse. Change both together.
                    activity.findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                    // This drawable id is the jigsaw icon in the else branch.
                    val palacesIcon = activity.resources.getDrawable(2131558459, null)
                    palacesIcon.setBounds(
                        0,
                        0,
                        palacesIcon.minimumWidth,
                        palacesIcon.minimumHeight
                    )

                    val palacesView = activity.findViewById<TextView>(R.id.home_camera_image_palaces)
                    palacesView.setCompoundDrawables(null, palacesIcon, null, null)

                    activity.findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    // With home_camera_mark hidden, MarkVisibilityAction shows the tip dialog
                    // instead of asking for the location permission.
                    activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                } else {
                    activity.setRotation(0)
                    val jigsawIcon = activity.resources.getDrawable(2131558459, null)
                    jigsawIcon.setBounds(
                        0,
                        0,
                        jigsawIcon.minimumWidth,
                        jigsawIcon.minimumHeight
                    )

                    val jigsawView = activity.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                    jigsawView.setCompoundDrawables(null, jigsawIcon, null, null)

                    activity.findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                }
                // Runs after either layout branch, but never on the path without permission.
                activity.triggerUpdate()
        } else {
            // Only this call runs when permission is missing.
            activity.updateState(0, true)
        }

    }

}
