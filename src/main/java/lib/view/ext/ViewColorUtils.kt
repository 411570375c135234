/*
 * Sets a TextView's text colour from an already resolved colour int.
 */
package lib.view.ext

import android.widget.TextView

object ViewColorUtils {
    fun setTextColor(view: TextView, color: Int) {
        view.setTextColor(color)
    }
}
