package media.camera.core.analysis

import androidx.camera.core.ImageAnalysis

/** The camera's frame analyzer: it looks at no frame. */
object FrameAnalyzer : ImageAnalysis.Analyzer
