package app.location.client

import android.os.SystemClock
import android.view.View

/** Click listeners that drop a second click within the interval, in the call forms the screens use. */
object ViewClickUtils {
    private const val DEFAULT_INTERVAL = 500L

    interface OnEventClickListener {
        fun onEventClick()
    }

    interface OnDebouncedClickListener {
        fun onDebouncedClick()
    }

    interface OnClickCallback {
        fun onClick()
    }

    fun setOnClickInterval(view: View, interval: Long, action: () -> Unit) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick == 0L || now - lastClick >= interval) {
                lastClick = now
                action()
            }
        }
    }

    fun setOnClick(view: View, action: () -> Unit) = setOnClickInterval(view, DEFAULT_INTERVAL, action)

    fun click(view: View, listener: OnEventClickListener) = setOnClick(view) { listener.onEventClick() }

    fun setDebouncedClick(view: View, listener: OnDebouncedClickListener) = setOnClick(view) { listener.onDebouncedClick() }

    fun setOnClick(view: View, callback: OnClickCallback) = setOnClick(view) { callback.onClick() }
}
