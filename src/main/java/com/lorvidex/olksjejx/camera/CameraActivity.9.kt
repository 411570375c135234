package com.lorvidex.olksjejx.camera

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import app.location.client.SpHelper
import app.service.client.location.Binders
import com.app.ui.base.BaseActivity
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService

/**
 * Camera screen that takes photos through CameraX and places each saved photo into one slot of a
 * single or multi-photo layout. Before capturePhoto runs, cameraExecutor must be initialized and
 * imageCapture set, or the call throws.
 */
open class CameraActivity : BaseActivity() {

    var cameraBinder: Binders.CameraBinder? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. capturePhoto
     * passes it to takePicture, so the save callbacks run on this executor.
     */
    lateinit var cameraExecutor: ExecutorService
    var captureMode: Int = 0

    var displayId: Int = 0

    /**
     * capturePhoto throws IllegalStateException while this is null.
     */
    var imageCapture: ImageCapture? = null
    lateinit var photoUri: Uri
    var preview: Preview? = null
    var previewRatio: Double = 0.0
    lateinit var rootView: View
    /**
     * Bound to the main looper, so any work posted here runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * capturePhoto compares this with DEFAULT_BACK_CAMERA to choose which mirror default applies.
     */
    var cameraSelector: CameraSelector? = null

    var isCameraBound: Boolean = false

