package core.util.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

object DrawableUtils {
    /** The file path of a plain path or a file:// uri. */
    fun resolveUri(uri: String?): String? = uri?.let { Uri.parse(it).path }

    fun getImageBytes(path: String?): ByteArray? = path?.let { File(it).readBytes() }

    fun bytesToBitmap(bytes: ByteArray): Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)!!

    /** Saves the bitmap as a JPEG in the app's files and returns its path. */
    fun getLocalPath(bitmap: Bitmap, context: Context): String? {
        val file = File(context.filesDir, "image_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }
}
