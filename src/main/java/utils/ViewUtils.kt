package utils

import android.view.View

object ViewUtils {
    /** Gives [view] a square size of [size] pixels. */
    fun resetSize(view: View, size: Int) {
        view.layoutParams = view.layoutParams.apply {
            width = size
            height = size
        }
    }
}
