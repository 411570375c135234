// Stand-in for CameraX's ImageCaptureException (not served on Maven Central).
package androidx.camera.core

class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)
