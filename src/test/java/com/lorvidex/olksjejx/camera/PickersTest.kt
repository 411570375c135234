/*
 * Exercises ImagePickActivity and ChoosePictureActivity, and the screens they hand images to,
 * against a media store kept in memory. Before each test, setUp registers the Media provider under
 * MediaStore's authority. Each image() call then writes a real PNG into the app's files directory
 * and inserts its path, so the pickers list exactly the files the test made. The tests expect the
 * most recently inserted image first in each list. Cells are clicked through their view holders,
 * and the main looper is idled after each click so adapters, dialogs and toasts settle before
 * assertions.
 */
package com.lorvidex.olksjejx.camera

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.crop.CropActivity
import com.app.ui.edit.WatermarkEditActivity
import com.hbzs.camera.watermark.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import toolkit.permission.helper.storagePermission
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickersTest {
    /** The device's media store: rows inserted through the content resolver, DATA column only. */
    class Media : ContentProvider() {
        /**
         * Paths are kept in insertion order. query returns all of them whatever the projection,
         * selection or sort, so any ordering the pickers show comes from their own code.
         */
        private val paths = ArrayList<String>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            paths += values!!.getAsString(MediaStore.Images.Media.DATA)
            // The returned Uri ends in the new row's 1-based count, so the first insert gives
            // ".../1".
            return Uri.withAppendedPath(uri, "${paths.size}")
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registering under MediaStore.AUTHORITY sends content-resolver calls on MediaStore URIs,
        // such as EXTERNAL_CONTENT_URI, to Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        // Storage and camera permissions are granted up front; imagesAreReadOnceStorageIsGranted
        // denies storage again itself.
        shadowOf(app).grantPermissions(*storagePermission(), android.Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * The width is always 8. The height can be raised so a test can build an image taller than the
     * picker accepts (3001 is used).
     */
    private fun image(name: String, height: Int = 8): String {
        val file = File(app.filesDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Inserting the file's path makes the image visible to the pickers' queries.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, file.path) })
        return file.path
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; with 0 it runs only
     * what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)) =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /**
     * The "type" extra decides which screen the picker opens on confirm, as the routes table
     * lists.
     */
    private fun pick(type: Int) = start(ImagePickActivity::class.java, Intent(app, ImagePickActivity::class.java).putExtra("type", type))

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    private fun RecyclerView.click(position: Int, id: Int) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the !! then fails the test at that point.
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.clickSoon(id: Int) {
        // Waits 600 ms before clicking, so a button that ignores rapid repeats still takes this
        // click.
        idle(600)
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun imagePickSendsTheOneSelectedImageByType() {
        val older = image("a.png")
        image("b.png")
        // Each triple gives a picker type, the screen it must open and the extra that screen must
        // receive. For example, 12 opens CropActivity with crop_type 9, and 3 opens
        // StyleTransferActivity with type 3.
        val routes = listOf(
            Triple(11, CropActivity::class.java, "crop_type" to 1), Triple(12, CropActivity::class.java, "crop_type" to 9),
            Triple(13, WatermarkEditActivity::class.java, "edit_type" to 1), Triple(14, WatermarkEditActivity::class.java, "edit_type" to 2),
            Triple(15, WatermarkEditActivity::class.java, "edit_type" to 3), Triple(3, StyleTransferActivity::class.java, "type" to 3)
        )
        for ((type, screen, extra) in routes) {
            val pick = pick(type)
            // Position 0 is the camera cell. Clicking 1 and then 2 must leave one image chosen,
            // the later one, and with the newest first, position 2 holds a.png, the older file.
            pick.list(R.id.rv).click(1, R.id.item_image_pick_true)
            pick.list(R.id.rv).click(2, R.id.item_image_pick_true)
            pick.clickSoon(R.id.tv_sure)
            val next = shadowOf(pick).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(older, next.getStringExtra("imageUri"))
            assertEquals(extra.second, next.getIntExtra(extra.first, 0))
            // A successful hand-off also finishes the picker.
            assertTrue(pick.isFinishing)
        }
    }

    @Test
    fun imagePickWithNothingSelectedToasts() {
        image("a.png")
        val pick = pick(11)
        pick.list(R.id.rv).click(1, R.id.item_image_pick_true)
        // A second click on the same cell clears the choice, so confirming finds nothing selected,
        // shows "未选择照片" and keeps the picker open.
        pick.list(R.id.rv).click(1, R.id.item_image_pick_true)
        pick.clickSoon(R.id.tv_sure)
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        assertFalse(pick.isFinishing)
    }

    @Test
    fun cameraCellSelectsTheTakenPhoto() {
        image("a.png")
        val pick = pick(1)
        // The close control in the camera cell opens CameraActivity for a result, with isTake set
        // to true.
        pick.list(R.id.rv).click(0, R.id.item_image_pick_close)
        val camera = shadowOf(pick).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        assertTrue(camera.intent.getBooleanExtra("isTake", false))
        val photo = image("photo.png")
        // The returned photo was inserted after a.png. After the reload it sits at position 1,
        // right after the camera cell, and it is the only selection; idle(1000) lets any delayed
        // reload run.
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", photo))
        idle(1000)
        assertEquals(listOf(photo), pick.getSelectedPaths())
        assertEquals(photo, pick.getAdapter()!!.data[1].url)
        val cell = pick.list(R.id.rv).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.item_image_pick_mark).visibility)
    }

    @Test
    fun choosePictureChecksIntoTheStripAndDeletesFromIt() {
        val a = image("a.png")
        val b = image("b.png")
        val choose = start(ChoosePictureActivity::class.java)
        val grid = choose.list(R.id.choose_picture_recycler_list)
        // The grid shows four images per row.
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.click(0, R.id.item_picture_check)
        grid.click(1, R.id.item_picture_check)
        // Selections keep click order: position 0 holds b, the newest, and position 1 holds a.
        assertEquals(listOf(b, a), choose.selectedUris)
        assertEquals("2", choose.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        // Deleting from the checked strip drops the image from the selection, lowers the count
        // shown and unchecks its grid cell.
        choose.list(R.id.choose_picture_recycler_checked).click(0, R.id.item_checked_delete)
        assertEquals(listOf(a), choose.selectedUris)
        assertEquals("1", choose.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        assertFalse(choose.pictureAdapter!!.data[0].isChecked)
    }

    @Test
    fun choosePictureKeepsItsSelectionWhenTheUserComesBack() {
        image("a.png")
        val b = image("b.png")
        val controller = Robolectric.buildActivity(ChoosePictureActivity::class.java).setup()
        val choose = controller.get().also { idle() }
        // Leaving and coming back, as the user would, without recreating the activity.
        val back = { controller.pause().stop().restart().start().resume(); idle() }
        choose.list(R.id.choose_picture_recycler_list).click(0, R.id.item_picture_check)
        back()
        // A checked image stays checked after the screen comes back.
        assertTrue(choose.pictureAdapter!!.data[0].isChecked)
        choose.list(R.id.choose_picture_recycler_list).click(0, R.id.item_picture_check)
        assertTrue(choose.selectedUris.isEmpty())
        choose.list(R.id.choose_picture_recycler_list).click(0, R.id.item_picture_check)
        // b is checked again and its file deleted before coming back. The strip must still hold
        // exactly one entry, whose deletion empties the selection.
        File(b).delete()
        back()
        choose.list(R.id.choose_picture_recycler_checked).click(0, R.id.item_checked_delete)
        assertTrue(choose.selectedUris.isEmpty())
    }

    @Test
    fun puzzleNeedsTwoToSixImages() {
        // Seven images, so that both the lower limit and the upper limit of the puzzle can be
        // reached.
        repeat(7) { image("$it.png") }
        val choose = start(ChoosePictureActivity::class.java)
        choose.clickSoon(R.id.choose_picture_start_puzzle)
        assertEquals("请选择至少2张图片", ShadowToast.getTextOfLatestToast())
        // Selects all seven; the upper-limit toast must appear, and no activity may start.
        repeat(7) { choose.list(R.id.choose_picture_recycler_list).click(it, R.id.item_picture_check) }
        choose.clickSoon(R.id.choose_picture_start_puzzle)
        assertEquals("图片不能超过6张", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(choose).nextStartedActivity)
    }

    @Test
    fun puzzleOpensWithTheSelectionAndItsDoneClosesThePicker() {
        // The expected list is newest first, matching the order of the two clicks.
        val paths = listOf(image("a.png"), image("b.png")).reversed()
        val choose = start(ChoosePictureActivity::class.java)
        repeat(2) { choose.list(R.id.choose_picture_recycler_list).click(it, R.id.item_picture_check) }
        choose.clickSoon(R.id.choose_picture_start_puzzle)
        // A dialog is showing while the puzzle launch is being prepared.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        var started = shadowOf(choose).nextStartedActivityForResult
        // The launch arrives from background work, so this polls up to 40 times at 100 ms, about 4
        // s. It sleeps in real time for the worker and idles so the result it posts gets applied.
        for (i in 0 until 40) if (started == null) {
            Thread.sleep(100)
            idle()
            started = shadowOf(choose).nextStartedActivityForResult
        }
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(paths, started!!.intent.getStringArrayListExtra("imageUriList"))
        val puzzle = start(PuzzleActivity::class.java, started.intent)
        // The puzzle screen lays out one child per image it was handed.
        assertEquals(2, puzzle.findViewById<LinearLayout>(R.id.puzzle_images).childCount)
        puzzle.findViewById<View>(R.id.puzzle_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).resultCode)
        // Handing the puzzle's RESULT_OK back to the chooser makes the chooser finish.
        shadowOf(choose).receiveResult(started.intent, shadowOf(puzzle).resultCode, null)
        assertTrue(choose.isFinishing)
    }

    @Test
    fun unreadableOrTooTallImageIsNotChecked() {
        // bad.png holds text, so it cannot decode as an image. It is inserted before tall.png,
        // which puts it at position 1 and the 8×3001 image at position 0.
        File(app.filesDir, "bad.png").writeText("not an image")
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, File(app.filesDir, "bad.png").path) })
        image("tall.png", 3001)
        val choose = start(ChoosePictureActivity::class.java)
        choose.list(R.id.choose_picture_recycler_list).click(0, R.id.item_picture_check)
        // The tall image is refused as too large, and the unreadable one with a display-error
        // toast; neither one is selected.
        assertEquals("该图片过大，请选择其他图片", ShadowToast.getTextOfLatestToast())
        choose.list(R.id.choose_picture_recycler_list).click(1, R.id.item_picture_check)
        assertEquals("该图片显示错误，请选择其他图片", ShadowToast.getTextOfLatestToast())
        assertTrue(choose.selectedUris.isEmpty())
    }

    @Test
    fun cropAndWatermarkEditShowWhatTheyAreHanded() {
        val path = image("a.png")
        for ((screen, key) in listOf(CropActivity::class.java to "crop_type", WatermarkEditActivity::class.java to "edit_type")) {
            val shown = start(screen, Intent(app, screen).putExtra("imageUri", path).putExtra(key, 9))
            // Both screens show their type extra as "<key> <value>" in picked_type.
            assertEquals("$key 9", shown.findViewById<TextView>(R.id.picked_type).text.toString())
            // The image loads off the main thread, so this polls up to 40 times at 50 ms until a
            // drawable appears.
            for (i in 0 until 40) if (shown.findViewById<ImageView>(R.id.picked_image).drawable == null) {
                Thread.sleep(50)
                idle()
            }
            assertNotNull(shown.findViewById<ImageView>(R.id.picked_image).drawable)
        }
    }

    @Test
    fun imagesAreReadOnceStorageIsGranted() {
        shadowOf(app).denyPermissions(*storagePermission())
        image("a.png")
        val choose = start(ChoosePictureActivity::class.java)
        // With storage denied, the grid stays empty even though one image exists.
        assertEquals(0, choose.list(R.id.choose_picture_recycler_list).adapter!!.itemCount)
        shadowOf(app).grantPermissions(*storagePermission())
        // After the grant, delivering a permission result with request code 1 makes the screen
        // load the one image.
        choose.onRequestPermissionsResult(1, storagePermission(), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, choose.list(R.id.choose_picture_recycler_list).adapter!!.itemCount)
    }
}
