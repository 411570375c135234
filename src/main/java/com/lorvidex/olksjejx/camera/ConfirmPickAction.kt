/*
 * Runs when the picker's confirm button fires. It reads the pick type and the first selected path
 * from ImagePickActivity, starts the next screen with that path as the "imageUri" extra, and then
 * finishes the picker. Pick types 11 and 12 open CropActivity with crop_type 1 or 9. Types 13, 14
 * and 15 open WatermarkEditActivity with edit_type 1, 2 or 3. Every other type goes to
 * StyleTransferActivity, which receives the type itself. With nothing selected, it only shows a
 * toast.
 */
package com.lorvidex.olksjejx.camera

import android.content.Intent

import com.app.ui.crop.CropActivity
import com.app.ui.edit.WatermarkEditActivity

import org.greenrobot.eventbus.EventBus

import app.location.client.ToastUtils as ToastUtil

/**
 * Implements the function type () -> Unit so an instance can be passed as a plain callback. It
 * reads the activity's state only when invoked, not when constructed.
 */
class ConfirmPickAction(private val activity: ImagePickActivity) : () -> Unit {
    override fun invoke() {
        // The activity clears selectedPaths before every add, so the list holds at most one path
        // and index 0 is that path.
        if (activity.getSelectedPaths().size > 0) {
            if (activity.getPickType() == 11) {
                var intent = Intent(activity, CropActivity::class.java)
                intent.putExtra("crop_type", 1)
                intent.putExtra("imageUri", activity.getSelectedPaths()[0])
                activity.startActivity(intent)
                // finish() after startActivity closes the picker instead of leaving it beneath the
                // next screen; each branch repeats this pair.
                activity.finish()
            } else {
                if (activity.getPickType() == 12) {
                    val intent = Intent(activity, CropActivity::class.java)
                    intent.putExtra("crop_type", 9)
                    intent.putExtra("imageUri", activity.getSelectedPaths()[0])
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    if (activity.getPickType() == 13) {
                        val intent = Intent(activity, WatermarkEditActivity::class.java)
                        intent.putExtra("edit_type", 1)
                        intent.putExtra("imageUri", activity.getSelectedPaths()[0])
                        activity.startActivity(intent)
                        activity.finish()
                    } else {
                        if (activity.getPickType() == 14) {
                            val intent = Intent(activity, WatermarkEditActivity::class.java)
                            intent.putExtra("edit_type", 2)
                            intent.putExtra("imageUri", activity.getSelectedPaths()[0])
                            activity.startActivity(intent)
                            activity.finish()
                        } else {
                            if (activity.getPickType() == 15) {
                                val intent = Intent(activity, WatermarkEditActivity::class.java)
                                intent.putExtra("edit_type", 3)
                                intent.putExtra("imageUri", activity.getSelectedPaths()[0])
                                activity.startActivity(intent)
                                activity.finish()
                            } else {
                                // This is the fallback for every type not matched above, including
                                // the default of 1 that initView uses when the intent has no
                                // "type" extra.
                                val intent =
                                    Intent(activity, StyleTransferActivity::class.java)
                                intent.putExtra("type", activity.getPickType())
                                intent.putExtra("imageUri", activity.getSelectedPaths()[0])
                                activity.startActivity(intent)
                                activity.finish()
                                // Only this branch posts the event, and only when the picker was
                                // opened with isCameraToGallery true; the crop and watermark
                                // branches never post it.
                                if (activity.isCameraToGallery()) {
                                    EventBus.getDefault().post("111");
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // An empty selection starts no screen and leaves the picker open.
            ToastUtil.show("未选择照片")
        }
    }
}
