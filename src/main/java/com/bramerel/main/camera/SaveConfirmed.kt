/*
 * Reinitializes, shows a saved toast, waits 500 ms, then calls delayedReset. It is a suspend
 * function, so it must run inside a coroutine.
 */
package com.bramerel.main.camera

import app.location.client.ToastUtils
import com.lorvidex.olksjejx.camera.CameraActivity
import kotlinx.coroutines.delay

/**
 * 数据操作动作：调用 triggerReinitialize，显示 Toast 提示，
 * 延迟 500 毫秒后调用 delayedReset。
 */
internal suspend fun saveConfirmed(activity: CameraActivity) {
    activity.triggerReinitialize()
    ToastUtils.show("已保存到相册")
    // If the coroutine is cancelled during this delay, delayedReset is never called.
    delay(500L)
    activity.delayedReset()
}
