package com.lorvidex.olksjejx.camera

import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.google.common.util.concurrent.ListenableFuture
import com.hbzs.camera.watermark.R
import com.ui.binding.CameraBinding
import com.camera.app.base.BaseActivity
import com.camera.app.camera.helper.CameraHelper
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService

import app.state.listener.CameraStateListener
import capture.config.CaptureConfig

import media.camera.core.analysis.FrameAnalyzer
import media.camera.core.analysis.binder.CameraBinder
import media.storage.util.StorageUtils

class CameraActivity : BaseActivity() {

    private var rootView: View? = null

    private var photoUri: Uri? = null

    private var capturing = false

    private var cameraBinder: CameraBinder? = null

    private var previewSize = Size(1080, 1440)
    private var backPressAction = 0

    lateinit var cameraExecutor: ExecutorService

    private val captureTask: DisplayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }

    private val outputDirectory by lazy { StorageUtils.getRootDirectory().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name) }

    private var cameraHelper:CameraHelper? = null

    /**
     * 4:3 is about 1.3333. previewSize of 1080 by 1440 has this ratio in portrait.
     */
    private var aspectRatio = 1.3333333333
    /**
     * 16:9 is about 1.7777.
     */
    private var previewRatio = 1.7777777777
    private val handler = Handler()

    private var previewLayoutParams: FrameLayout.LayoutParams? = null

    private var displayId: Int = -1

    private var lastRotation = 0

    private var selectedMode = 0

    private var binding: CameraBinding? = null

    private var isCameraBound = false
    private var pendingCapture: CaptureConfig? = null

    private var cameraStateListener = CameraStateListener(5000L, 1000L)

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            val localBind = findCachedViewById(R.id.home_camera_previewView) as PreviewView? ?: return
            // The listener fires for every display, so only changes to the display showing the
            // preview are handled.
            if(displayId != this@CameraActivity.displayId) return
            Log.d("ComicCameraActivity", "Rotation changed: ${localBind.display.rotation}")
            // Only capture needs this. Rotating the device updates photo orientation without
            // rebinding the use cases.
            imageCapture?.targetRotation = localBind.display.rotation
        }
        override fun onDisplayRemoved(displayId: Int) {}
    }

    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    private var captureMode2 = 1

    private val viewCache = mutableMapOf<Int, View>()

    // Stores the id of the display showing the preview, then sets up the camera.
    private fun updateDisplayId() {
        // The preview view must be attached to a window here, otherwise its display is null and
        // this throws.
        displayId = (findCachedViewById(R.id.home_camera_previewView) as PreviewView).display.displayId
        setUpCamera()
    }

    // Binds the preview, capture and analysis use cases once the camera provider is ready.
    @SuppressLint("MissingPermission")
    private fun bindCameraUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {

        // get() blocks until the provider is ready. On interruption or failure the method returns
        // with nothing bound and cameraProvider left unchanged.
        try {
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        }

        val windowMetrics = DisplayMetrics().let {
            (findCachedViewById(R.id.home_camera_previewView) as PreviewView).display.getRealMetrics(it)
            it
        }

        aspectRatio(windowMetrics.widthPixels, windowMetrics.heightPixels)
        val rotation = (findCachedViewById(R.id.home_camera_previewView) as PreviewView).display.rotation

        val localCameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(previewSize).build()
        imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).setFlashMode(ImageCapture.FLASH_MODE_OFF).setTargetRotation(rotation).setTargetResolution(previewSize).build()
        val imageAnalyzer = ImageAnalysis.Builder().setTargetResolution(previewSize).setTargetRotation(rotation).build().also {
            // cameraExecutor must be initialised before this runs, because reading a lateinit
            // property that was never set throws.
            it.setAnalyzer(cameraExecutor, FrameAnalyzer)
        }
        // Clears any earlier binding so a repeated call, for example after changing
        // cameraSelector, starts from no bound use cases.
        localCameraProvider.unbindAll()

        try {
            localCameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalyzer)
            preview?.setSurfaceProvider((findCachedViewById(R.id.home_camera_previewView) as PreviewView).surfaceProvider)

        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }
}