    // Saves a photo into the external cache directory, then shows it in the slot of the current layout mode.
    fun capturePhoto() {
        // Copied to a local so that the null check also covers the takePicture call made later in
        // the method.
        val imageCapture = this.imageCapture
        if (imageCapture != null) {
            val metadata: ImageCapture.Metadata = ImageCapture.Metadata()
            // The stored flag is inverted before use. With nothing stored, back-camera shots are
            // not reversed and shots from any other selector are reversed. Each lens reads the
            // same key but falls back to its own default.
            metadata.isReversedHorizontal = if (this.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                !SpHelper.getInstance().getBoolean("camera_mirror", true)
            }
            else {
                !SpHelper.getInstance().getBoolean("camera_mirror", false)
            }
            // Millisecond precision gives two shots taken within the same second different file
            // names.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
            val externalCacheDir = getExternalCacheDir()
            // If the external cache directory is missing or is not a directory, the method returns
            // without capturing and without an error.
            if (null != externalCacheDir && externalCacheDir.exists() && externalCacheDir.isDirectory) {
                val str = externalCacheDir.absolutePath + String.format("/%s.jpg", simpleDateFormat.format(System.currentTimeMillis()))
                val file = File(str)
                // createNewFile returns false when a file with this name already exists. The
                // exists check below still passes, and the capture writes to that same path. If
                // the file cannot be created, the method returns without capturing.
                file.createNewFile()
                if (file.exists()) {
                    // The callback runs on cameraExecutor, not on the main thread, so all view and
                    // layout changes after the save are posted with runOnUiThread.
                    imageCapture.takePicture(
                        ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build(),
                        cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {

                            // A failed capture is only printed. The layout and the slot count stay
                            // as they were, so the next successful shot fills the same slot.
                            override fun onError(exc: ImageCaptureException) {
                                exc.printStackTrace()
                            }

                            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                                var savedUri: Uri?
                                savedUri = output.savedUri
                                // When the result carries no Uri, the Uri of the target file is
                                // used instead, so a photo is always stored after a successful
                                // save.
                                if (savedUri == null) {
                                    savedUri = Uri.fromFile(file)
                                }
                                // Stored before the UI block is posted, because every branch below
                                // reads the photo back through getImageUri rather than using
                                // savedUri directly.
                                setImageUri(savedUri)
                                runOnUiThread {
                                    findViewById<LinearLayout>(R.id.home_camera_left_all).setVisibility(View.GONE)
                                    // The value picks the layout: 0 is a single photo, 1 is two
                                    // full-width rows, 2 is a two by two grid, 3 is two
                                    // full-height columns, 4 is three full-width rows, 5 is one
                                    // full-width row over two half cells, and 6 is two columns by
                                    // three rows. In every multi-slot mode the retry count is the
                                    // index of the slot this photo fills. The branch for that
                                    // index moves the preview to the next slot. The branch for the
                                    // last index hides the capture controls, shows upload, puts
                                    // the preview back at its first-slot placement and sets the
                                    // count to 0. Any other value only hides the left panel.
                                    when (getLastRotation(this@CameraActivity)) {
                                        // A single photo completes the set at once. No counter is
                                        // used: the preview and capture controls are hidden and
                                        // upload is shown right away.
                                        0 -> {
                                            setOrientation(this@CameraActivity, 1)
                                            Glide.with(this@CameraActivity).load(getImageUri()).into(findViewById<ImageView>(R.id.home_camera_image_show))
                                            findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                            findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                            findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.GONE)
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                                            findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.GONE)
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.VISIBLE)
                                        }
                                        1 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            // Full width and half height. For example, a 1080×1920
                                            // target gives 1080×960 cells.
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            // A count other than 0 or 1 matches neither branch
                                            // here, so no slot is filled and the count is left
                                            // unchanged.
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // Moves the preview to the bottom half for the
                                                // second shot. A 1920 height gives a top margin of
                                                // 960.
                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                // The cast throws if the root view is null or holds
                                                // no view with this id, so the root view must
                                                // contain every slot used by the current mode.
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297063) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                // Second and last slot. Gravity and margin go back
                                                // to the top so that the next set starts in the
                                                // first row.
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 0)
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297064) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.GONE)
                                                    findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                                                    findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                                                    findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.VISIBLE)
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = 0
                                                }
                                            }
                                        }
                                        2 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            // Quarter cells: a 1080×1920 target gives 540×960.
                                            // Slots fill top-left, top-right, bottom-left, then
                                            // bottom-right.
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            // Counts 0 to 3 each match one branch. Any other count
                                            // fills no slot and leaves the count unchanged.
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // TOP combined with END places the preview in the
                                                // top-right cell for the second shot.
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP or Gravity.END
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297076) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 2)
                                                    // A margin of half the height together with START
                                                    // places the preview in the bottom-left cell for the
                                                    // third shot.
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297077) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                }else{
                                                    if(getRetryCount(this@CameraActivity) == 2){
                                                        setRetryCount(this@CameraActivity, 3)
                                                        // A margin of half the height together with END
                                                        // places the preview in the bottom-right cell for
                                                        // the fourth shot.
                                                        getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                        getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                        Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297078) as ImageView)
                                                        findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                        findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                        findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                    }else{
                                                        // Fourth and last slot. The preview returns to the
                                                        // top-left cell with no margin for the next set.
                                                        if(getRetryCount(this@CameraActivity) == 3){
                                                            setRetryCount(this@CameraActivity, 0)
                                                            Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297079) as ImageView)
                                                            findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                            findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                            findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.GONE)
                                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.GONE)
                                                            findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                                                            findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                                                            findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
                                                            findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.GONE)
                                                            findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.VISIBLE)
                                                            getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP or Gravity.START
                                                            getPreviewLayoutParams(this@CameraActivity)?.topMargin = 0
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        3 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            // Two full-height columns. A 1080 width gives 540-wide
                                            // cells, and END moves the preview to the right column
                                            // for the second shot.
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297073) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                // Second and last slot. START returns the preview to
                                                // the left column.
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 0)
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297074) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.GONE)
                                                    findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                                                    findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                                                    findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.VISIBLE)
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = 0
                                                }
                                            }
                                        }
                                        4 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width
                                            // Three rows. A 1920 height gives 640-high rows at top
                                            // margins 0, 640 and 1280. The expression height / 3 *
                                            // 2 divides before multiplying, so a 1000 height gives
                                            // a margin of 333 * 2 = 666, not 667.
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 3
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // Places the preview in the middle row for the
                                                // second shot.
                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297059) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 2)
                                                    // Places the preview in the bottom row for the third
                                                    // shot.
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3 * 2
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297060) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                }else{
                                                    // Third and last slot. The preview returns to the
                                                    // top row with no margin.
                                                    if(getRetryCount(this@CameraActivity) == 2){
                                                        setRetryCount(this@CameraActivity, 0)
                                                        Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297061) as ImageView)
                                                        findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                        findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.GONE)
                                                        findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                                                        findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                                                        findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
                                                        findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.VISIBLE)
                                                        getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP
                                                        getPreviewLayoutParams(this@CameraActivity)?.topMargin = 0
                                                    }
                                                }
                                            }
                                        }
                                        6 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                            // Two columns by three rows. A 1080×1920 target gives
                                            // 540×640 cells. They fill row by row, left then
                                            // right, at top margins 0, 0, 640, 640, 1280 and 1280
                                            // with START and END alternating.
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 3
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            // Counts 0 to 5 each match one branch. Any other count
                                            // fills no slot and leaves the count unchanged.
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // The top-right cell takes the second shot.
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP or Gravity.END
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297066) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 2)
                                                    // The middle-row left cell takes the third shot.
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297067) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                }else{
                                                    if(getRetryCount(this@CameraActivity) == 2){
                                                        setRetryCount(this@CameraActivity, 3)
                                                        // The middle-row right cell takes the fourth shot.
                                                        getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3
                                                        getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                        Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297068) as ImageView)
                                                        findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                        findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                        findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                    }else{
                                                        if(getRetryCount(this@CameraActivity) == 3){
                                                            setRetryCount(this@CameraActivity, 4)
                                                            // The bottom-row left cell takes the fifth shot.
                                                            getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3 * 2
                                                            getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                            Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297069) as ImageView)
                                                            findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                            findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                            findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                            findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                        }else{
                                                            if(getRetryCount(this@CameraActivity) == 4){
                                                                setRetryCount(this@CameraActivity, 5)
                                                                // The bottom-row right cell takes the sixth shot.
                                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3 * 2
                                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297070) as ImageView)
                                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                            }else{
                                                                // Sixth and last slot. The preview returns to the
                                                                // top-left cell with no margin.
                                                                if(getRetryCount(this@CameraActivity) == 5){
                                                                    setRetryCount(this@CameraActivity, 0)
                                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297071) as ImageView)
                                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.GONE)
                                                                    findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.GONE)
                                                                    findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                                                                    findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                                                                    findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
                                                                    findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.GONE)
                                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.VISIBLE)
                                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP or Gravity.START
                                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = 0
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Width and height are set inside each branch rather than
                                        // up front, because the last slot changes the preview back
                                        // to full width. In the first two branches the size is
                                        // applied with setLayoutParams before gravity and margin
                                        // are changed.
                                        5 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                // The second and third photos go into quarter cells.
                                                // A 1080×1920 target gives 540×960 cells at the
                                                // bottom-left, then at the bottom-right.
                                                getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                                getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(getPreviewLayoutParams(this@CameraActivity))

                                                setRetryCount(this@CameraActivity, 1)
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297055) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                                    getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                                    findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(getPreviewLayoutParams(this@CameraActivity))
                                                    setRetryCount(this@CameraActivity, 2)
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297056) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                }else{
                                                    // Third and last slot. The full-width top row, the
                                                    // bottom-left cell and this bottom-right cell now
                                                    // all hold a photo.
                                                    if(getRetryCount(this@CameraActivity) == 2){
                                                        setRetryCount(this@CameraActivity, 0)
                                                        Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297057) as ImageView)
                                                        findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                        findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_take_picture).setVisibility(View.GONE)
                                                        findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                                                        findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                                                        findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
                                                        findViewById<PreviewView>(R.id.home_camera_previewView).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.VISIBLE)
                                                        getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP
                                                        getPreviewLayoutParams(this@CameraActivity)?.topMargin = 0
                                                        // Restores the full-width, half-height preview at
                                                        // the top, which is where the first photo of the
                                                        // next set is taken. For example, a 1080×1920 target
                                                        // gives 1080×960.
                                                        getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width
                                                        getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                                        findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(getPreviewLayoutParams(this@CameraActivity))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    )
                    // Returns as soon as the capture has started. The result arrives later, in the
                    // callback above.
                    return
                }
                return
            }
            return
        }
        // Reached only when imageCapture is null. A missing cache directory or an uncreated file
        // returns above without throwing.
        throw IllegalStateException("Camera initialization failed.")
    }

}
