package com.lorvidex.olksjejx.camera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.hbzs.camera.watermark.R
import com.location.model.CityInfo
import com.app.ui.base.BaseActivity
import app.location.client.LocationManager2
import common.core.util.SpUtils
import common.core.util.ToastUtils
import common.media.util.core.scan.MediaScanner
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.abs

class CameraActivity : BaseActivity() {

    private var photoUri: Uri? = null
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraSelector: CameraSelector? = null
    private var isRecording = false

    private var captureMode = 0


    /** 根据宽高计算最接近的宽高比（4:3 或 16:9） */
    private fun calculateAspectRatio(width: Int, height: Int): Int {
        val ratio4_3 = 4.0 / 3.0
        val ratio16_9 = 16.0 / 9.0
        // Dividing the longer side by the shorter makes the result the same in portrait and
        // landscape. For example, 1080x2340 gives 2.17, which is 0.39 from 16:9 and 0.83 from 4:3,
        // so 16:9 is chosen.
        val screenRatio = maxOf(width, height).toDouble() / minOf(width, height)
        // An exact tie between the two ratios resolves to 4:3.
        return if (abs(screenRatio - ratio4_3) <= abs(screenRatio - ratio16_9)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    fun getImageUri(): Uri? {
        return photoUri
    }



    /** 恢复拍摄界面：显示预览和拍摄控件，隐藏完成面板和取消按钮 */
    private fun showCaptureUi() {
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
        // Modes above 1 show the continuous-shot tip. Other modes show the watermark, location and
        // mark views instead.
        if (captureMode > 1) {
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
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        findViewById<RelativeLayout>(R.id.home_camera_top_all).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // bottom comes from the last layout pass, not from measure(). Before the first layout it
        // is 0, so the full screen height is returned.
        val bottom = findViewById<RelativeLayout>(R.id.home_camera_top_all).bottom
        return height - bottom
    }

    /** 将位图保存到系统相册 DCIM 目录，并通知媒体扫描器刷新 */
    private fun saveBitmapToDcim(folderName: String, bitmap: Bitmap) {
        val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + folderName)
        // If the folder is missing and cannot be created, the bitmap is dropped without writing
        // anything.
        if (!directory.exists() || !directory.isDirectory) {
            if (!directory.mkdirs()) {
                return
            }
        }
        try {
            // createTempFile adds a generated part between the prefix and suffix, so repeated
            // saves never overwrite each other.
            val imageFile = File.createTempFile("IMG_", ".png", directory)
            val output = FileOutputStream(imageFile)
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            output.flush()
            output.close()
            // Scanning makes the new file appear in the gallery without waiting for a system
            // rescan.
            MediaScanner.scanFile(applicationContext, imageFile)
        } catch (e: IOException) {
        }
    }

    // 请求定位

    private fun requestLocation() {
        // The spinner replaces the location row until onResult switches them back.
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE

        LocationManager2.instance.getInstance()
            .setListener(object : LocationManager2.LocationListener {
                override fun onResult(city: CityInfo) {
                    findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE

                    // Any state other than 1 is handled as a failure.
                    if (city.state != 1) {

                        // The toast reports no network first, then a disabled location switch, and
                        // a generic failure only when both are available.
                        if (isNetworkAvailable()) {
                            if(isCaptureEnabled(this@CameraActivity)) {

                                ToastUtils.showToast("定位失败")
                                //定位已经开启
                            }else{
                                ToastUtils.showToast("请打开系统定位开关")
                            }

                        } else {
                            ToastUtils.showToast("请连接网络")
                        }

                    } else {

                        // When aoiName is null or empty, the district is used instead, stored as
                        // "city·district".
                        if (city.aoiName.isNullOrEmpty()){
                            SpUtils.putString("location_city_aoiname", city.city + "·" + city.district)
                        }else {
                            SpUtils.putString("location_city_aoiname", city.city + "·" + city.aoiName)
                        }
                        SpUtils.putString("location_city_latitude", city.latitude.toString())
                        SpUtils.putString("location_city_longitude", city.longitude.toString())
                        triggerRotationUpdate(this@CameraActivity)
                        // The listener is notified only after the name and coordinates have been
                        // stored.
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
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The provider is bound on the main thread once the future completes.
        cameraProviderFuture.addListener({
            bindCameraUseCases(cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))
    }

}
