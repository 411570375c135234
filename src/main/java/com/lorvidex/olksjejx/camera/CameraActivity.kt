package com.lorvidex.olksjejx.camera

import android.Manifest
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hbzs.camera.watermark.R
import com.data.model.CameraBinding
import com.app.ui.camera.dialog.CameraHelper
import base.permission.check.PermissionChecker
import kotlin.jvm.internal.Ref
import base.loader.ext.loaderDefinition
import base.loader.ext.loaderScope
import base.loader.ext.runOnActivity

class CameraActivity(
) {

     /**
      * Moves the touched view by its margins and keeps it inside maxWidth by maxHeight. The bounds
      * are Ref.IntRef, so each move reads their current values.
      */
     class DragListener(
         private val maxWidth: Ref.IntRef,
         private val maxHeight: Ref.IntRef,
         val activity: CameraActivity) : View.OnTouchListener {

        private var lastX = 0
        private var lastY = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    // The delta is taken from the previous event, not from ACTION_DOWN, because
                    // lastX and lastY are updated on every move. For example, down at rawX 100
                    // then moves to 130 and 125 give dx 30, then -5.
                    val dx = event.rawX.toInt() - lastX
                    val dy = event.rawY.toInt() - lastY

                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()

                    val layoutParams = v.layoutParams
                    // Only views with MarginLayoutParams are moved. Other views still have the
                    // event consumed.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        // l holds the top margin and goes through the same clamp as left.
                        var l: Int = layoutParams.topMargin
                        var left: Int = layoutParams.leftMargin
                        left += dx
                        // Left is clamped so the view stays in range. With maxWidth 1080 and
                        // measuredWidth 200, left stays within 0..880.
                        if (left < 0) {
                            left = 0
                        } else if (left > maxWidth.element - v.measuredWidth) {
                            left = maxWidth.element - v.measuredWidth
                        }
                        layoutParams.leftMargin = left
                        l += dy
                        if (l < 0) {
                            l = 0
                        } else if (l > maxHeight.element - v.measuredHeight) {
                            l = maxHeight.element - v.measuredHeight
                        }
                        layoutParams.topMargin = l

                        // The clamped position is copied to binding. binding must be non-null
                        // while dragging, or the !! throws.
                        activity.binding!!.left = layoutParams.leftMargin
                        activity.binding!!.top = layoutParams.topMargin
                        // Assigning layoutParams again makes the view apply the new margins.
                        v.layoutParams = layoutParams
                    }
                }
            }
            // Returning true for every action keeps the following MOVE events coming to this view.
            return true
        }
    }



    /**
     * Without camera permission, updateState(0, true) runs instead of switchCamera.
     */
    class CheckCameraPermission(private val activity: CameraActivity) :
        () -> Unit {
        override fun invoke() {
            val permissionChecker = PermissionChecker(activity)
            if (permissionChecker.hasPermission(Manifest.permission.CAMERA)) {
                activity.switchCamera()
            } else {
                activity.updateState(0, true)
            }

        }

    }

    /**
     * The CameraHelper is created once and then reused, so the state listener is attached only on
     * the first call. show() runs on every call.
     */
    class OpenCameraDialog(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() {

            if (activity.captureTask == null) {
                activity.captureTask = CameraHelper(activity, activity.binding)
                activity.captureTask?.let {

                    it.setStateListener(object :
                        CameraHelper.CameraStateListener {
                        override fun onModeSelected(mode: CameraBinding) {
                            // Mark info is applied before the rotation update and the dismiss, all
                            // through runOnActivity.
                            runOnActivity(activity) {
                                activity.setMarkInfo(mode)
                                activity.triggerRotationUpdate()
                                activity.captureTask?.dismiss()

                            }

                        }

                        // Clears the mark info and empties the mark container.
                        override fun onCameraReleased() {
                            activity.setMarkInfo(null)

                            val parent = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
                            parent.removeAllViews()

                        }


                    })
                }
            }
            activity.captureTask?.show()
        }
    }
    class SwitchCaptureMode(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() {
            activity.loaderDefinition(loaderScope(),1) {
                // Burst mode cycles 1 -> 5 -> 10 -> 1
                when (activity.captureMode2) {
                    5 -> {
                        val modeIcon = activity.resources.getDrawable(2131558451, null)
                        // setCompoundDrawables draws with the drawable's existing bounds, so the
                        // bounds are set from the minimum size first.
                        modeIcon.setBounds(
                            0,
                            0,
                            modeIcon.minimumWidth,
                            modeIcon.minimumHeight
                        )
                        // Entering 5 or 10 calls triggerRestart. Going back to 1 does not.
                        activity.captureMode2 = 10
                        activity.triggerRestart()
                        activity.findViewById<TextView>(
                            R.id.home_camera_image_continuous
                        ).setCompoundDrawables(
                            null, modeIcon, null,
                            null
                        )

                        activity.findViewById<LinearLayout>(
                            R.id.home_camera_tip_continuous
                        ).visibility = View.VISIBLE
                        activity.findViewById<TextView>(
                            R.id.home_camera_tip_continuous_model
                        ).text = "10张连拍模式"
                        // Burst modes hide ll_shuiyin, ll_weizhi and the mark container. The 1
                        // branch shows them again.
                        activity.findViewById<LinearLayout>(
                            R.id.ll_shuiyin
                        ).visibility = View.GONE
                        activity.findViewById<LinearLayout>(
                            R.id.ll_weizhi
                        ).visibility = View.GONE
                        activity.findViewById<FrameLayout>(
                            R.id.home_camera_mark
                        ).visibility = View.GONE


                    }

                    10 -> {
                        val modeIcon = activity.resources.getDrawable(2131558450, null)
                        modeIcon.setBounds(
                            0,
                            0,
                            modeIcon.minimumWidth,
                            modeIcon.minimumHeight
                        )
                        activity.captureMode2 = 1
                        activity.findViewById<TextView>(
                            R.id.home_camera_image_continuous
                        ).setCompoundDrawables(
                            null, modeIcon, null,
                            null
                        )
                        activity.findViewById<LinearLayout>(
                            R.id.home_camera_tip_continuous
                        ).visibility = View.GONE
                        activity.findViewById<TextView>(
                            R.id.home_camera_tip_continuous_model
                        ).text = ""
                        activity.findViewById<LinearLayout>(
                            R.id.ll_shuiyin
                        ).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(
                            R.id.ll_weizhi
                        ).visibility = View.VISIBLE
                        activity.findViewById<FrameLayout>(
                            R.id.home_camera_mark
                        ).visibility = View.VISIBLE


                    }

                    1 -> {
                        val modeIcon = activity.resources.getDrawable(2131558452, null)
                        modeIcon.setBounds(
                            0,
                            0,
                            modeIcon.minimumWidth,
                            modeIcon.minimumHeight
                        )
                        activity.captureMode2 = 5
                        activity.triggerRestart()
                        activity.findViewById<TextView>(
                            R.id.home_camera_image_continuous
                        ).setCompoundDrawables(
                            null, modeIcon, null,
                            null
                        )

                        activity.findViewById<LinearLayout>(
                            R.id.home_camera_tip_continuous
                        ).visibility = View.VISIBLE
                        activity.findViewById<TextView>(
                            R.id.home_camera_tip_continuous_model
                        ).text = "5张连拍模式"
                        activity.findViewById<LinearLayout>(
                            R.id.ll_shuiyin
                        ).visibility = View.GONE
                        activity.findViewById<LinearLayout>(
                            R.id.ll_weizhi
                        ).visibility = View.GONE
                        activity.findViewById<FrameLayout>(
                            R.id.home_camera_mark
                        ).visibility = View.GONE


                    }
                }

            }
        }

    }

}
