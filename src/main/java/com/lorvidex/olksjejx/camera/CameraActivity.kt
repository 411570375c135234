/*
 * Runs a camera screen that shows a live preview, takes single shots, timed bursts and multi-cell
 * collages, and overlays a draggable mark view on the preview. CameraX use cases are bound through
 * startCamera and bindCameraUseCases, always against previewSize, which must be set before any
 * layout or bind step runs. lastRotation holds the layout mode rather than a display rotation: 0
 * is the single preview and 1 to 6 are collage grids built by updatePreviewLayout, reset by
 * applyStageLayout and filled one cell per shot by capturePhoto, with captureMode counting the
 * cell. captureMode2 holds the burst size, and backPressAction records which stage the screen is
 * in so that onBackPressed can undo it.
 */
package com.lorvidex.olksjejx.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R
import com.data.model.CameraBinding
import com.data.model.CityInfo
import com.app.ui.camera.dialog.CameraHelper
import com.app.ui.base.BaseActivity
import com.base.application.App
import com.bramerel.main.camera.CameraModeAction as JigsawAction
import com.bramerel.main.camera.MarkVisibilityAction as WeizhiAction
import com.bramerel.main.camera.PhotoPickRunner as UploadAction
import app.permission.client.PermissionChecker
import kotlin.jvm.internal.Ref
import base.loader.ext.runOnActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import u311cu311cu311cu42eu311cu6234u311cu6234u419.u311cu419u6234u311cu42eu419u419u6234.u311cu419u6234u311cu42eu419u419u6234.u311cu419u6234u311cu42eu419u419u6234 as CaptureCountdown
import u311cu311cu311cu42eu311cu6234u311cu6234u419.u311cu419u6234u311cu42eu419u419u6234.u311cu419u6234u311cu42eu419u419u6234.u311cu311cu419u42eu419u6234u42e
import u42eu6234u311cu6234u42eu311cu6234u42e.u419u6234u419u311cu42eu311cu419.u311cu419u6234u311cu42eu419u419u6234.u419u6234u6234u6234u419u311cu311cu419u42e

import app.location.client.PreferenceStore
import app.location.client.ImmersiveBarHelper
import app.location.client.ViewClickUtils
import app.location.client.LocationManager2
import app.location.client.ToastUtils
import app.location.client.filePath
import common.media.util.core.scan.MediaScanner
import common.ui.util.density.dp
import lib.camera.core.layout.binder.CameraBinder
import media.camera.core.analysis.FrameAnalyzer
import media.storage.util.StorageUtils
import toolkit.permission.helper.launchWithPermission
import toolkit.permission.helper.runWithPermissions
import toolkit.permission.helper.storagePermission
import ui.view.anim.rotateAnimEnd
import utils.ViewUtils

/**
 * Screen setup happens in initView, and the content view comes from getLayoutId. Most of the
 * nested action classes reach back into this activity's fields, so the fields below act as the
 * shared state for the whole screen.
 */
