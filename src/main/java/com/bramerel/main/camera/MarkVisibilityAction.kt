package com.bramerel.main.camera

import android.view.View
import android.widget.FrameLayout
import app.location.client.locationPermissions
import app.ui.client.common.dialog.CameraTipDialog
import com.hbzs.camera.watermark.R
import com.lorvidex.olksjejx.camera.CameraActivity
import toolkit.permission.helper.runWithPermissions

/**
 * 核心动作类：处理水印视图的点击。
 * binding 不为空且水印视图可见时交给 runWithPermissions 处理，否则弹窗提示。
 */
class MarkVisibilityAction(private val activity: CameraActivity): () -> Unit {
    override fun invoke() {
        // A null binding or a hidden watermark view both fall through to the tip dialog; only both
        // checks passing reach the permission request.
        if (activity.binding != null) {
            if (activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
                activity.runWithPermissions(locationPermissions(), 3, ResetTriggerAction(activity))
                // Returning here keeps the dialog below from also showing.
                return
            }
        }
        val tipDialog = CameraTipDialog(activity)
        tipDialog.show()
    }
}
