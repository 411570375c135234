package common.ui.util.density

import android.content.Context

/** [value] dp in pixels, rounded. */
fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