class CameraActivity(
) : BaseActivity() {

    /**
     * Holds the collage view that updatePreviewLayout inflates for modes 1 to 6. applyStageLayout
     * and capturePhoto look up cell views inside it with !! or an `as ImageView` cast, so it must
     * hold the layout of the current mode before either runs. Mode 0 clears the frame but leaves
     * this reference as it was.
     */
    var rootView : View? = null

    /**
     * Last saved photo. Capture callbacks write it on the camera executor thread, and the UI
     * thread reads it through getImageUri to load the image with Glide.
     */
    private var photoUri: Uri? = null

    /**
     * Read through isCameraReady and written through setCapturing. The jigsaw return button flips
     * it by writing back its own negation.
     */
    private var capturing = false

    /**
     * Created in initCamera. Reading it before that throws UninitializedPropertyAccessException,
     * so initCamera has to run before the palaces button can be pressed.
     */
    private lateinit var cameraBinder: CameraBinder
    /**
     * Nullable view of cameraBinder. Once initCamera has run it is never null, so the null check
     * in the palaces handler only guards the type.
     */
    private val targetSize: CameraBinder? get() = cameraBinder

    /**
     * Width is the screen width and height is the width times aspectRatio or previewRatio,
     * truncated. For a width of 1080, 4:3 gives 1080 × 1.3333333333 = 1439.99… → 1439, and 16:9
     * gives 1919. Every preview and cell size and the CameraX target resolution derive from it.
     */
    lateinit var previewSize: Size
    /**
     * Which stage onBackPressed should undo. 1 is set after a single mode-0 shot, 2 when a burst
     * countdown starts, and 3 after each collage shot. 0 means nothing to undo.
     */
    private var backPressAction = 0
    /**
     * Read from the "isTake" intent extra. When true, a mode-0 shot from capturePhoto is returned
     * to the caller as the "imageUri" result and the activity finishes.
     */
    private var isTake = false

    /**
     * Single worker thread. Both the FrameAnalyzer and the ImageCapture save callbacks run on it,
     * so those callbacks must hop to the UI thread before touching views. onDestroy shuts it down.
     */
    lateinit var cameraExecutor: ExecutorService

    /**
     * Resolved on first use. The first use is the listener registration in initView.
     */
    private val displayManager: DisplayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Folder for burst shots: the storage root path, a slash, then the app name string resource.
     * takePhoto creates it when missing.
     */
    private val outputDirectory by lazy { StorageUtils.getRootDirectory().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name) }

    /**
     * Created by the first ShuiyinAction and reused after that, so its state listener is attached
     * only once.
     */
    private var cameraHelper: CameraHelper? = null

    /**
     * Height-per-width multiplier for the 4:3 preview. ProportionAction compares the current
     * height against screenWidth times this value to decide which way to toggle.
     */
    private var aspectRatio = 1.3333333333
    /**
     * Height-per-width multiplier for the 16:9 preview.
     */
    private var previewRatio = 1.7777777777
    /**
     * Main-looper handler. onDestroy clears everything queued on it with
     * removeCallbacksAndMessages(null).
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * This is the very LayoutParams object the PreviewView holds, captured in initView. Editing
     * its fields changes the preview's params directly; the code reassigns it to the view where it
     * needs the new size applied immediately. placeCameraMark also hands the same object to the
     * mark container.
     */
    var previewLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Stays -1 until the post in initView reads the preview's display. Until then the display
     * listener ignores every display.
     */
    private var displayId: Int = -1

    /**
     * Layout mode, not a device rotation. 0 is the single preview and 1 to 6 select the collage
     * grids in updatePreviewLayout, applyStageLayout and capturePhoto. applyLayoutState and the
     * jigsaw return button write it through setRotation.
     */
    var lastRotation: Int = 0

    private var selectedMode = 0

    /**
     * Describes the mark: type picks the layout in createMarkView, and left/top hold its position
     * in pixels, with -1 meaning not placed yet. A null value means no mark is drawn.
     */
    var binding: CameraBinding? = null

    /**
     * Set in onPause only when a provider exists, which lets onResume rebind. Nothing in this
     * class clears it, so every resume after the first pause calls startCamera.
     */
    private var isCameraBound = false
    /**
     * Coroutine running the burst after the countdown. The cancel button and back press cancel it,
     * which stops the shots that are not yet queued.
     */
    private var pendingCapture: Job? = null

    /**
     * Built with 5000L and 1000L. startCountdown attaches the tick, finish and cancel callbacks,
     * and reset and cancelCountdown are called from back press, the cancel button and onDestroy.
     */
    private val countDownTimer = CaptureCountdown(5000L, 1000L)

    /**
     * Keeps ImageCapture's target rotation in step with the display that shows the preview, so
     * saved photos follow the current screen orientation without rebinding.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            // If the preview view cannot be found, the change is ignored.
            val localBind = findCachedViewById(R.id.home_camera_previewView) as PreviewView? ?: return
            // Other displays are skipped. Until displayId is set it is -1, which matches no
            // display.
            if(displayId != this@CameraActivity.displayId) return
            Log.d("ComicCameraActivity", "Rotation changed: ${localBind.display.rotation}")
            // Only ImageCapture is updated here. Preview and analysis keep the rotation they were
            // built with until the next bindCameraUseCases.
            imageCapture?.targetRotation = localBind.display.rotation
        }
        override fun onDisplayRemoved(displayId: Int) {}
    }

    private var preview: Preview? = null
    var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * The first bind uses the front camera. switchCamera toggles between the two defaults.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    /**
     * Burst size. The continuous button cycles it through 1, 5 and 10, while the tip close and
     * jigsaw return buttons force it back to 1. Above 1, the shutter starts the countdown burst
     * and the mark entries stay hidden. takePhoto compares each index to it minus one to find the
     * last shot.
     */
    private var captureMode2 = 1

    /**
     * Index of the next collage cell to fill, 0 for the first. capturePhoto reads and writes it
     * through getRetryCount and setRetryCount, and applyStageLayout sets it back to 0.
     */
    private var captureMode = 0
    private var isProcessing: Boolean = false
    private var isRecording = false


     /**
      * Moves a view by changing its margins, clamped so the view stays inside maxWidth ×
      * maxHeight, and writes the result into the activity's binding. Because the position is
      * stored there, placeCameraMark puts the mark back in the same spot after a rebuild.
      * placeCameraMark passes the bounds in as fresh IntRefs holding the preview size.
      */
     class DragListener(
         private val maxWidth: Ref.IntRef,
         private val maxHeight: Ref.IntRef,
         val activity: CameraActivity) : View.OnTouchListener {

        private var lastX = 0
        private var lastY = 0

        /**
         * Each event's position is compared with the previous event rather than with the down
         * point, so the mark follows the finger in small steps.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used because the view itself moves under the
                    // finger; view-relative coordinates would shift by the same amount the view
                    // moved.
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    // Example: lastX 100 and rawX 112 give dx 12, so a left margin of 30 becomes
                    // 42.
                    val dx = event.rawX.toInt() - lastX
                    val dy = event.rawY.toInt() - lastY

                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()

                    // Views whose params are not MarginLayoutParams are left where they are, but
                    // the event is still consumed.
                    val layoutParams = v.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        var l: Int = layoutParams.topMargin
                        var left: Int = layoutParams.leftMargin
                        left += dx
                        // Clamp example: maxWidth 1080 and a 300 px wide view allow left margins
                        // from 0 to 780, so 800 becomes 780 and -5 becomes 0. The top margin is
                        // clamped the same way against maxHeight and the measured height.
                        if (left < 0) {
                            left = 0
                        } else if (left > maxWidth.element - v.measuredWidth) {
                            left = maxWidth.element - v.measuredWidth
                        }
                        layoutParams.leftMargin = left
                        l += dy
                        if (l < 0) {
                            l = 0
                        } else if (l > maxHeight.element - v.measuredHeight) {
                            l = maxHeight.element - v.measuredHeight
                        }
                        layoutParams.topMargin = l

                        // binding is non-null here because placeCameraMark only installs this
                        // listener when binding exists, and onCameraReleased removes the mark view
                        // when it clears binding.
                        activity.binding!!.left = layoutParams.leftMargin
                        activity.binding!!.top = layoutParams.topMargin
                        v.layoutParams = layoutParams
                    }
                }
            }
            // Returning true for every action, including ACTION_DOWN, is what makes the view
            // receive the ACTION_MOVE events that follow.
            return true
        }
    }



    /**
     * Handler for the switch button, run through launchWithPermission.
     */
    class SwitchAction(private val activity: CameraActivity) :
        () -> Unit {
        /**
         * With the camera permission granted it flips the lens. Without it, it calls updateState,
         * which reaches checkPermission, whose callback rebinds the camera.
         */
        override fun invoke() {
            val permissionChecker = PermissionChecker(activity)
            if (permissionChecker.hasPermission(Manifest.permission.CAMERA)) {
                activity.switchCamera()
            } else {
                activity.updateState(0, true)
            }

        }

    }

    /**
     * Handler for the mark entry. It opens a CameraHelper dialog over the current binding and
     * applies whatever the user picks.
     */
    class ShuiyinAction(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() {

            // The helper and its listener are set up once. Later clicks skip straight to show().
            if (activity.cameraHelper == null) {
                activity.cameraHelper = CameraHelper(activity, activity.binding)
                activity.cameraHelper?.let {

                    // onModeSelected stores the chosen binding, rebuilds the mark view through
                    // triggerRotationUpdate (which calls placeCameraMark), and closes the dialog,
                    // all inside runOnActivity.
                    it.setStateListener(object :
                        CameraHelper.CameraStateListener {
                        override fun onModeSelected(mode: CameraBinding) {
                            runOnActivity(activity) {
                                activity.setMarkInfo(mode)
                                activity.triggerRotationUpdate()
                                activity.cameraHelper?.dismiss()

                            }

                        }

                        // Clears the binding and empties the mark container. After this,
                        // placeCameraMark does nothing until a new binding is chosen.
                        override fun onCameraReleased() {
                            activity.setMarkInfo(null)

                            val parent = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
                            parent.removeAllViews()

                        }


                    })
                }
            }
            // Runs on every click, so the existing helper is shown again with its previous state.
            activity.cameraHelper?.show()
        }
    }
    /**
     * Handler for the continuous button. Entering 5 or 10 rebinds the camera and hides the mark,
     * mark entry and location entry, because burst shots from takePhoto are saved straight from
     * ImageCapture without the mark. Going back to 1 restores them without rebinding. A
     * captureMode2 value other than 1, 5 or 10 matches no branch, so the click changes nothing.
     */
    class ContinuousAction(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() {
            // The cycle runs only inside the callback given to runWithPermissions with the storage
            // permission set and request code 1.
            activity.runWithPermissions(storagePermission(),1) {
                // Burst mode cycles 1 -> 5 -> 10 -> 1
                when (activity.captureMode2) {
                    5 -> {
                        // setCompoundDrawables draws the drawable within its current bounds, so
                        // the bounds must be set to its own size first or it draws with zero size.
                        val modeIcon = activity.resources.getDrawable(2131558451, null)
                        modeIcon.setBounds(
                            0,
                            0,
                            modeIcon.minimumWidth,
                            modeIcon.minimumHeight
                        )
                        // 5 → 10. triggerRestart is startCamera, which unbinds and binds all use
                        // cases again.
                        activity.captureMode2 = 10
                        activity.triggerRestart()
                        activity.findViewById<TextView>(
                            R.id.home_camera_image_continuous
                        ).setCompoundDrawables(
                            null, modeIcon, null,
                            null
                        )

                        activity.findViewById<LinearLayout>(
                            R.id.home_camera_tip_continuous
                        ).visibility = View.VISIBLE
                        activity.findViewById<TextView>(
                            R.id.home_camera_tip_continuous_model
                        ).text = "10张连拍模式"
                        activity.findViewById<LinearLayout>(
                            R.id.ll_shuiyin
                        ).visibility = View.GONE
                        activity.findViewById<LinearLayout>(
                            R.id.ll_weizhi
                        ).visibility = View.GONE
                        activity.findViewById<FrameLayout>(
                            R.id.home_camera_mark
                        ).visibility = View.GONE


                    }

                    10 -> {
                        val modeIcon = activity.resources.getDrawable(2131558450, null)
                        modeIcon.setBounds(
                            0,
                            0,
                            modeIcon.minimumWidth,
                            modeIcon.minimumHeight
                        )
                        // 10 → 1. This branch does not call triggerRestart, so the current bind
                        // stays.
                        activity.captureMode2 = 1
                        activity.findViewById<TextView>(
                            R.id.home_camera_image_continuous
                        ).setCompoundDrawables(
                            null, modeIcon, null,
                            null
                        )
                        activity.findViewById<LinearLayout>(
                            R.id.home_camera_tip_continuous
                        ).visibility = View.GONE
                        activity.findViewById<TextView>(
                            R.id.home_camera_tip_continuous_model
                        ).text = ""
                        activity.findViewById<LinearLayout>(
                            R.id.ll_shuiyin
                        ).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(
                            R.id.ll_weizhi
                        ).visibility = View.VISIBLE
                        activity.findViewById<FrameLayout>(
                            R.id.home_camera_mark
                        ).visibility = View.VISIBLE


                    }

                    1 -> {
                        val modeIcon = activity.resources.getDrawable(2131558452, null)
                        modeIcon.setBounds(
                            0,
                            0,
                            modeIcon.minimumWidth,
                            modeIcon.minimumHeight
                        )
                        // 1 → 5, with a rebind through triggerRestart like the 10 branch.
                        activity.captureMode2 = 5
                        activity.triggerRestart()
                        activity.findViewById<TextView>(
                            R.id.home_camera_image_continuous
                        ).setCompoundDrawables(
                            null, modeIcon, null,
                            null
                        )

                        activity.findViewById<LinearLayout>(
                            R.id.home_camera_tip_continuous
                        ).visibility = View.VISIBLE
                        activity.findViewById<TextView>(
                            R.id.home_camera_tip_continuous_model
                        ).text = "5张连拍模式"
                        activity.findViewById<LinearLayout>(
                            R.id.ll_shuiyin
                        ).visibility = View.GONE
                        activity.findViewById<LinearLayout>(
                            R.id.ll_weizhi
                        ).visibility = View.GONE
                        activity.findViewById<FrameLayout>(
                            R.id.home_camera_mark
                        ).visibility = View.GONE


                    }
                }

            }
        }

    }

    /**
     * Switches the preview between 4:3 and 16:9 of the screen width, lays it out again and binds
     * the camera to the new size.
     */
    class ProportionAction(private val activity: CameraActivity) : () -> Unit {
        /**
         * Toggles on the current height alone. The new size is laid out first and then bound, so
         * the bind picks up the new previewSize as its target resolution.
         */
        override fun invoke() {
            // True when the height equals the 4:3 height. With width 1080, a height of 1439
            // switches to 16:9 (1919). Any other height, including 1919, switches to 4:3.
            val toWide = activity.previewSize.height == (activity.screenWidth * activity.aspectRatio).toInt()
            val ratio = if (toWide) activity.previewRatio else activity.aspectRatio
            // screenWidth is read again here, so a width change since the last toggle is picked
            // up.
            activity.previewSize = Size(activity.screenWidth, (activity.screenWidth * ratio).toInt())
            activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = if (toWide) "16:9" else "4:3"
            // updatePreviewLayout sizes the views from the new previewSize for the current mode.
            // startCamera then binds the use cases at that size.
            activity.updatePreviewLayout()
            activity.startCamera()
        }
    }

    // Stores the id of the display showing the preview, then sets up the camera.
    private fun updateDisplayId() {
        // A View's display is null until the view is attached, so this must run after attachment,
        // as the post in initView does.
        displayId = (findCachedViewById(R.id.home_camera_previewView) as PreviewView).display.displayId
        setUpCamera()
    }

    // Binds the preview, capture and analysis use cases once the camera provider is ready.
    @SuppressLint("MissingPermission")
    private fun bindCameraUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {

        // This runs from the future's listener, so the future is already complete and get()
        // returns without waiting. On failure the method returns silently and leaves the previous
        // bind in place.
        try {
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        }

        // getRealMetrics measures the whole display, including system bars, unlike screenWidth,
        // which uses getMetrics.
        val windowMetrics = DisplayMetrics().let {
            (findCachedViewById(R.id.home_camera_previewView) as PreviewView).display.getRealMetrics(it)
            it
        }

        calculateAspectRatio(windowMetrics.widthPixels, windowMetrics.heightPixels)
        val rotation = (findCachedViewById(R.id.home_camera_previewView) as PreviewView).display.rotation

        // get() succeeded, so the throw is reached only if the provider came back null.
        val localCameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // All three use cases share the display rotation and previewSize as their target
        // resolution, so what is analysed and captured matches the framing on screen.
        preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(previewSize).build()
        // Maximize-quality mode with flash off. This same ImageCapture instance is read by
        // takePhoto, capturePhoto and the display listener.
        imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).setFlashMode(ImageCapture.FLASH_MODE_OFF).setTargetRotation(rotation).setTargetResolution(previewSize).build()
        // The analyzer runs on cameraExecutor, the thread the capture callbacks also use.
        val imageAnalyzer = ImageAnalysis.Builder().setTargetResolution(previewSize).setTargetRotation(rotation).build().also {
            it.setAnalyzer(cameraExecutor, FrameAnalyzer)
        }
        // Unbinding first makes sure only the new set of use cases stays bound. switchCamera,
        // ProportionAction and onResume all depend on this to replace the old bind.
        localCameraProvider.unbindAll()

        try {
            // Binding to this activity's lifecycle lets CameraX open and close the camera as the
            // activity starts and stops.
            localCameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalyzer)
            // The surface provider is attached after binding. A bind failure is only logged, which
            // leaves the preview blank.
            preview?.setSurfaceProvider((findCachedViewById(R.id.home_camera_previewView) as PreviewView).surfaceProvider)

        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }

    /**
     * Every branch ends in finish(), so back always closes the screen. The branches differ only in
     * what they reset first.
     */
    override fun onBackPressed() {
        when (backPressAction) {
            1 -> {
                applyStageLayout()
                showCameraControls()
                backPressAction = 0
                finish()
            }

            // Stage 2 is the countdown. The timer and any pending burst are stopped before the
            // activity finishes.
            2 -> {
                countDownTimer.reset()
                pendingCapture?.cancel()
                // The dispatcher here is Main. The scope is not tied to the activity, so the reset
                // and the showCaptureUi call 500 ms later still run after finish().
                CoroutineScope(Dispatchers.ЮЮЮㄜ戴()).launch {
                    triggerReinitialize()
                    delay(500)
                    showCaptureUi()
                }
                backPressAction = 0
                finish()
            }

            // Stage 3, set after a collage shot, gets the same reset as stage 1.
            3 -> {
                applyStageLayout()
                showCameraControls()
                backPressAction = 0
                finish()
            }

            else -> finish()
        }
    }

    /**
     * Teardown: the worker thread stops accepting analyzer and capture work, display changes stop
     * arriving, the countdown is reset, and all queued handler messages are removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Capture callbacks that are still pending cannot be delivered once the executor is shut
        // down.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        countDownTimer.reset()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Releases the camera while the activity is in the background.
     */
    override fun onPause() {
        super.onPause()
        // Remember that the camera has to be bound again when the activity resumes
        cameraProvider?.let {
            // The flag is set only when a provider exists, meaning the camera was started at least
            // once.
            isCameraBound = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false, so the initial bind comes from the post in
        // initView instead.
        if (isCameraBound) {
            startCamera()
        }
    }

    /**
     * Rebuilds the mark view from binding and places it on the preview. Nothing happens when
     * binding is null. The saved left and top are reused when they are valid; otherwise defaults
     * apply, and the chosen values are written back into binding.
     */
    fun placeCameraMark() {
        if (binding != null) {
            val markContainer = findViewById<FrameLayout>(R.id.home_camera_mark)
            val previewView = findViewById<PreviewView>(R.id.home_camera_previewView)
            // Old mark views are removed, so repeated calls never stack marks.
            markContainer.removeAllViews()
            val width = previewView.layoutParams.width
            val height = previewView.layoutParams.height
            // The cast requires the preview's parent to be a FrameLayout.
            val layoutParams: FrameLayout.LayoutParams =
                previewView.layoutParams as FrameLayout.LayoutParams
            // The container receives the preview's own LayoutParams object, so it covers the same
            // area, and later edits to previewLayoutParams move both views.
            markContainer.layoutParams = layoutParams
            val view = createMarkView()
            // Measuring with 0, 0 uses UNSPECIFIED specs, which gives the mark's natural size
            // before it is laid out.
            view.measure(0, 0)

            // Default left inset for marks that are not full width.
            val dp20 = dp(this, 20)
            // Types 9 and 13 span the preview width (-1 is MATCH_PARENT). All other types wrap
            // their content (-2).
            val layoutParams2 =
                if (binding!!.type == 9 || binding!!.type == 13) ViewGroup.LayoutParams(
                    -1,
                    -2
                ) else ViewGroup.LayoutParams(
                    -2,
                    -2
                )
            // Margins are needed because DragListener moves the mark by editing leftMargin and
            // topMargin.
            val markLayoutParams = ViewGroup.MarginLayoutParams(layoutParams2)
            // Keep the mark above the bottom edge of the preview
            val maxY = height - view.measuredHeight
            // Example: preview height 1439 and mark height 200 give maxY 1239. A saved top of 300
            // is kept; 1300 or the unset value -1 become 1239, which puts the mark on the bottom
            // edge.
            val y = if (binding!!.top != -1 && binding!!.top <= maxY) {
                binding!!.top
            } else {
                maxY
            }

            // A saved left is used whenever it is set, without a clamp. Otherwise full-width types
            // start at 0 and the rest at 20 dp.
            val x = if (binding!!.left != -1) {
                binding!!.left
            } else if (binding!!.type == 9 || binding!!.type == 13) {
                0
            } else {
                dp20
            }

            // Writing the values back into binding means the next rebuild, or a drag starting now,
            // begins from this position.
            markLayoutParams.topMargin = y
            markLayoutParams.leftMargin = x
            binding!!.left = x
            binding!!.top = y
            view.layoutParams = FrameLayout.LayoutParams(markLayoutParams)
            // The drag bounds are the preview's width and height from its layout params at this
            // moment. A later resize only applies after placeCameraMark runs again.
            view.setOnTouchListener(
                DragListener(
                    Ref.IntRef().apply { element = width }, Ref.IntRef().apply { element = height }, this
                )
            )
            markContainer.addView(view)
        }
    }

    /**
     * Reports whether the active network uses a known transport. The application context comes
     * from App.instance, and a missing ConnectivityManager gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the active network's capabilities are checked. Earlier versions fall
            // back to activeNetworkInfo.
            if (connectivityManager == null) {
                return false
            }

            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork)
            // && binds tighter than ||, so this reads: no capabilities, or none of Wi-Fi, cellular
            // and Ethernet. A VPN-only or Bluetooth-only network therefore returns false.
            if (networkCapabilities == null || !networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                ) && !networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                ) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            ) {
                return false
            }

            true
        } else if (connectivityManager == null) {
            false
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // Same precedence as above. Only Wi-Fi and mobile network types count as available.
            if (activeNetworkInfo == null || activeNetworkInfo.type != ConnectivityManager.TYPE_WIFI && activeNetworkInfo.type != ConnectivityManager.TYPE_MOBILE) {
                return false
            }

            true
        }
    }

    // Resets the overlay icons of the current stage and places the preview accordingly.
    fun applyStageLayout() {


        // Surface.ROTATION_0 through ROTATION_270 are the constants 0 to 3, so those cases are
        // modes 0 to 3, and 4 to 6 are written as plain numbers. Each collage case puts
        // captureMode back to 0, turns its cell icons back with rotateAnimEnd, and moves the
        // preview to the first-cell position that capturePhoto expects before its first shot.
        when (lastRotation) {

            // Mode 0 has no collage, so only the shown image is reset and captureMode is left
            // unchanged.
            Surface.ROTATION_0 -> {
                var ivStage0 = findViewById<ImageView>(R.id.home_camera_image_show)

                rotateAnimEnd(ivStage0, Surface.ROTATION_0)
            }

            // Modes 1 to 6 read cell icons through rootView!!, so rootView must still hold the
            // layout inflated for this mode.
            Surface.ROTATION_90 -> {


                // The next capture fills the first cell again.
                captureMode = 0
                val ivStage1Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_1_top_start_rl)
                rotateAnimEnd(ivStage1Start, Surface.ROTATION_0)
                val ivStage1End = rootView!!.findViewById<ImageView>(R.id.home_camera_1_top_end_rl)
                rotateAnimEnd(ivStage1End, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }

            Surface.ROTATION_180 -> {


                captureMode = 0
                val ivStage2Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_2_top_start_rl)
                rotateAnimEnd(ivStage2Start, Surface.ROTATION_0)
                val ivStage2BottomStart =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_2_bottom_start_rl)
                rotateAnimEnd(ivStage2BottomStart, Surface.ROTATION_0)
                val ivStage2Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_2_bottom_end_rl)
                rotateAnimEnd(ivStage2Bottom, Surface.ROTATION_0)
                val ivStage2Top = rootView!!.findViewById<ImageView>(R.id.home_camera_2_top_end_rl)
                rotateAnimEnd(ivStage2Top, Surface.ROTATION_0)

                // Mode 2 starts in the top-left cell. capturePhoto's first shot in mode 2 then
                // moves the preview to TOP|END.
                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0

            }

            Surface.ROTATION_270 -> {

                captureMode = 0
                val ivStage3Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_3_top_start_rl)
                rotateAnimEnd(ivStage3Start, Surface.ROTATION_0)
                val ivStage3End = rootView!!.findViewById<ImageView>(R.id.home_camera_3_top_end_rl)
                rotateAnimEnd(ivStage3End, Surface.ROTATION_0)

                // Mode 3 starts in the left column.
                previewLayoutParams?.gravity = Gravity.START
                previewLayoutParams?.topMargin = 0
            }

            // Mode 4 has three stacked rows and restarts at the top row.
            4 -> {

                captureMode = 0
                val ivStage11End = rootView!!.findViewById<ImageView>(R.id.home_camera_11_top_rl)
                rotateAnimEnd(ivStage11End, Surface.ROTATION_0)
                val ivStage11Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_11_bottom_rl)
                rotateAnimEnd(ivStage11Bottom, Surface.ROTATION_0)
                val ivStage11Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_11_left_rl)
                rotateAnimEnd(ivStage11Start, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }

            // Mode 5 also restores the full-width, half-height size, because capturePhoto shrinks
            // the preview to half width for its lower cells.
            5 -> {

                captureMode = 0
                val ivStage13Top = rootView!!.findViewById<ImageView>(R.id.home_camera_13_top_rl)
                rotateAnimEnd(ivStage13Top, Surface.ROTATION_0)
                val ivStage13Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_13_bottom_rl)
                rotateAnimEnd(ivStage13Bottom, Surface.ROTATION_0)
                val ivStage13Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_13_left_rl)
                rotateAnimEnd(ivStage13Start, Surface.ROTATION_0)

                // Only this case reassigns the params to the view, which applies the size change
                // immediately.
                previewLayoutParams?.gravity = Gravity.TOP
                previewLayoutParams?.topMargin = 0
                previewLayoutParams?.width = previewSize!!.width
                previewLayoutParams?.height = previewSize!!.height / 2

                val pv = findViewById<PreviewView>(R.id.home_camera_previewView)
                pv.layoutParams = previewLayoutParams


            }

            // Mode 6 is the 2 × 3 grid and restarts at the top-left cell.
            6 -> {

                captureMode = 0
                val ivStage12Start =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_top_start_rl)
                rotateAnimEnd(ivStage12Start, Surface.ROTATION_0)
                val ivStage12End =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_top_rl)
                rotateAnimEnd(ivStage12End, Surface.ROTATION_0)
                val ivStage12Bottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_bottom_rl)
                rotateAnimEnd(ivStage12Bottom, Surface.ROTATION_0)

                val ivStage12BottomStart =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_bottom_start_rl)
                rotateAnimEnd(ivStage12BottomStart, Surface.ROTATION_0)
                val ivStage12StartTop =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_left_top_rl)
                rotateAnimEnd(ivStage12StartTop, Surface.ROTATION_0)
                val ivStage12StartBottom =
                    rootView!!.findViewById<ImageView>(R.id.home_camera_12_left_bottom_rl)
                rotateAnimEnd(ivStage12StartBottom, Surface.ROTATION_0)

                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }
        }
    }


    /**
     * Setup order matters: previewSize must exist before updatePreviewLayout, the executor before
     * any bind, cameraBinder (from initCamera) before the palaces click, and previewLayoutParams
     * before updatePreviewLayout writes into it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        // Both preference flags are written as true every time the screen opens.
        PreferenceStore.put("isedit", true)
        PreferenceStore.put("isFirst", true)

        ImmersiveBarHelper.applyBackground(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))

        // 获取 Intent 中的数据
        isTake = intent.getBooleanExtra("isTake", false)
        intent.getIntExtra("type", 1)
        // The mark description arrives as a Serializable extra. Without it, binding stays null and
        // no mark is placed.
        binding = intent.getSerializableExtra("YWTWSGZR") as CameraBinding?


        previewSize = Size(screenWidth, (screenWidth * aspectRatio).toInt())

        // Must exist before the first bind, because bindCameraUseCases gives this executor to the
        // analyzer.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers callbacks on the calling thread's looper, here the main thread,
        // so the display listener runs on the UI thread.
        displayManager.registerDisplayListener(displayListener, null)
        // Posting waits until the preview is attached, so display is no longer null. The first
        // startCamera comes from here, through updateCameraUi.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            displayId = findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
            updateCameraUi()
        }


        // Creates cameraBinder and its layout-state listener.
        initCamera()

        // Keeps the preview's own params object. This cast assumes the preview sits in a
        // FrameLayout.
        previewLayoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        // lastRotation is 0 at this point, so this sizes the single preview and places the mark.
        updatePreviewLayout()


        // The on-screen back arrow goes through the same stage logic as the system back press.
        ViewClickUtils.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_back)
        ) { onBackPressed() }

        // The new ratio is applied through ProportionAction, which lays out and rebinds in that
        // order.
        ViewClickUtils.setOnClickInterval(
            findViewById<TextView>(R.id.home_camera_image_proportion),
            100L
        ) {
            launchWithPermission(
                ProportionAction(this)
            )
        }

        // Camera switching goes through SwitchAction, which checks the camera permission first.
        ViewClickUtils.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_switch)
        ) {
            launchWithPermission(
                SwitchAction(this)
            )
        }

        // Opens collage mode selection through JigsawAction.
        ViewClickUtils.setOnClickInterval(
            findViewById<TextView>(R.id.home_camera_image_jigsaw),
            500L
        ) {
            launchWithPermission(
                JigsawAction(this)
            )
        }

        // 拼图返回按钮(连拍)
        ViewClickUtils.setOnClick(
            findViewById<ImageView>(R.id.home_camera_jigsaw_return)
        ) {
            // Leaves collage mode: the burst goes back to 1, lastRotation to 0, the icons to their
            // defaults and the mark entries to visible, and then updatePreviewLayout rebuilds the
            // single preview.
            setCapturing(!isCameraReady())
            // Resetting captureMode2 here does not rebind the camera.
            captureMode2 = 1
            // 顶部对应设置
            val icon = resources.getDrawable(2131558450, null)
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                null,
                icon,
                null,
                null
            )

            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                View.GONE

            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

            // Must come before updateMultiModelItem, which picks its layout from lastRotation.
            setRotation(Surface.ROTATION_0)

            // 右侧设置
            val icon2 = resources.getDrawable(2131558459, null)
            // The bounds are set first for the same reason as with the continuous icon:
            // setCompoundDrawables uses the drawable's current bounds.
            icon2.setBounds(0, 0, icon2.minimumWidth, icon2.minimumHeight)
            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                null,
                icon2,
                null,
                null
            )

            // In single mode the continuous button replaces the palaces button and the return
            // arrow.
            findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE

            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                View.VISIBLE

            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                View.VISIBLE

            // updateMultiModelItem is updatePreviewLayout, which with mode 0 restores the
            // full-size preview and places the mark again.
            updateMultiModelItem()
        }

        // 九宫格
        ViewClickUtils.setOnClick(
            findViewById<TextView>(R.id.home_camera_image_palaces)
        ) {
            // targetSize is cameraBinder. It receives the palaces view and the current mode.
            if (targetSize != null) {
                targetSize?.changeData(findViewById<TextView>(R.id.home_camera_image_palaces))
                targetSize?.updateTargetSize(lastRotation)
            }
        }


        // 拍照
        ViewClickUtils.setOnClickInterval(
            findViewById<ImageView>(R.id.home_camera_image_take_picture),
            1000L
        ) {
            // Without the camera permission the shutter goes to updateState instead of capturing.
            if (PermissionChecker(this@CameraActivity).hasPermission(Manifest.permission.CAMERA)) {
                // When the burst count is 1 the capture fires at once; otherwise every control is
                // hidden and only the cancel button stays visible during the countdown.
                if (captureMode2 == 1) {
                    triggerCaptureAction()
                } else {
                    // setOrientation only stores backPressAction. 2 makes back press stop the
                    // countdown.
                    setOrientation(2)
                    findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE

                    findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                    findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                        View.GONE


                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                        View.GONE

                    // 取消按钮
                    findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.VISIBLE
                    //拍照
                    startCountdown()
                }
            } else {
                // Reaches checkPermission, whose callback rebinds the camera.
                updateState(0, true)
            }
        }
        //倒计时取消
        ViewClickUtils.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_cancel)
        ) {
            // Stops both the timer and any burst already running, then restores the capture UI.
            countDownTimer.cancelCountdown()
            if (pendingCapture != null) {
                pendingCapture?.cancel()
            }
            // exitCamera posts showCaptureUi to the UI thread, so starting it from the IO
            // dispatcher is harmless for the views.
            CoroutineScope(Dispatchers.IO).launch {
                exitCamera()
            }
        }
        // 连拍
        ViewClickUtils.setOnClickInterval(
            findViewById<TextView>(R.id.home_camera_image_continuous),
            500L
        ) {
            launchWithPermission(
                ContinuousAction(this)
            )
        }
        // 连拍提示关闭
        ViewClickUtils.setOnClick(
            findViewById<ImageView>(R.id.home_camera_tip_close)
        ) {
            // Closing the tip falls back to single shots without rebinding the camera.
            captureMode2 = 1

            // 顶部对应设置
            val icon = resources.getDrawable(2131558450, null)
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                null,
                icon,
                null,
                null
            )

            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                View.GONE

            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                View.VISIBLE
            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                View.VISIBLE
        }

        // Handler for the collage return button.
        ViewClickUtils.setOnClick(
            findViewById<TextView>(R.id.home_camera_image_return)
        ) {
            // Resets the collage cells and the preview position first. triggerDisplayChange is
            // showCameraControls, which shows the controls 200 ms later.
            triggerReinitialize()
            triggerDisplayChange()
        }

        // 上传按钮

        ViewClickUtils.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_upload)
        ) {
            // The picker runs as UploadAction, with the storage permission set and request code 1.
            runWithPermissions(
                storagePermission(),
                1,
                UploadAction(this)
            )
        }
        // 右侧水印跳转
        ViewClickUtils.setOnClick(
            findViewById<LinearLayout>(R.id.ll_shuiyin)
        ) {
            // The mark dialog opens through ShuiyinAction.
            launchWithPermission(
                ShuiyinAction(this)
            )
        }
        // 位置水印跳转
        ViewClickUtils.setOnClick(
            findViewById<LinearLayout>(R.id.ll_weizhi_nom)
        ) {
            // MarkVisibilityAction runs for the location entry.
            launchWithPermission(
                WeizhiAction(this)
            )
        }


        // Places the mark handed in through the intent.
        if (binding != null) {
            placeCameraMark()
        }
    }

    /**
     * Inflates the mark layout for binding.type and, for some layouts, fills in the place text. An
     * unknown or null type falls back to default1 with text.
     */
    fun createMarkView(): View {
        // Written by requestLocation as "city·aoiName" or "city·district".
        val city = PreferenceStore.getString("location_city_aoiname")
        // The second value marks layouts whose home_mark2_time view gets the place text. Each
        // layout paired with true must contain that view, or setting its text fails.
        val (layoutRes, appendDot) = when (binding?.type) {
            1 -> R.layout.default1 to true
            2 -> R.layout.mark2 to false
            3 -> R.layout.mark3 to true
            4 -> R.layout.mark4 to false
            5 -> R.layout.mark5 to false
            6 -> R.layout.mark6 to false
            7 -> R.layout.mark7 to true
            8 -> R.layout.mark8 to true
            9 -> R.layout.mark9 to false
            10 -> R.layout.defaultwf1 to false
            11 -> R.layout.defaultwf2 to false
            12 -> R.layout.defaultwf3 to false
            13 -> R.layout.defaultwf4 to true
            14 -> R.layout.defaultwf5 to false
            15 -> R.layout.defaultwf6 to false
            else -> R.layout.default1 to true
        }

        // Inflating with a null root drops the root's layout params from the XML. placeCameraMark
        // sets its own params afterwards.
        val markView = LayoutInflater.from(this).inflate(layoutRes, null)

        // With no stored place, a fixed fallback text is shown instead.
        if (appendDot) {
            val textView = markView.findViewById<TextView>(R.id.home_mark2_time)
            if (city.isNullOrEmpty()) {
                textView.text = "我在这里"
            } else {
                textView.text = city
            }
        }
        return markView
    }
    /**
     * Takes one burst frame into outputDirectory. Unlike capturePhoto, it reports the result only
     * on the last index of the burst.
     */
    fun takePhoto(index: Int) {
        // Throws when no bind has produced an ImageCapture yet.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()

        // The mirror flag is the inverse of the "camera_mirror" preference, which defaults to true
        // for the back lens and false for the front. With the preference unset, back shots are not
        // flipped and front shots are.
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
             metadata.isReversedHorizontal = !PreferenceStore.getInstance().getBoolean("camera_mirror", true)
        }else{
            metadata.isReversedHorizontal = !PreferenceStore.getInstance().getBoolean("camera_mirror", false)
        }

        // Creates the folder when missing. mkdirs also creates any missing parent folders.
        if (!File(getLazyString()).exists()) {
            File(getLazyString()).mkdirs()
        }
        // Named by the current millisecond. The 200 ms gap between burst shots keeps the names
        // distinct.
        val file = File(getLazyString(), System.currentTimeMillis().toString() + ".png")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()
        // The callbacks run on cameraExecutor, so view work inside them is posted with
        // runOnUiThread.
        imageCapture.takePicture(outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Falls back to the file's own Uri when ImageCapture reports no saved Uri.
                setImageUri(outputFileResults.savedUri ?: Uri.fromFile(file))
                runOnUiThread {
                    // The preview is hidden and the photo just saved is shown in its place.
                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                    Glide.with(this@CameraActivity).load(getImageUri()).into(findViewById<ImageView>(R.id.home_camera_image_show))
                }
                val filePath = filePath(this@CameraActivity, getImageUri())
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"+filePath)))
                // Only the last capture of the burst shows the
                // toast and resets the screen; captures with other indexes save without feedback.
                if (index == captureMode2 - 1) {
                    // Example: with captureMode2 = 5 the indexes run from 0 to 4, and only index 4
                    // shows the toast and resets the screen.
                    runOnUiThread {
                        triggerReinitialize(this@CameraActivity)
                        ToastUtils.show("已保存到相册")
                        delayedReset(this@CameraActivity)
                    }
                }
            }
        })
    }

    /**
     * Renders markView into a bitmap of the same size, draws the mark container on top when it is
     * visible, and saves the result to the gallery. Any exception, including the zero size
     * produced by a null markView, is swallowed, and then neither the toast nor the reset happens.
     */
    fun handlePhotoClick(outputFileUri: Uri?, markView: View?) {
        try {
            // ARGB_8888 keeps transparency, so areas of markView that are not drawn stay clear.
            var finalBitmap = Bitmap.createBitmap(
                markView?.width ?: 0,
                markView?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )
            val finalCanvas = Canvas(finalBitmap)
            markView?.draw(finalCanvas)
            // The container is drawn at 0, 0 onto a canvas the size of markView, so anything
            // beyond that size is clipped.
            val markBit =findViewById<FrameLayout>(R.id.home_camera_mark)
                    if (markBit.visibility == View.VISIBLE) {
                        val watermark = Bitmap.createBitmap(
                            markView?.width ?: 0,
                            markView?.height ?: 0,
                            Bitmap.Config.ARGB_8888
                        )

                        val watermarkCanvas = Canvas(watermark)
                        val jcImageView = findViewById<FrameLayout>(R.id.home_camera_mark)
                        jcImageView?.draw(watermarkCanvas)
                        finalCanvas.drawBitmap(
                            watermark,
                            0f,
                            0f,
                            null
                        )
                    }

            // finalBitmap is never null here, so the block always runs.
            finalBitmap?.let {
                try {
                    // The label is cast to String. A label of another CharSequence type throws,
                    // which is caught by the outer catch.
                    val appName =
                        packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(
                                packageName,
                                0
                            )
                        ) as String

                    // Before Android Q the file is written directly into DCIM. From Q on it goes
                    // through MediaStore with a relative path.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapToDcim(appName, it)
                    } else {
                        saveBitmapToGallery(this, appName, it)
                    }
                    // The bitmap is recycled only after it has been saved, then a garbage
                    // collection is requested.
                    if (!finalBitmap.isRecycled) {
                        finalBitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Reached only if nothing above threw, including a failed save that was caught without
            // rethrowing.
            ToastUtils.show("已保存到相册")
            applyStageLayout()
            showCameraControls()

        } catch (e: Exception) { }

    }

/**
 * The grid shown is chosen by lastRotation, and every cell is sized from previewSize, so
 * previewSize must be set before updatePreviewLayout runs.
 */
    // Sizes the preview and inflates the matching grid of image slots for the current mode.
    fun updatePreviewLayout() {
        // Runs for every mode, including values outside 0 to 6, which only reach this reset.
        ViewUtils.resetSize(findCachedView(R.id.home_camera_image_show) as ImageView, 0)
        // Example with a 1080 × 1439 previewSize: mode 2 cells are 540 × 719, mode 4 rows 1080 ×
        // 479, mode 6 cells 540 × 479, and mode 5 has a 1080 × 719 top cell and two 540 × 719
        // cells below it. The preview is sized to one cell, the first one.
        when (lastRotation) {
            // Only mode 0 places the mark. Collage modes leave the mark container as it was.
            0 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                placeCameraMark()
                val params = (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams;
                params.width = previewSize.width
                params.height = previewSize.height
                (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams = params
            }
            // Each collage case replaces rootView with a new inflation, so the cell images from
            // the previous layout are gone.
            1 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                // The numeric ids are the layout and cell resources for this mode. Each cell gets
                // new LinearLayout params, so its parent must be a LinearLayout.
                rootView = LayoutInflater.from(this).inflate(2131493074, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(2131297063)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                rootView?.findViewById<ImageView>(2131297064)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
            }
            // Mode 2: four cells, each half width and half height.
            2 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView =LayoutInflater.from(this).inflate(2131493077, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(R.id.four_image_view_one)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(R.id.four_image_view_two)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(R.id.four_image_view_three)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(R.id.four_image_view_four)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
            }
            3 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView = LayoutInflater.from(this).inflate(2131493076, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(2131297073)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height)
                rootView?.findViewById<ImageView>(2131297074)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height)
            }
            // Mode 4: three full-width rows of a third of the height each.
            4 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView =LayoutInflater.from(this).inflate(2131493073, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 3
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(2131297059)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
                rootView?.findViewById<ImageView>(2131297060)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
                rootView?.findViewById<ImageView>(2131297061)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
            }
            // Mode 5: one full-width half-height cell on top and two half-width cells below. The
            // preview starts at the top cell's size.
            5 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView = LayoutInflater.from(this).inflate(2131493072, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(2131297055)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                rootView?.findViewById<ImageView>(2131297056)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                rootView?.findViewById<ImageView>(2131297057)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
            }
            // Mode 6: six cells of half width and a third of the height, in three rows of two.
            6 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                rootView = LayoutInflater.from(this).inflate(2131493075, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(rootView)
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height / 3
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                rootView?.findViewById<ImageView>(R.id.six_image_view_one)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_two)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_three)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_four)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_five)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                rootView?.findViewById<ImageView>(R.id.six_image_view_six)?.layoutParams = LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
            }
        }
    }

    /** 根据宽高计算最接近的宽高比（4:3 或 16:9） */
    private fun calculateAspectRatio(width: Int, height: Int): Int {
        // Returns a CameraX AspectRatio constant for whichever of 4:3 and 16:9 lies closer to the
        // long side divided by the short side.
        val ratio4_3 = 4.0 / 3.0
        val ratio16_9 = 16.0 / 9.0
        // Orientation doesn't matter, because the longer side is always divided by the shorter. A
        // zero short side gives Infinity, which falls to 4:3; two zero sides give NaN, which falls
        // to 16:9.
        val screenRatio = maxOf(width, height).toDouble() / minOf(width, height)
        // Example: 1080 × 2400 gives 2.222, which is 0.889 from 4:3 and 0.444 from 16:9, so 16:9.
        // 1536 × 2048 gives 1.333, so 4:3. Ties go to 4:3.
        return if (abs(screenRatio - ratio4_3) <= abs(screenRatio - ratio16_9)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Null until the first save callback sets it.
     */
    fun getImageUri(): Uri? {
        return photoUri
    }



    /** 恢复拍摄界面：显示预览和拍摄控件，隐藏完成面板和取消按钮 */
    private fun showCaptureUi() {
        // Also hides the countdown text and the cancel button.
        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
        // During a 5- or 10-shot burst the tip stays up and the mark entries stay hidden, as
        // ContinuousAction left them.
        if (captureMode2 > 1) {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.GONE
    }

    /** 获取预览区域可用的剩余高度（屏幕高度减去顶部控件底部） */
    private fun getRemainingHeight(): Int {
        // Screen height from getMetrics, minus the top bar's bottom edge from its last layout.
        // Before the first layout that edge is 0, so the full height is returned.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        findViewById<RelativeLayout>(R.id.home_camera_top_all).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // bottom comes from layout, not from the measure call above it.
        val bottom = findViewById<RelativeLayout>(R.id.home_camera_top_all).bottom
        return height - bottom
    }

    /** 将位图保存到系统相册 DCIM 目录，并通知媒体扫描器刷新 */
    private fun saveBitmapToDcim(folderName: String, bitmap: Bitmap) {
        // Used below Android Q. Writes into DCIM/<folderName> and creates the folder when needed.
        val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + folderName)
        if (!directory.exists() || !directory.isDirectory) {
            // If the folder cannot be created, the save is dropped silently.
            if (!directory.mkdirs()) {
                return
            }
        }
        try {
            // createTempFile appends a unique part to "IMG_", so repeated saves never overwrite
            // one another.
            val imageFile = File.createTempFile("IMG_", ".png", directory)
            val output = FileOutputStream(imageFile)
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            output.flush()
            output.close()
            // Called only when the write succeeded. An IOException ends the save with nothing
            // reported.
            MediaScanner.scanFile(applicationContext, imageFile)
        } catch (e: IOException) {
        }
    }

    // 请求定位

    private fun requestLocation() {
        // Swaps the location entry for a progress bar until the result arrives, and both are
        // restored first thing in onResult.
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE

        // The listener replaces whatever listener the location manager held before.
        LocationManager2.instance.getInstance()
            .setListener(object : LocationManager2.LocationListener {
                override fun onResult(city: CityInfo) {
                    findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE

                    // Any state other than 1 is treated as failure. The toast then says why: no
                    // network, then location switched off, and otherwise a general failure.
                    if (city.state != 1) {

                        if (isNetworkAvailable()) {
                            if(isGpsEnabled()) {

                                ToastUtils.showToast("定位失败")
                                //定位已经开启
                            }else{
                                ToastUtils.showToast("请打开系统定位开关")
                            }

                        } else {
                            ToastUtils.showToast("请连接网络")
                        }

                    } else {

                        // Prefers the area name. When it is empty, the district is stored instead.
                        if (city.aoiName.isNullOrEmpty()){
                            PreferenceStore.putString("location_city_aoiname", city.city + "·" + city.district)
                        }else {
                            PreferenceStore.putString("location_city_aoiname", city.city + "·" + city.aoiName)
                        }
                        // Coordinates are stored as strings.
                        PreferenceStore.putString("location_city_latitude", city.latitude.toString())
                        PreferenceStore.putString("location_city_longitude", city.longitude.toString())
                        // Rebuilds the mark so that createMarkView picks up the new place text.
                        triggerRotationUpdate(this@CameraActivity)
                        // A null callback means the place is only stored.
                        if (resultCallback!=null){
                            resultCallback!!.onLocationUpdated()
                        }

                    }
                }
            })
    }

    /** 启动相机，获取 CameraProvider 并绑定用例 */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        // Asynchronous: the listener runs on the main executor once the provider is ready. CameraX
        // expects bindToLifecycle on the main thread, and every call replaces the whole bind.
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // If the future fails, bindCameraUseCases returns without binding anything.
        cameraProviderFuture.addListener({
            bindCameraUseCases(cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))
    }

    // Saves a photo into the external cache directory, then shows it in the slot of the current layout mode.
    fun capturePhoto() {
        // Saves a JPEG into the external cache and, on the UI thread, puts it into the current
        // layout. Mode 0 shows the full photo; collage modes fill the cell numbered by captureMode
        // and move the preview onto the next cell.
        val imageCapture = this.imageCapture
        // Only a null ImageCapture reaches the throw at the end.
        if (imageCapture != null) {
            val metadata: ImageCapture.Metadata = ImageCapture.Metadata()
            // Same inverted "camera_mirror" rule as takePhoto.
            metadata.isReversedHorizontal = if (this.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                !PreferenceStore.getInstance().getBoolean("camera_mirror", true)
            }
            else {
                !PreferenceStore.getInstance().getBoolean("camera_mirror", false)
            }
            // Millisecond precision keeps shots taken within the same second in separate files.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
            // With no usable external cache directory the method returns without capturing or
            // reporting anything.
            val externalCacheDir = getExternalCacheDir()
            if (null != externalCacheDir && externalCacheDir.exists() && externalCacheDir.isDirectory) {
                // Example name: /…/2024-… style timestamp is not used; the format gives
                // year-month-day-hour-minute-second-millis followed by .jpg.
                val str = externalCacheDir.absolutePath + String.format("/%s.jpg", simpleDateFormat.format(System.currentTimeMillis()))
                val file = File(str)
                // An IOException from createNewFile is not caught and escapes to the caller.
                file.createNewFile()
                if (file.exists()) {
                    // The callbacks run on cameraExecutor. All view work is posted to the UI
                    // thread below.
                    imageCapture.takePicture(
                        ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build(),
                        cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {

                            override fun onError(exc: ImageCaptureException) {
                                exc.printStackTrace()
                            }

                            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                                // File outputs fall back to the file's own Uri when ImageCapture
                                // gives none.
                                var savedUri: Uri?
                                savedUri = output.savedUri
                                if (savedUri == null) {
                                    savedUri = Uri.fromFile(file)
                                }
                                setImageUri(savedUri)
                                // The left bar is hidden for every mode.
                                runOnUiThread {
                                    findViewById<LinearLayout>(R.id.home_camera_left_all).setVisibility(View.GONE)
                                    // The mode is read when the save completes, not when the
                                    // shutter was pressed.
                                    when (getLastRotation(this@CameraActivity)) {
                                        // Single shot: backPressAction becomes 1, the photo
                                        // replaces the preview, and the return and upload buttons
                                        // appear.
                                        0 -> {
                                            // Started by the picker: the photo goes back to it.
                                            if (isTake) { setResult(RESULT_OK, Intent().putExtra("imageUri", file.absolutePath)); finish() }
                                            // finish() does not return, so these UI steps still
                                            // run on an activity that has been asked to finish.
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
                                        // Two rows. The first shot fills the top cell and moves
                                        // the preview down by half the height; the second fills
                                        // the bottom cell and ends the set.
                                        1 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            // captureMode 0 means the first cell. backPressAction
                                            // becomes 3 for each collage shot.
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // Example: a height of 1439 gives a top margin of
                                                // 719.
                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                // The cast throws if rootView is null or lacks this
                                                // cell, so rootView must still be this mode's
                                                // layout.
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297063) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                // Last cell: captureMode goes back to 0, every
                                                // control except upload and return is hidden, and
                                                // the preview is moved back to the top.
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
                                        // 2 × 2 grid filled in reading order: top-left, then
                                        // TOP|END, then the bottom-left half with START, then the
                                        // bottom-right half with END, and the set ends.
                                        2 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            // After the first cell the preview moves to the
                                            // top-right cell.
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // topMargin stays 0 from applyStageLayout, so only
                                                // the gravity moves it.
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP or Gravity.END
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297076) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                // Second row, left cell.
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 2)
                                                    // Example: a height of 1439 gives 719.
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297077) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                }else{
                                                    // Second row, right cell. The next shot completes
                                                    // the grid.
                                                    if(getRetryCount(this@CameraActivity) == 2){
                                                        setRetryCount(this@CameraActivity, 3)
                                                        getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                        getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                        Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297078) as ImageView)
                                                        findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                        findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                        findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                        findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                    }else{
                                                        if(getRetryCount(this@CameraActivity) == 3){
                                                            // Fourth shot: the counter resets and the finished
                                                            // grid is shown with upload enabled.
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
                                        // Two columns: the first shot moves the preview to the
                                        // right column, and the second ends the set.
                                        3 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // Only the gravity changes. The height stays full.
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297073) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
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
                                        // Three rows. The preview steps down a third of the height
                                        // after each of the first two shots.
                                        4 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 3
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // Example: 1439 / 3 = 479.
                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297059) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 2)
                                                    // Integer division happens first: 1439 / 3 * 2 =
                                                    // 958, not 959.
                                                    getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3 * 2
                                                    Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297060) as ImageView)
                                                    findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                    findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                    findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                    getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                }else{
                                                    if(getRetryCount(this@CameraActivity) == 2){
                                                        // The third row completes the column, and the
                                                        // counter resets.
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
                                        // 2 × 3 grid filled left then right across each row, with
                                        // topMargin 0, then a third, then two thirds of the
                                        // height.
                                        6 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                            getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 3
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                setRetryCount(this@CameraActivity, 1)
                                                // First cell done; the preview moves to the
                                                // top-right cell.
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.TOP or Gravity.END
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297066) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                if(getRetryCount(this@CameraActivity) == 1){
                                                    setRetryCount(this@CameraActivity, 2)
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
                                                            // Third row, left cell: 1439 / 3 * 2 = 958.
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
                                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 3 * 2
                                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.END
                                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297070) as ImageView)
                                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                                            }else{
                                                                // Sixth shot: the counter resets and the full grid
                                                                // is shown.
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
                                        // One wide top cell, then two half cells. Only this mode
                                        // reassigns the params to the preview, so its size changes
                                        // take effect right away.
                                        5 -> {
                                            setOrientation(this@CameraActivity, 3)
                                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.home_camera_image_return).setVisibility(View.VISIBLE)
                                            // After the wide top cell the preview shrinks to half
                                            // width and moves to the lower left.
                                            if(getRetryCount(this@CameraActivity) == 0){
                                                // Example: 1080 × 1439 becomes 540 × 719.
                                                getPreviewLayoutParams(this@CameraActivity)?.width = getTargetSize2(this@CameraActivity).width / 2
                                                getPreviewLayoutParams(this@CameraActivity)?.height = getTargetSize2(this@CameraActivity).height / 2
                                                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(getPreviewLayoutParams(this@CameraActivity))

                                                setRetryCount(this@CameraActivity, 1)
                                                // Lower-left cell, START at half the height.
                                                getPreviewLayoutParams(this@CameraActivity)?.gravity = Gravity.START
                                                getPreviewLayoutParams(this@CameraActivity)?.topMargin = getTargetSize2(this@CameraActivity).height / 2
                                                Glide.with(this@CameraActivity).load(getImageUri()).into(getRootView(this@CameraActivity)?.findViewById<ImageView?>(2131297055) as ImageView)
                                                findViewById<ImageView>(R.id.home_camera_image_back).setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.home_camera_image_proportion).setVisibility(View.GONE)
                                                findViewById<ImageView>(R.id.home_camera_image_switch).setVisibility(View.VISIBLE)
                                                findViewById<ImageView>(R.id.home_camera_image_upload).setVisibility(View.GONE)
                                            }else{
                                                // Lower-right cell, END at the same height.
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
                                                    // Third shot: the counter resets and the preview is
                                                    // restored to the top cell's size and position.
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
                                                        // This restores the same size that applyStageLayout
                                                        // sets for mode 5.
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
                    // The callbacks above run later, and this return happens right after the
                    // capture is queued.
                    return
                }
                // Reached when the file could not be created.
                return
            }
            // Reached when the cache directory is missing or is not a directory.
            return
        }
        // Reached only when no ImageCapture is bound.
        throw IllegalStateException("Camera initialization failed.")
    }

    fun switchCamera(){
        // Any selector other than the default back camera switches to back, and back switches to
        // front.
        cameraSelector = if(cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA)
            CameraSelector.DEFAULT_FRONT_CAMERA
        else CameraSelector.DEFAULT_BACK_CAMERA
        // The rebind unbinds all use cases first, so the old lens is released.
        startCamera()
    }
    /**
     * Starts the timer behind a burst. The burst runs when the timer finishes.
     */
    fun startCountdown() {
        // The listener object supplies three callbacks: tick, finish and cancel.
        countDownTimer.ЙЙㄜЙЮЮ戴(object : u311cu311cu419u42eu419u6234u42e() {
            // Shows the seconds remaining on every tick.
            override fun ㄜЙ戴ㄜЮЙЙ戴(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility=View.VISIBLE
                // Integer division: 4300 shows 4, and anything under 1000 shows 0.
                val remainingTime = millisUntilFinished / 1000
                findViewById<TextView>(R.id.home_camera_chronometer).text =
                    "${remainingTime}"
            }

            // The launched job is stored so that cancel and back press can stop the remaining
            // shots.
            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility=View.GONE
                // The launched job is kept in pendingCapture.
                pendingCapture = CoroutineScope(Dispatchers.Main).launch {

                    // Runs on Main. takePhoto only queues captures, so this coroutine never blocks
                    // the UI thread.
                    afterCountdownFinished(this@CameraActivity)
                }

            }

            // Empty on purpose: the cancel button restores the UI itself through exitCamera.
            override fun onCancel() {
            }

        })
    }
    /**
     * Used by requestLocation to pick its failure message.
     */
    fun isGpsEnabled(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked. Network-based location does not count.
        val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return gps
    }
    @SuppressLint("CheckResult")
    fun checkPermission(requestCode: Int, needUnitDb: Boolean) {
        // Once its callback runs, triggerCameraRefresh binds the camera again through startCamera.
        u419u6234u6234u6234u419u311cu311cu419u42e.ㄜㄜЙЮЙ戴Ю(this, u419u6234u6234u6234u419u311cu311cu419u42e.ЮㄜЮ戴(), 2) {
            triggerCameraRefresh()
        }
    }
    /**
     * Recomputed on every read. getMetrics reports the area available to the app, which can
     * exclude system bars.
     */
    val screenWidth: Int get() {
        val dm = DisplayMetrics()
        // Example: a 1080 px wide screen gives previewSize widths of 1080.
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    fun setImageUri(uri: Uri) {
        photoUri = uri
    }
    /**
     * Brings back the capture controls. The mark entries return only in mode 0, because collage
     * and burst screens keep them hidden.
     */
    fun showCameraControls(){
        // The 200 ms delay runs on Main in a scope that is not tied to the activity.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                View.VISIBLE
            // Reads lastRotation when the delay ends, so a mode change during the delay is
            // respected.
            if (getLastRotation() == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Used from Android Q on. The fileName parameter is the DCIM subfolder, and the file name
     * itself comes from the clock.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapToGallery(context: Activity, fileName: String, sourceBitmap: Bitmap) {
        // Example: a save at a given millisecond becomes IMG_<millis>.jpg.
        val filename = "IMG_${System.currentTimeMillis()}.jpg"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH places the image under DCIM/<fileName>, so no storage path is built by
            // hand.
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$fileName")
        }
        val resolver = context.contentResolver
        // Falls back to the internal collection when external storage is not mounted.
        val uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)
        }
        // A failed insert returns null, and then nothing is written.
        uri?.let {
            try {
                // An IOException while writing is printed and the save ends. The inserted row then
                // has no image data.
                val outputStream = resolver.openOutputStream(it)
                // The bitmap is compressed as JPEG at full quality.
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream?.flush()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_camera

    override fun onAfterLayout() {
    }

    /**
     * Must run before previewLayoutParams is read and before the palaces button is used.
     */
    fun initCamera() {
        cameraBinder = CameraBinder(this)
        // When the binder reports a state, the mode is stored and the preview is rebuilt first.
        // The palaces icon is then updated for states 1 to 6.
        cameraBinder.setListener(object : CameraBinder.CameraBinderListener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun applyLayoutState(state: Int) {
                // 添加旋转触发点
                setRotation(this@CameraActivity, state)
                triggerUpdate(this@CameraActivity)

                // States outside 1 to 6, including 0, change the layout but leave the palaces icon
                // as it is.
                when (state) {
                    1 -> {

                        val drawable = resources.getDrawable(2131558459, null)
                        // 设置图标大小
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        // 将图标设置到TextView的顶部
                        (findCachedView(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                    }
                    2 -> {
                        val drawable = resources.getDrawable(2131558460, null)
                        // 设置图标大小
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        // 将图标设置到TextView的顶部
                        (findCachedView(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                    }
                    3 -> {
                        val drawable = resources.getDrawable(2131558461, null)
                        // 设置图标大小
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        // 将图标设置到TextView的顶部
                        (findCachedView(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                    }
                    4 -> {
                        val drawable = resources.getDrawable(2131558462, null)
                        // 设置图标大小
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        // 将图标设置到TextView的顶部
                        (findCachedView(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                    }
                    5 -> {
                        val drawable = resources.getDrawable(2131558463, null)
                        // 设置图标大小
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        // 将图标设置到TextView的顶部
                        (findCachedView(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                    }
                    6 -> {
                        val drawable = resources.getDrawable(2131558464, null)
                        // 设置图标大小
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        // 将图标设置到TextView的顶部
                        (findCachedView(R.id.home_camera_image_palaces) as TextView).setCompoundDrawables(null, drawable, null, null)
                    }
                }
            }
        })
    }


    /**
     * Entries are never removed. That is correct only for views that stay in the activity layout
     * for its whole life, and the cached ids all belong to the main layout, not to rootView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    // Looks up a view by id and caches it once found
    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    // The forms in which the members above reach the fields and functions they name
    private fun findCachedViewById(id: Int) = findCachedView(id)
    /**
     * Default argument lets callers use this activity or pass one in.
     */
    fun getLastRotation(activity: CameraActivity = this) = activity.lastRotation
    fun setRotation(rotation: Int) { lastRotation = rotation }
    private fun setRotation(activity: CameraActivity, rotation: Int) = activity.setRotation(rotation)
    private fun getPreviewLayoutParams(activity: CameraActivity) = activity.previewLayoutParams
    private fun getTargetSize2(activity: CameraActivity) = activity.previewSize
    private fun getRootView(activity: CameraActivity) = activity.rootView
    /**
     * captureMode under another name: the index of the next collage cell.
     */
    private fun getRetryCount(activity: CameraActivity) = activity.captureMode
    private fun setRetryCount(activity: CameraActivity, count: Int) { activity.captureMode = count }
    /**
     * Only writes backPressAction.
     */
    private fun setOrientation(action: Int) { backPressAction = action }
    private fun setOrientation(activity: CameraActivity, action: Int) = activity.setOrientation(action)
    fun setCaptureMode2(mode: Int) { captureMode2 = mode }
    /**
     * Returns capturing, the flag the jigsaw return button flips.
     */
    fun isCameraReady() = capturing
    fun setCapturing(capturing: Boolean) { this.capturing = capturing }
    /**
     * The burst folder used by takePhoto.
     */
    fun getLazyString(): String = outputDirectory
    fun setMarkInfo(binding: CameraBinding?) { this.binding = binding }
    fun updateState(requestCode: Int, needUnitDb: Boolean) = checkPermission(requestCode, needUnitDb)

    // Steps the members above call by names of their own
    fun triggerReinitialize(activity: CameraActivity = this) = activity.applyStageLayout()
    /**
     * Restores the capture UI through showCaptureUi.
     */
    fun delayedReset(activity: CameraActivity = this) = activity.showCaptureUi()
    fun triggerRotationUpdate(activity: CameraActivity = this) = activity.placeCameraMark()
    fun triggerUpdate(activity: CameraActivity = this) = activity.updatePreviewLayout()
    /**
     * Starts a location request that ends by updating the mark.
     */
    fun triggerRebind() = requestLocation()
    fun triggerRestart() = startCamera()
    private fun setUpCamera() = startCamera()
    private fun updateCameraUi() = startCamera()
    private fun triggerCameraRefresh() = startCamera()
    private fun triggerCaptureAction() = capturePhoto()
    private fun updateMultiModelItem() = updatePreviewLayout()
    private fun triggerDisplayChange() = showCameraControls()
    /**
     * Posts to the UI thread, so it can be called from the IO coroutine of the cancel button.
     */
    private fun exitCamera() = runOnUiThread { showCaptureUi() }

    // The burst: one photo per count of captureMode2, 200 ms apart so that each gets its own file.
    private suspend fun afterCountdownFinished(activity: CameraActivity) {
        // Example: captureMode2 = 10 queues ten captures with a 200 ms delay after each, about 2 s
        // in total. Cancelling pendingCapture at a delay stops the remaining shots, but captures
        // already queued still save.
        for (index in 0 until activity.captureMode2) {
            activity.takePhoto(index)
            // delay suspends without blocking, which is the point at which cancellation takes
            // effect.
            delay(200)
        }
    }

    /**
     * Called by requestLocation after a successful save of the place.
     */
    var resultCallback: ResultCallback? = null

    /** Told when requestLocation has stored a new place. */
    fun interface ResultCallback {
        /**
         * Called on the location listener's thread after the preferences and the mark have been
         * updated.
         */
        fun onLocationUpdated()
    }
}

/** The main-thread dispatcher, under the name onBackPressed calls it by. */
private fun Dispatchers.ЮЮЮㄜ戴() = Main
