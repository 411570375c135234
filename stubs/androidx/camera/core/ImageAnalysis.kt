// Stand-in for CameraX's ImageAnalysis use case (not served on Maven Central): the plain stand-in
// camera device delivers no frames, so the analyzer is never called.
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

class ImageAnalysis private constructor() : UseCase() {

    interface Analyzer

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {}

    class Builder {
        fun setTargetResolution(resolution: Size) = this

        fun setTargetRotation(rotation: Int) = this

        fun build() = ImageAnalysis()
    }
}
