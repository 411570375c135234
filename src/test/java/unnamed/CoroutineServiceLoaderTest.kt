/*
 * Checks that CoroutineServiceLoader finds exactly one exception handler, the library's Android
 * pre-handler, and exactly one main dispatcher factory. It also checks that the dispatcher this
 * factory creates runs work on the main looper, and only once that looper is idled.
 */
package unnamed

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoroutineServiceLoaderTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @OptIn(InternalCoroutinesApi::class)
    @Test
    fun servicesAreTheLibrarysAndDispatchOnTheMainLooper() {
        val handler = CoroutineServiceLoader.loadExceptionHandlers().asSequence().single()
        assertEquals("kotlinx.coroutines.android.AndroidExceptionPreHandler", handler!!.javaClass.name)
        val factory = CoroutineServiceLoader.loadMainDispatcherFactories().asSequence().single() as MainDispatcherFactory
        var ran = false
        // launch posts to the main looper rather than running in place, so ran is still false
        // until the looper is idled.
        CoroutineScope(factory.createDispatcher(emptyList())).launch { ran = Looper.myLooper() == Looper.getMainLooper() }
        assertFalse(ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
