package com.bramerel.main.camera

import com.lorvidex.olksjejx.camera.CameraActivity

/**
 * 内部动作类：调用 activity.triggerRebind()。
 */
class ResetTriggerAction(private val activity: CameraActivity) : () -> Unit {
    /**
     * Passed by MarkVisibilityAction as the callback given to runWithPermissions.
     */
    override fun invoke() {
        activity.triggerRebind()
    }
}
