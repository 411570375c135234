/*
 * Checks, under Robolectric, that the update repository taken from the Koin container returns the
 * version name served by a local feedback server.
 */
package app.feedback.remote

import android.net.Uri
import com.app.data.UpdateInfo
import com.app.data.UpdateRequest
import com.app.data.result.ApiResult
import com.hbzs.camera.watermark.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.FeedbackServer

@RunWith(RobolectricTestRunner::class)
class UpdateRepositoryTest {
    /**
     * The server binds the port of the feedback base URL resource, so the repository's requests
     * reach it with no other setup.
     */
    private val server = FeedbackServer(
        Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.feedback_base_url)).port
    )

    @After
    fun tearDown() {
        server.stop()
        // Koin's global context outlives a test, so it is stopped here and the next test can start
        // it afresh.
        stopKoin()
    }

    @Test
    fun updateCheckReturnsServersUpdateInfo() {
        server.start()
        val source = GlobalContext.get().get<UpdateRepository>()

        val result = runBlocking { source.getUpdate(UpdateRequest("jssyxj")) }

        // The cast throws if the result is an Error, which also fails the test.
        assertEquals("1.0.1", ((result as ApiResult.Success<UpdateInfo>).data).versionName)
    }
}
