/*
 * Runs StyleTransferActivity on a red 300×200 JPEG and checks where the result goes, depending on
 * what answers on local port 18090. ImageServer's reply leads to a saved image passed on to
 * ExtraImageActivity for type 1, or to SavedImageActivity for type 5. A bare reply carrying log_id
 * 18 closes the screen silently, and with nothing listening the screen closes with a failure
 * toast. Because the work runs off the main thread, await alternates idling the main looper with
 * real sleeps. Servers are held in nullable fields and stopped in tearDown, so the port is freed
 * even when an assertion fails.
 */
package com.lorvidex.olksjejx.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.hbzs.camera.watermark.R
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.ImageServer
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StyleTransferActivityTest {
    private var imageServer: ImageServer? = null
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        imageServer?.stop()
        server?.stop(0)
        stopKoin()
    }

    private fun photo(): String {
        val file = File.createTempFile("photo", ".jpg")
        // A solid red picture lets processTo check that the saved result kept its size and colour.
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    private fun launch(type: Int, path: String): StyleTransferActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), StyleTransferActivity::class.java)
            .putExtra("type", type).putExtra("imageUri", path)
        return Robolectric.buildActivity(StyleTransferActivity::class.java, intent).setup().get()
    }

    private fun await(done: () -> Boolean) {
        // Polls up to 100 times at 100 ms, about 10 s, idling first so that results posted by
        // background work are applied before each check.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
        fail("timed out")
    }

    /** Runs the screen against the stand-in server, taps the panel and returns the next screen's intent. */
    private fun processTo(type: Int, path: String, screen: Class<*>): Intent {
        // Port 18090 is also the port logId18ClosesWithoutSaving serves on, and the port the
        // screen's requests must reach.
        imageServer = ImageServer(18090).apply { start() }
        val activity = launch(type, path)
        // The title bar becomes visible once processing is done, and the composition view must be
        // hidden by then.
        await { activity.findViewById<View>(R.id.ly_title_top).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_composition).visibility)
        // Tapping the unlock panel starts the next screen and finishes this one.
        activity.findViewById<View>(R.id.ly_view_unlock_video).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(screen.name, next.component?.className)
        assertTrue(activity.isFinishing)
        val saved = BitmapFactory.decodeFile(next.getStringExtra("savePath"))
        assertEquals(300 to 200, saved.width to saved.height)
        val pixel = saved.getPixel(150, 100)
        // The centre pixel must stay clearly red: red above 200 and green below 50 leave room for
        // JPEG drift.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50)
        return next
    }

    @Test
    fun type1ShowsProcessedImageInExtraImageActivity() {
        val next = processTo(1, photo(), ExtraImageActivity::class.java)
        val screen = Robolectric.buildActivity(ExtraImageActivity::class.java, next).setup().get()
        await { screen.findViewById<ImageView>(R.id.iv_saved).drawable != null }
    }

    @Test
    fun type5ShowsBothImagesInSavedImageActivity() {
        val path = photo()
        val next = processTo(5, path, SavedImageActivity::class.java)
        assertEquals(path, next.getStringExtra("firstImage"))
        val screen = Robolectric.buildActivity(SavedImageActivity::class.java, next).setup().get()
        await {
            screen.findViewById<ImageView>(R.id.iv_first).drawable != null &&
                screen.findViewById<ImageView>(R.id.iv_saved).drawable != null
        }
    }

    @Test
    fun logId18ClosesWithoutSaving() {
        // A backlog of 0 lets the system pick its default; every path answers 200 with the same
        // JSON body.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18090), 0).apply {
            createContext("/") {
                val body = """{"log_id":18}""".toByteArray()
                it.sendResponseHeaders(200, body.size.toLong())
                it.responseBody.use { out -> out.write(body) }
            }
            start()
        }
        val activity = launch(1, photo())
        await { activity.isFinishing }
        // With log_id 18, the screen finishes without a save path and without any toast.
        assertNull(activity.savePath)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noServerToastsFailureAndCloses() {
        // Nothing listens on the port in this test, so the request fails.
        val activity = launch(1, photo())
        await { activity.isFinishing }
        // Runs anything posted while the screen was finishing, so the toast is in place before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("图像识别失败，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertNull(activity.savePath)
    }
}
