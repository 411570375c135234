package media.storage.util

import android.os.Environment
import java.io.File

object StorageUtils {
    /** The root of the shared storage. */
    fun getRootDirectory(): File = Environment.getExternalStorageDirectory()
}
