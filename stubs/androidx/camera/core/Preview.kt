// Stand-in for CameraX's Preview use case (not served on Maven Central): a plain stand-in camera
// device, whose "frames" are the surface provider's view showing one solid colour once bound.
package androidx.camera.core

import android.util.Size

class Preview private constructor() : UseCase() {

    fun interface SurfaceProvider {
        fun onSurfaceRequested()
    }

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        if (camera != null) surfaceProvider?.onSurfaceRequested()
    }

    /** Rotation and resolution change nothing on a solid-colour stand-in picture. */
    class Builder {
        fun setTargetRotation(rotation: Int) = this

        fun setTargetResolution(resolution: Size) = this

        fun build() = Preview()
    }
}
