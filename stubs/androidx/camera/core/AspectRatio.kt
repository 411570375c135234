// Stand-in for CameraX's AspectRatio constants (not served on Maven Central).
package androidx.camera.core

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}
