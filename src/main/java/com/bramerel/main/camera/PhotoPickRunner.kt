/*
 * Does not handle the photo pick at once: it passes a new PhotoPickAction to runAfterLayout, which
 * decides when it runs.
 */
package com.bramerel.main.camera

import app.location.client.runAfterLayout
import com.lorvidex.olksjejx.camera.CameraActivity

/**
 * 内部动作类：将 PhotoPickAction 交给 ModulesKt.runAfterLayout。
 */
class PhotoPickRunner(private val activity: CameraActivity): () -> Unit {
    override fun invoke() {
        runAfterLayout(activity, PhotoPickAction(activity))
    }
}
