/*
 * Starts the feedback and image servers on the ports named in the app's string resources, builds
 * an intent from system properties and launches it. When a screen finishes by starting another,
 * that one is launched in turn, until a screen stays open. The screen that stays open is then
 * reported as its visible texts and a PNG drawn from its decor view. The servers are stopped in a
 * finally block, so a failing launch does not leave their ports bound.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hbzs.camera.watermark.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.FeedbackServer
import stubs.server.ImageServer
import java.io.File

/**
 * The start command: with the replacement servers up, launches -Dstart.activity (default: the
 * launcher) with -Dstart.extras=k=v,..., prints the texts on the screen and writes
 * target/screenshots/<Activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The port is read from the configured base URL, so the app's requests reach these
        // servers; Uri.getPort gives -1 when the URL names no port.
        val feedbackServer = FeedbackServer(Uri.parse(app.getString(R.string.feedback_base_url)).port)
        val imageServer = ImageServer(Uri.parse(app.getString(R.string.image_base_url)).port)
        try {
            feedbackServer.start()
            imageServer.start()
            // An empty or missing property falls back to the launcher activity's class name.
            val name = System.getProperty("start.activity").orEmpty()
                .ifEmpty { app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className }
            var intent = Intent().setClassName(app, name)
            // Entries without '=' are dropped, and limit = 2 keeps any later '='. For example,
            // "type=3,isTake=true,tag=a=b" gives Int 3, Boolean true and the String "a=b".
            for (pair in System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }) {
                val (key, value) = pair.split('=', limit = 2)
                when {
                    // Integers are tried first, so "1" becomes an Int, not a String.
                    value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                    value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                    else -> intent.putExtra(key, value)
                }
            }
            var activity: Activity
            while (true) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                // follow a screen that hands over to another, as the launcher does
                if (!activity.isFinishing) break
                // Stops at a screen that finishes without starting another, or that starts one
                // with no explicit component.
                intent = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: break
            }
            val decor = activity.window.decorView
            println("Activity: ${activity.javaClass.name}")
            texts(decor).forEach { println("  $it") }
            // The bitmap takes the decor view's size, which comes from the screen size in the
            // @Config qualifiers.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val png = File("target/screenshots/${activity.javaClass.simpleName}.png")
            png.parentFile!!.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${png.absolutePath}")
        } finally {
            feedbackServer.stop()
            imageServer.stop()
        }
    }

    /**
     * Walks the view tree depth-first, skipping hidden views together with everything inside them.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // An empty text falls back to the hint, and blank results are dropped.
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
