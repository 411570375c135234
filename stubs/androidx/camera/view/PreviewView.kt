// Stand-in for CameraX's PreviewView (not served on Maven Central): a plain view that shows the
// plain stand-in camera device's picture, one solid colour, once a bound preview asks for it.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider = Preview.SurfaceProvider { setBackgroundColor(Color.GRAY) }
}
