package com.lorvidex.olksjejx.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import com.hbzs.camera.watermark.R
import com.watermark.app.base.BaseActivity
import java.io.IOException
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import u311cu311cu311cu42eu311cu6234u311cu6234u419.u311cu419u6234u311cu42eu419u419u6234.u311cu419u6234u311cu42eu419u419u6234.u311cu419u6234u311cu42eu419u419u6234
import u311cu311cu311cu42eu311cu6234u311cu6234u419.u311cu419u6234u311cu42eu419u419u6234.u311cu419u6234u311cu42eu419u419u6234.u311cu311cu419u42eu419u6234u42e
import u42eu6234u311cu6234u42eu311cu6234u42e.u419u6234u419u311cu42eu311cu419.u311cu419u6234u311cu42eu419u419u6234.u419u6234u6234u6234u419u311cu311cu419u42e

class CameraActivity : BaseActivity() {
    
    private lateinit var cameraExecutor: ExecutorService
    private var cameraSelector: CameraSelector? = null
    val lazyString: String by lazy{
        ""
    }
    /**
     * The service is looked up once, on first use.
     */
    private val captureTask: DisplayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    private lateinit var countDownTimer: u311cu419u6234u311cu42eu419u419u6234
    private var photoUri: Uri? = null
    private lateinit var rootView: View
    fun switchCamera(){
        // A null selector, the state before any switch, is treated as front and goes to the back
        // camera.
        cameraSelector = if(cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA)
            CameraSelector.DEFAULT_FRONT_CAMERA
        else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }
    fun startCountdown() {
        countDownTimer.ЙЙㄜЙЮЮ戴(object : u311cu311cu419u42eu419u6234u42e() {
            override fun ㄜЙ戴ㄜЮЙЙ戴(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility=View.VISIBLE
                // Integer division truncates, so 2500 ms left shows "2".
                val remainingTime = millisUntilFinished / 1000
                findViewById<TextView>(R.id.home_camera_chronometer).text =
                    "${remainingTime}"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility=View.GONE
                // The launched job is kept in pendingTask.
                pendingTask = CoroutineScope(Dispatchers.Main).launch {

                    afterCountdownFinished(this@CameraActivity)
                }

            }

            override fun onCancel() {
            }

        })
    }
    fun isGpsEnabled(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked, so network location alone gives false.
        val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return gps
    }
    fun getDisplayManager(): DisplayManager {
        return captureTask
    }
    @SuppressLint("CheckResult")
    fun checkPermission(requestCode: Int, needUnitDb: Boolean) {
        u419u6234u6234u6234u419u311cu311cu419u42e.ㄜㄜЙЮЙ戴Ю(this, u419u6234u6234u6234u419u311cu311cu419u42e.ЮㄜЮ戴(), 2) {
            triggerCameraRefresh()
        }
    }
    fun getScreenWidth(): Int {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    fun setImageUri(uri: Uri) {
        photoUri = uri
    }
    private var imageCapture: ImageCapture? = null
    fun showCameraControls(){
        CoroutineScope(Dispatchers.Main).launch {
            // Runs on the main thread, which view changes require, and waits 200 ms before showing
            // the controls.
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                View.VISIBLE
            // The watermark and location rows are shown only when getLastRotation() returns 0.
            if (getLastRotation() == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Needed because the RELATIVE_PATH column exists only from API 29.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapToGallery(context: Activity, fileName: String, sourceBitmap: Bitmap) {
        // The file name comes from the current time; the fileName parameter only names the folder,
        // so "Mark" gives DCIM/Mark/IMG_<millis>.jpg.
        val filename = "IMG_${System.currentTimeMillis()}.jpg"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$fileName")
        }
        val resolver = context.contentResolver
        // The external volume is used only while storage is mounted; otherwise the entry goes to
        // the internal volume.
        val uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)
        }
        // If the insert returns null, nothing is written and the caller is not told.
        uri?.let {
            try {
                val outputStream = resolver.openOutputStream(it)
                // JPEG quality runs from 0 to 100; 100 keeps the most detail at the largest size.
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream?.flush()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
