package com.bramerel.main.camera

import android.view.View
import android.widget.FrameLayout
import app.location.client.loaderDefinition
import app.location.client.loaderId
import app.ui.client.common.dialog.CameraTipDialog
import com.hbzs.camera.watermark.R
import com.lorvidex.olksjejx.camera.CameraActivity

/**
 * 核心动作类：处理水印视图的点击。
 * binding 不为空且水印视图可见时交给 ModulesKt.loaderDefinition 处理，否则弹窗提示。
 */
class MarkVisibilityAction(private val activity: CameraActivity): () -> Unit {
    override fun invoke() {
        // A null binding or a hidden watermark view both fall through to the tip dialog; only both
        // checks passing reach the loader.
        if (activity.binding != null) {
            val canvas = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
            val isVisible = binder@{ canvas.visibility == View.VISIBLE }()
            if (isVisible) {
                val dependency = loaderId()
                val reason = 3
                val data = ResetTriggerAction(activity)
                loaderDefinition(activity, dependency, reason, data)
                // Returning here keeps the dialog below from also showing.
                return
            }
        }
        val tipDialog = CameraTipDialog(activity)
        tipDialog.show()
    }
}
