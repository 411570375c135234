// Stand-in for CameraX's UseCase (not served on Maven Central): what the stand-in provider binds.
package androidx.camera.core

abstract class UseCase {
    /** The lens this use case is bound to, or null while unbound. */
    internal var camera: CameraSelector? = null
}
