package com.lorvidex.olksjejx.camera

import android.content.Context
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.appbase.core.App
import com.hbzs.camera.watermark.R
import com.markinfo.model.CameraBinding
import com.watermark.app.base.BaseActivity
import com.watermark.app.camera.helper.CameraHelper
import common.ui.util.density.dp
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timerkit.core.state.CameraStateListener

class CameraActivity : BaseActivity() {
    private var binding: CameraBinding? = null
    private lateinit var displayListener: DisplayManager.DisplayListener
    private lateinit var countDownTimer: CameraStateListener
    private var captureMode: Int = 10
    private var captureMode2: Int = 20

    private val handler: Handler = Handler(Looper.getMainLooper())
    private var pendingCapture: Job? = null

    private var lastRotation: Int = Surface.ROTATION_0
    private var imageCapture: ImageCapture? = null
    private var capturing = false
    private var isCameraBound: Boolean = false
    private var cameraProvider: ProcessCameraProvider? = null
    private var backPressAction = 0
    private var previewLayoutParams: FrameLayout.LayoutParams? = null
    private var cameraHelper: CameraHelper? = null

    private lateinit var cameraExecutor: ExecutorService

    override fun onBackPressed() {
        // Every branch ends in finish(). Only the cleanup done before it differs.
        when (backPressAction) {
            1 -> {
                applyStageLayout()
                showCameraControls()
                backPressAction = 0
                finish()
            }

            2 -> {
                countDownTimer.reset()
                pendingCapture?.cancel()
                // This scope is not tied to the activity, so the reinitialize step and the delayed
                // UI update still run after finish().
                CoroutineScope(Dispatchers.ЮЮЮㄜ戴()).launch {
                    triggerReinitialize()
                    delay(500)
                    showCaptureUi()
                }
                backPressAction = 0
                finish()
            }

            3 -> {
                applyStageLayout()
                showCameraControls()
                backPressAction = 0
                finish()
            }

            else -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        countDownTimer.reset()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Remember that the camera has to be bound again when the activity resumes
        cameraProvider?.let {
            isCameraBound = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // This flag is only set in onPause when a provider existed, so a first resume does not
        // start the camera here.
        if (isCameraBound) {
            startCamera()
        }
    }

    fun placeCameraMark() {
        if (binding != null) {
            val markContainer = findViewById<FrameLayout>(R.id.home_camera_mark)
            val previewView = findViewById<PreviewView>(R.id.home_camera_previewView)
            // Clearing first keeps repeated calls from stacking several marks.
            markContainer.removeAllViews()
            val width = previewView.layoutParams.width
            val height = previewView.layoutParams.height
            val layoutParams: FrameLayout.LayoutParams =
                previewView.layoutParams as FrameLayout.LayoutParams
            // The container shares the preview's LayoutParams instance, so the overlay matches the
            // preview's size and gravity.
            markContainer.layoutParams = layoutParams
            val view = createMarkView()
            // Measure specs of 0 are UNSPECIFIED, so measuredHeight is the view's natural height,
            // which maxY needs before layout.
            view.measure(0, 0)

            val dp20 = dp(this, 20)
            // Types 9 and 13 span the full width (-1 is MATCH_PARENT) and default to x = 0. Other
            // types wrap their content (-2) and default to a 20dp inset.
            val layoutParams2 =
                if (binding!!.type == 9 || binding!!.type == 13) ViewGroup.LayoutParams(
                    -1,
                    -2
                ) else ViewGroup.LayoutParams(
                    -2,
                    -2
                )
            val markLayoutParams = ViewGroup.MarginLayoutParams(layoutParams2)
            // Keep the mark above the bottom edge of the preview
            val maxY = height - view.measuredHeight
            // A stored top is used only when it was set (not -1) and still fits. Otherwise the
            // mark is pinned to the bottom: with height 1000 and a mark 200 tall, maxY is 800, so
            // a stored top of 900 becomes 800.
            val y = if (binding!!.top != -1 && binding!!.top <= maxY) {
                binding!!.top
            } else {
                maxY
            }

            val x = if (binding!!.left != -1) {
                binding!!.left
            } else if (binding!!.type == 9 || binding!!.type == 13) {
                0
            } else {
                dp20
            }

            markLayoutParams.topMargin = y
            markLayoutParams.leftMargin = x
            // The resolved position is written back, so later calls treat it as set instead of -1.
            binding!!.left = x
            binding!!.top = y
            view.layoutParams = FrameLayout.LayoutParams(markLayoutParams)
            view.setOnTouchListener(
                MarkTouchListener(
                    width, height, this
                )
            )
            markContainer.addView(view)
        }
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (Build.VERSION.SDK_INT >= 23) {
            if (connectivityManager == null) {
                return false
            }

            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork)
            // && binds tighter than ||, so this is false when there are no capabilities or when
            // none of the Wi-Fi, cellular or Ethernet transports is present.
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
            if (activeNetworkInfo == null || activeNetworkInfo.type != ConnectivityManager.TYPE_WIFI && activeNetworkInfo.type != ConnectivityManager.TYPE_MOBILE) {
                return false
            }

            true
        }
    }
}
