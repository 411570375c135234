package compressor.image.common

import java.io.File

/** Callbacks of PhotoCompressionUtil.start, called on the thread that started it. */
abstract class CompressListener {
    abstract fun onStart()

    abstract fun onSuccess(file: File?)

    abstract fun onError(e: Throwable)
}
