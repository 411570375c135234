// Stand-in for CameraX's ImageCapture use case (not served on Maven Central): a plain stand-in
// camera device. takePicture writes a solid-colour JPEG of the target resolution to the given file
// and reports it through the callback on the given executor.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor

class ImageCapture private constructor(private val resolution: Size, var targetRotation: Int) : UseCase() {

    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            if (camera == null) {
                callback.onError(ImageCaptureException("Not bound to a camera"))
                return@execute
            }
            val bitmap = Bitmap.createBitmap(resolution.width, resolution.height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(if (camera == CameraSelector.DEFAULT_FRONT_CAMERA) Color.DKGRAY else Color.GRAY)
            try {
                FileOutputStream(outputFileOptions.file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(outputFileOptions.file)))
            } catch (e: IOException) {
                callback.onError(ImageCaptureException("Cannot write " + outputFileOptions.file, e))
            }
        }
    }

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)

        fun onError(exception: ImageCaptureException)
    }

    class OutputFileResults(val savedUri: Uri?)

    /** Mirroring changes nothing on a solid-colour picture. */
    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun setMetadata(metadata: Metadata) = this

            fun build() = OutputFileOptions(file)
        }
    }

    /** The stand-in has one quality and no flash: capture and flash modes are taken and change nothing. */
    class Builder {
        private var resolution = Size(640, 480)
        private var rotation = 0

        fun setCaptureMode(captureMode: Int) = this

        fun setFlashMode(flashMode: Int) = this

        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }

        fun setTargetResolution(resolution: Size) = apply { this.resolution = resolution }

        fun build() = ImageCapture(resolution, rotation)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_OFF = 2
    }
}
