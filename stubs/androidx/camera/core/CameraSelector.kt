// Stand-in for CameraX's CameraSelector (not served on Maven Central): the two lenses of a plain
// stand-in camera device.
package androidx.camera.core

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector()

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
