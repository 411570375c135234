// Stand-in for CameraX's ProcessCameraProvider (not served on Maven Central): the one provider of
// a plain stand-in camera device; it binds use cases to a lens and unbinds them.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?) {
        for (useCase in useCases.filterNotNull()) {
            useCase.camera = cameraSelector
            bound.add(useCase)
        }
    }

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    /** The provider is ready at once: its future is already done. */
    private object Ready : ListenableFuture<ProcessCameraProvider> {
        private val provider = ProcessCameraProvider()

        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)

        override fun cancel(mayInterruptIfRunning: Boolean) = false

        override fun isCancelled() = false

        override fun isDone() = true

        override fun get() = provider

        override fun get(timeout: Long, unit: TimeUnit) = provider
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Ready
    }
}
