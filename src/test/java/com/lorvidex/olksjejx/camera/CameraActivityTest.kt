/*
 * Drives CameraActivity under Robolectric with native graphics and checks the camera screen: the
 * mark placed from a passed CameraBinding, single shots with upload and return, the burst button
 * and its countdown, cancelling or backing out of a countdown, the jigsaw grid picker, the ratio
 * toggle, the lens switch, the take-and-return mode and the prompts shown without camera
 * permission. Each test calls launch first, which grants permissions and idles. Every click is
 * followed by an idle so posted UI work runs, and settle waits for shots written on
 * cameraExecutor.
 */
package com.lorvidex.olksjejx.camera

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.data.model.CameraBinding
import com.hbzs.camera.watermark.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by launch; a second launch replaces it with a new activity.
     */
    private lateinit var a: CameraActivity
    private val take = R.id.home_camera_image_take_picture
    private val burst = R.id.home_camera_image_continuous

    @After
    fun tearDown() = stopKoin()

    private fun launch(camera: Boolean = true, extras: Intent.() -> Unit = {}) {
        // Both the newer media permission and the older storage pair are granted, so either
        // storage set the SDK level asks for is already held.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        if (camera) shadowOf(app).grantPermissions(CAMERA)
        val intent = Intent(app, CameraActivity::class.java).apply(extras)
        a = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        idle()
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so countdown ticks and
     * delayed posts fire without real waiting.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : View> v(id: Int): T = a.findViewById(id)

    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE

    private fun click(id: Int) {
        v<View>(id).performClick()
        idle()
    }

    /** Lets the stand-in camera write the shots on its executor and the screen show them. */
    private fun settle() = repeat(8) {
        // get() blocks until the empty task has run on cameraExecutor; with the sleep and a 300 ms
        // idle, eight rounds give follow-up work on both threads time to land.
        a.cameraExecutor.submit {}.get()
        Thread.sleep(20)
        idle(300)
    }

    @Test
    fun opensWithThePreviewAndTheBindingsMark() {
        val pinned = CameraBinding(9)
        launch { putExtra("YWTWSGZR", pinned) }
        assertEquals(Color.GRAY, (v<View>(R.id.home_camera_previewView).background as ColorDrawable).color)
        var mark = v<FrameLayout>(R.id.home_camera_mark).getChildAt(0)
        var lp = mark.layoutParams as FrameLayout.LayoutParams
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, lp.width)
        assertEquals(0, lp.leftMargin)
        // For binding 9 the mark spans the full width at the bottom of the preview, and pinned.top
        // must equal that margin, so the placement is written back into the passed binding.
        assertEquals(a.previewSize.height - mark.measuredHeight, lp.topMargin)
        assertEquals(lp.topMargin, pinned.top)

        // A top of 100000 lies past the preview, so the expected margin is clamped to the preview
        // height less the mark height; binding 2 is expected 20 dp in from the left, for example
        // 40 px at density 2.
        launch { putExtra("YWTWSGZR", CameraBinding(2, top = 100000)) }
        mark = v<FrameLayout>(R.id.home_camera_mark).getChildAt(0)
        lp = mark.layoutParams as FrameLayout.LayoutParams
        assertEquals((20 * app.resources.displayMetrics.density).toInt(), lp.leftMargin)
        assertEquals(a.previewSize.height - mark.measuredHeight, lp.topMargin)

        // Explicit left 5 and top 7 lying inside the preview are used as given.
        launch { putExtra("YWTWSGZR", CameraBinding(3, left = 5, top = 7)) }
        lp = v<FrameLayout>(R.id.home_camera_mark).getChildAt(0).layoutParams as FrameLayout.LayoutParams
        assertEquals(5, lp.leftMargin)
        assertEquals(7, lp.topMargin)
    }

    @Test
    fun singleShotShowsThePhotoThenUploadSavesAndReturnComesBack() {
        launch()
        click(take)
        settle()
        // getImageUri must point at the saved file, which must be non-empty.
        assertTrue(File(a.getImageUri()!!.path!!).length() > 0)
        assertFalse(shown(R.id.home_camera_previewView))
        assertTrue(shown(R.id.home_camera_complete_all) && shown(R.id.home_camera_image_upload) && shown(R.id.home_camera_image_return))
        assertNotNull(v<android.widget.ImageView>(R.id.home_camera_image_show).drawable)

        click(R.id.home_camera_image_upload)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())

        click(R.id.home_camera_image_return)
        // A further 300 ms lets any delayed work from the return run before the preview is
        // checked.
        idle(300)
        assertTrue(shown(R.id.home_camera_previewView) && shown(take))
        assertFalse(shown(R.id.home_camera_complete_all))
    }

    @Test
    fun continuousButtonCyclesOneFiveTenOneAndTheTipCloses() {
        launch()
        val tip = v<TextView>(R.id.home_camera_tip_continuous_model)
        // Three taps cycle 1, 5, 10, then 1 shot: the tip shows the 5- and 10-shot labels and then
        // empties, and ll_shuiyin and ll_weizhi show only while it is empty.
        for (expected in listOf("5张连拍模式", "10张连拍模式", "")) {
            click(burst)
            idle(600)
            assertEquals(expected, tip.text.toString())
            assertEquals(expected.isEmpty(), shown(R.id.ll_shuiyin) && shown(R.id.ll_weizhi))
        }
        click(burst)
        // Closing the tip in 5-shot mode also resets the cycle, because the next tap gives the
        // 5-shot label again rather than 10.
        click(R.id.home_camera_tip_close)
        assertFalse(shown(R.id.home_camera_tip_continuous))
        assertTrue(shown(R.id.ll_shuiyin))
        idle(600)
        click(burst)
        assertEquals("5张连拍模式", tip.text.toString())
    }

    @Test
    fun burstCountsDownThenTakesThePhotosAndTheLastOneToasts() {
        launch()
        click(burst)
        click(take)
        // While the countdown runs, take, back, switch, the left group and ll_shuiyin are hidden
        // and only cancel shows.
        for (id in listOf(take, R.id.home_camera_image_back, R.id.home_camera_image_switch, R.id.home_camera_left_all, R.id.ll_shuiyin)) {
            assertFalse(shown(id))
        }
        assertTrue(shown(R.id.home_camera_image_cancel))
        idle(1500)
        // After 1.5 s the chronometer reads 4 and nothing has toasted, so no photo comes before
        // the countdown ends.
        assertEquals("4", v<TextView>(R.id.home_camera_chronometer).text.toString())
        assertNull(ShadowToast.getTextOfLatestToast())
        idle(4000)
        settle()
        // After 5.5 s in all, the burst's last shot gives the saved toast, and the take button and
        // the burst tip come back.
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertTrue(File(a.getImageUri()!!.path!!).exists())
        assertTrue(shown(take) && shown(R.id.home_camera_tip_continuous))
        assertFalse(shown(R.id.home_camera_image_cancel) || shown(R.id.home_camera_chronometer))
    }

    @Test
    fun cancelStopsTheCountdownAndRestoresTheControls() {
        launch()
        click(burst)
        click(take)
        idle(1000)
        click(R.id.home_camera_image_cancel)
        // Polls up to 50 times with real 20 ms sleeps until the take button reappears, since one
        // idle alone may not finish the restore.
        repeat(50) { if (!shown(take)) { Thread.sleep(20); idle() } }
        assertTrue(shown(take) && shown(R.id.home_camera_image_switch))
        assertFalse(shown(R.id.home_camera_image_cancel) || shown(R.id.home_camera_chronometer))
        // Idling past where the countdown would end, then settling, shows no shot was taken after
        // the cancel.
        idle(6000)
        settle()
        assertNull(a.getImageUri())
    }

    @Test
    fun jigsawShowsItsControlsAndThePalacesPickAGrid() {
        launch()
        click(R.id.home_camera_image_jigsaw)
        // lastRotation follows the grid state here: 1 on entering jigsaw, the picked grid after a
        // pick, and 0 after the return.
        assertEquals(1, a.lastRotation)
        assertTrue(shown(R.id.home_camera_image_palaces) && shown(R.id.home_camera_jigsaw_return))
        assertFalse(shown(R.id.ll_shuiyin) || shown(burst))

        click(R.id.home_camera_image_palaces)
        (shadowOf(app).latestPopupWindow.contentView as LinearLayout).getChildAt(3).performClick()
        idle()
        // The fourth icon (child 3) picks grid 4.
        assertEquals(4, a.lastRotation)
        assertNotNull(v<FrameLayout>(R.id.home_camera_frame_show).findViewById(2131297061))

        click(R.id.home_camera_jigsaw_return)
        assertEquals(0, a.lastRotation)
        assertFalse(shown(R.id.home_camera_image_palaces))
        assertTrue(shown(R.id.ll_shuiyin) && shown(burst))
    }

    @Test
    fun eachShotMovesThePreviewToTheNextSlotOfTheFourGrid() {
        launch()
        click(R.id.home_camera_image_jigsaw)
        click(R.id.home_camera_image_palaces)
        (shadowOf(app).latestPopupWindow.contentView as LinearLayout).getChildAt(1).performClick()
        // Grid 2 is picked (child 1); the same params object is read after every shot, so the
        // preview is expected to move by changing it in place.
        val lp = a.previewLayoutParams!!
        val half = a.previewSize.height / 2
        // The slot after each of the four shots, as gravity with top margin: top end, then start
        // and end half the preview height down (500 for a height of 1000), then back to top start.
        // Only the fourth shot shows upload.
        val places = listOf(Gravity.TOP or Gravity.END to 0, Gravity.START to half, Gravity.END to half, Gravity.TOP or Gravity.START to 0)
        places.forEachIndexed { shot, place ->
            idle(1100)
            click(take)
            settle()
            assertEquals(place, lp.gravity to lp.topMargin)
            assertEquals(shot == 3, shown(R.id.home_camera_image_upload))
        }
    }

    @Test
    fun proportionSwitchesBetweenFourThreeAndSixteenNine() {
        launch()
        val width = a.previewSize.width
        click(R.id.home_camera_image_proportion)
        // For 16:9 the height is the width times 16/9, truncated: a 720 px width gives 1279, and
        // the 4:3 check below gives 959.
        assertEquals((width * 1.7777777777).toInt(), a.previewLayoutParams!!.height)
        assertEquals("16:9", v<TextView>(R.id.home_camera_image_proportion).text.toString())
        idle(200)
        click(R.id.home_camera_image_proportion)
        assertEquals((width * 1.3333333333).toInt(), a.previewLayoutParams!!.height)
    }

    @Test
    fun switchAlternatesTheLens() {
        launch()
        fun shotColour(): Int {
            idle(1100)
            click(take)
            settle()
            // The red channel of the shot's top-left pixel tells the lens apart: the first switch
            // must give gray and the second dark gray, within 3.
            val colour = BitmapFactory.decodeFile(a.getImageUri()!!.path).getPixel(0, 0)
            click(R.id.home_camera_image_return)
            idle(600)
            return Color.red(colour)
        }
        click(R.id.home_camera_image_switch)
        assertEquals(Color.red(Color.GRAY).toDouble(), shotColour().toDouble(), 3.0)
        click(R.id.home_camera_image_switch)
        assertEquals(Color.red(Color.DKGRAY).toDouble(), shotColour().toDouble(), 3.0)
    }

    @Test
    fun backDuringTheCountdownStopsItAndCloses() {
        launch()
        click(burst)
        click(take)
        // Back during the countdown must finish the activity, and no photo may appear later.
        click(R.id.home_camera_image_back)
        assertTrue(a.isFinishing)
        idle(6000)
        settle()
        assertNull(a.getImageUri())
    }

    @Test
    fun startedToTakeAPhotoItReturnsItsPath() {
        // With isTake set, one shot returns RESULT_OK with the saved file's path in the imageUri
        // extra and closes the activity.
        launch { putExtra("isTake", true) }
        click(take)
        settle()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(File(shadowOf(a).resultIntent.getStringExtra("imageUri")!!).length() > 0)
        assertTrue(a.isFinishing)
    }

    @Test
    fun withoutCameraPermissionTheControlsAskForIt() {
        launch(camera = false)
        for (id in listOf(take, R.id.home_camera_image_switch, R.id.home_camera_image_jigsaw)) {
            val before = shadowOf(a).lastRequestedPermission
            click(id)
            // Comparing against the previous request object shows each of the three controls makes
            // its own request, and each asks only for CAMERA.
            assertNotSame(before, shadowOf(a).lastRequestedPermission)
            assertEquals(listOf(CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        }
        settle()
        assertNull(a.getImageUri())
        // The refused controls leave no photo and no grid state.
        assertEquals(0, a.lastRotation)
    }
}
