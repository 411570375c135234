package compressor.image.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

/**
 * Writes a smaller JPEG of the image at path to the app's cache: level n down-samples it until its
 * longer side is at most 4096 / n pixels.
 */
class PhotoCompressionUtil private constructor(private val context: Context, private val path: String?) {
    private var level = 1

    fun setLevel(level: Int) = apply { this.level = level }

    fun start(listener: CompressListener) {
        listener.onStart()
        val file: File
        try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 4096 / level) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IOException("Cannot decode $path")
            file = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        } catch (e: Exception) {
            listener.onError(e)
            return
        }
        listener.onSuccess(file)
    }

    companion object {
        fun with(context: Context, path: String?) = PhotoCompressionUtil(context, path)
    }
}
