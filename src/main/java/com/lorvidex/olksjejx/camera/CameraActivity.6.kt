package com.lorvidex.olksjejx.camera

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import com.bumptech.glide.Glide
import com.hbzs.camera.watermark.R
import com.markdata.model.CameraBinding
import com.photomark.app.camera.helper.CameraHelper
import com.photomark.app.base.BaseActivity
import app.media.client.location.binder.CameraBinder
import app.location.client.LocationStrings
import app.location.client.SpHelper
import app.location.client.ToastUtils
import app.location.client.filePath
import java.io.File
import java.util.concurrent.ExecutorService

// This file is an excerpt of CameraActivity. It holds the camera state fields and
// the code that builds the mark view, takes a photo and saves the watermarked image.
// Members used here and declared in other parts of the class:
//   fun triggerReinitialize(activity: CameraActivity)
//   fun delayedReset(activity: CameraActivity)
//   fun getScreenHeight(activity: CameraActivity): Int
//   fun applyStageLayout()
//   fun showCameraControls()
//   fun getImageUri(): Uri
//   fun setImageUri(uri: Uri)
//   fun getLazyString(): String
//   fun saveBitmapToDcim(name: String, bitmap: Bitmap)
//   fun saveBitmapToGallery(activity: Activity, name: String, bitmap: Bitmap)
class CameraActivity : BaseActivity() {
    private var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService
    private val handler = Handler(Looper.getMainLooper())
    private var isCameraBound = false
    private var binding: CameraBinding? = null
    private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private var preview: Preview? = null
    private var cameraBinder: CameraBinder? = null
    private var cameraHelper: CameraHelper? = null
    private var captureMode2 = 0

    fun createMarkView(): View {
        val city = LocationStrings.getString("location_city_aoiname")
        // A null binding or a type outside 1 to 15 falls back to default1.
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

        val markView = LayoutInflater.from(this).inflate(layoutRes, null)

        // Only the layouts paired with true hold the time view that gets the city, or the fixed
        // label when no city is stored.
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
    fun takePhoto(index: Int) {
        // Throws when called before a capture use case has been set.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()

        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
             // With no stored preference the back camera saves unmirrored and the front camera
             // saves mirrored, because the flag is the negation of the "camera_mirror" value and
             // the defaults differ.
             metadata.isReversedHorizontal = !SpHelper.getInstance().getBoolean("camera_mirror", true)
        }else{
            metadata.isReversedHorizontal = !SpHelper.getInstance().getBoolean("camera_mirror", false)
        }

        if (!File(getLazyString()).exists()) {
            File(getLazyString()).mkdirs()
        }
        // The name comes from the current millisecond, so two captures in the same millisecond
        // would share one file.
        val file = File(getLazyString(), System.currentTimeMillis().toString() + ".png")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()
        imageCapture.takePicture(outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // savedUri can be null, so the URI of the file written here is used instead.
                setImageUri(outputFileResults.savedUri ?: Uri.fromFile(file))
                // takePicture callbacks run on cameraExecutor, so view changes are posted to the
                // main thread.
                runOnUiThread {
                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                    Glide.with(this@CameraActivity).load(getImageUri()).into(findViewById<ImageView>(R.id.home_camera_image_show))
                }
                val filePath = filePath(this@CameraActivity, getImageUri())
                // Asks the media scanner to index the file so it appears in the gallery.
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"+filePath)))
                // Only the capture whose index equals getScreenHeight(this) minus one shows the
                // toast and resets the screen; captures with other indexes save without feedback.
                if (index == getScreenHeight(this@CameraActivity) - 1) {
                    runOnUiThread {
                        triggerReinitialize(this@CameraActivity)
                        ToastUtils.show("已保存到相册")
                        delayedReset(this@CameraActivity)
                    }
                }
            }
        })
    }

    fun saveWatermarkedBitmap(outputFileUri: Uri?, markView: View?) {
        try {
            // A null or unlaid markView gives a width of zero, so createBitmap throws and the
            // outer catch skips saving, the toast and the layout reset.
            var finalBitmap = Bitmap.createBitmap(
                markView?.width ?: 0,
                markView?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )
            val finalCanvas = Canvas(finalBitmap)
            markView?.draw(finalCanvas)
            val markBit =findViewById<FrameLayout>(R.id.home_camera_mark)
                    if (markBit.visibility == View.VISIBLE) {
                        // The home_camera_mark layer is drawn over the mark view at the origin
                        // only when visible, and it is cropped to the mark view's size.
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

            finalBitmap?.let {
                try {
                    val appName =
                        packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(
                                packageName,
                                0
                            )
                        ) as String

                    // Before Android Q the image is written under DCIM; from Q on it goes through
                    // the gallery save.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapToDcim(appName, it)
                    } else {
                        saveBitmapToGallery(this, appName, it)
                    }
                    // Recycling is safe only because both save calls have finished with the bitmap
                    // by the time they return.
                    if (!finalBitmap.isRecycled) {
                        finalBitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            ToastUtils.show("已保存到相册")
            applyStageLayout()
            showCameraControls()

        } catch (e: Exception) { }

    }}
