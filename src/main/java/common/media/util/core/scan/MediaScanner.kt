package common.media.util.core.scan

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MediaScanner {
    /** Has the media store index [file], so that the gallery shows it. */
    fun scanFile(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
    }
}
