package com.app.ui.camera.dialog

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.data.model.CameraBinding
import com.lorvidex.olksjejx.camera.CameraActivity

/**
 * The watermark picker: templates 1 to 15 and none, at the bottom of the screen. A template calls
 * onModeSelected with a new binding of that type (placed by the screen); none calls onCameraReleased.
 */
class CameraHelper(activity: CameraActivity, binding: CameraBinding?) : Dialog(activity) {
    private var listener: CameraStateListener? = null
    private val items = LinearLayout(activity)

    init {
        items.orientation = LinearLayout.VERTICAL
        for (type in 0..15) {
            items.addView(TextView(activity).apply {
                text = if (type == 0) "无水印" else "模板 $type"
                setPadding(48, 24, 48, 24)
                setOnClickListener {
                    mark(type)
                    if (type == 0) listener?.onCameraReleased() else listener?.onModeSelected(CameraBinding(type))
                }
            })
        }
        mark(binding?.type ?: 0)
        setContentView(ScrollView(activity).apply { addView(items) })
        window?.setGravity(Gravity.BOTTOM)
    }

    /** Shows the current choice in colour. */
    private fun mark(type: Int) {
        for (i in 0 until items.childCount) (items.getChildAt(i) as TextView).setTextColor(if (i == type) Color.RED else Color.BLACK)
    }

    fun setStateListener(listener: CameraStateListener) {
        this.listener = listener
    }

    interface CameraStateListener {
        fun onModeSelected(mode: CameraBinding)

        fun onCameraReleased()
    }
}
