package lib.camera.core.layout.binder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.hbzs.camera.watermark.R

/**
 * The grid picker: a row of the six photo grids that opens at the palaces button and tells the
 * listener the grid (1 to 6) tapped.
 */
class CameraBinder(private val activity: Activity) {
    private var listener: CameraBinderListener? = null
    private var anchor: View? = null

    interface CameraBinderListener {
        fun applyLayoutState(state: Int)
    }

    fun setListener(listener: CameraBinderListener) {
        this.listener = listener
    }

    /** The button the picker opens at. */
    fun changeData(anchor: TextView) {
        this.anchor = anchor
    }

    /** Opens the picker with [current] (the grid in use, 0 for none) marked. */
    fun updateTargetSize(current: Int) {
        val row = LinearLayout(activity)
        val popup = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        for (state in 1..6) {
            row.addView(ImageView(activity).apply {
                setImageResource(ICONS[state - 1])
                alpha = if (state == current) 1f else 0.6f
                setOnClickListener {
                    popup.dismiss()
                    listener?.applyLayoutState(state)
                }
            })
        }
        popup.showAsDropDown(anchor)
    }

    private companion object {
        val ICONS = intArrayOf(
            R.mipmap.icon_palaces_one, R.mipmap.icon_palaces_two, R.mipmap.icon_palaces_three,
            R.mipmap.icon_palaces_four, R.mipmap.icon_palaces_five, R.mipmap.icon_palaces_six
        )
    }
}
