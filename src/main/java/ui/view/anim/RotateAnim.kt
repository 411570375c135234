package ui.view.anim

import android.widget.ImageView

/** Turns [view] to the angle of a Surface.ROTATION_* value (0 to 3, a quarter turn each). */
fun rotateAnimEnd(view: ImageView, rotation: Int) {
    view.animate().rotation(rotation * 90f)
}
