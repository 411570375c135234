package com.lorvidex.olksjejx.camera

import android.Manifest
import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import com.hbzs.camera.watermark.R
import com.appdata.model.CameraBinding
import com.cameraapp.ui.base.BaseActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import common.action.ext.defaultRequirements
import common.action.ext.runChecked
import common.action.ext.runCheckedWith
import common.permission.checker.FeedbackRepository
import common.utils.helper.BackgroundHelper
import common.utils.helper.BottomActionHelper
import common.utils.helper.saveSetting

class CameraActivity : BaseActivity() {
    var isCameraBound: Boolean = false
    private var captureMode = 0
    var captureMode2 = 1
    lateinit var cameraExecutor: ExecutorService
    private lateinit var preview: Preview
    private lateinit var imageCapture: ImageCapture
    private lateinit var cameraSelector: CameraSelector
    private lateinit var rootView: View
    private var isProcessing: Boolean = false
    var binding: CameraBinding? = null
    lateinit var previewLayoutParams: FrameLayout.LayoutParams
    private var displayId = -1
    private val handler = Handler(Looper.getMainLooper())
    var previewSize: Size? = null
    private var aspectRatio: Double = 4.0 / 3.0

    // Reacts to changes of the display the preview is shown on
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) {
            // displayId starts at -1 and is set only in the post below, so display changes are
            // ignored until the preview view is attached.
            if (displayId == this@CameraActivity.displayId) {
                updateCameraUi()
            }
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        saveSetting("isedit", true)
        saveSetting("isFirst", true)

        val backgroundStyleHelper1 = BackgroundHelper
        val bgView1 = findViewById<RelativeLayout>(R.id.home_camera_ll_bg)
        backgroundStyleHelper1.applyBackground(this, bgView1)

        // 获取 Intent 中的数据
        intent.getBooleanExtra("isTake", false)
        intent.getIntExtra("type", 1)
        // Null when the extra is absent; an extra of another type throws ClassCastException here.
        binding = intent.getSerializableExtra("YWTWSGZR") as CameraBinding?


        previewSize = Size(screenWidth, (screenWidth * aspectRatio).toInt())

        // One thread, so tasks given to cameraExecutor run one at a time in submission order.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers callbacks on the calling thread's looper, here the main thread,
        // so updateCameraUi runs on the UI thread.
        displayManager.registerDisplayListener(displayListener, null)
        // post defers until the view is attached; PreviewView.display is null before that, so
        // reading displayId here directly would throw.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            displayId = findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
            updateCameraUi()
        }


        initCamera()

        // The cast requires the preview's parent to be a FrameLayout; the property is lateinit, so
        // reading it before this line throws.
        previewLayoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        updatePreviewLayout()


        val bottomActionHelper = BottomActionHelper
        bottomActionHelper.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_back)
        ) { onBackPressed() }

        bottomActionHelper.setOnClickInterval(
            findViewById<TextView>(R.id.home_camera_image_proportion),
            100L
        ) {
            runChecked(
                ProportionAction(this)
            )
        }

        bottomActionHelper.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_switch)
        ) {
            runChecked(
                SwitchAction(this)
            )
        }

        bottomActionHelper.setOnClickInterval(
            findViewById<TextView>(R.id.home_camera_image_jigsaw),
            500L
        ) {
            runChecked(
                JigsawAction(this)
            )
        }

        // 拼图返回按钮(连拍)
        bottomActionHelper.setOnClick(
            findViewById<ImageView>(R.id.home_camera_jigsaw_return)
        ) {
            // Leaving jigsaw mode also resets continuous mode to 1 and rotation to 0 before the
            // watermark entries are shown again.
            setCapturing(!isCameraReady())
            captureMode2 = 1
            // 顶部对应设置
            val icon = resources.getDrawable(2131558450, null)
            // setCompoundDrawables uses the drawable's current bounds, so without setBounds the
            // icon has empty bounds and does not show.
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

            setRotation(Surface.ROTATION_0)

            // 右侧设置
            val icon2 = resources.getDrawable(2131558459, null)
            icon2.setBounds(0, 0, icon2.minimumWidth, icon2.minimumHeight)
            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                null,
                icon2,
                null,
                null
            )

            findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE

            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                View.VISIBLE

            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                View.VISIBLE

            updateMultiModelItem()
        }

        // 九宫格
        bottomActionHelper.setOnClick(
            findViewById<TextView>(R.id.home_camera_image_palaces)
        ) {
            // targetSize is re-read through ?. after the check, so a value cleared in between is
            // skipped rather than dereferenced.
            if (targetSize != null) {
                targetSize?.changeData(findViewById<TextView>(R.id.home_camera_image_palaces))
                targetSize?.updateTargetSize(lastRotation)
            }
        }


        // 拍照
        bottomActionHelper.setOnClickInterval(
            findViewById<ImageView>(R.id.home_camera_image_take_picture),
            1000L
        ) {
            // Without camera permission no capture or countdown starts; updateState(0, true) runs
            // instead.
            if (FeedbackRepository(this@CameraActivity).isGranted(Manifest.permission.CAMERA)) {
                // When screenHeight equals 1 the capture fires at once; otherwise every control is
                // hidden and only the cancel button stays visible during the countdown.
                if (screenHeight == 1) {
                    triggerCaptureAction()
                } else {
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
                    countDownTimer.startCountdown()
                }
            } else {
                updateState(0, true)
            }
        }
        //倒计时取消
        bottomActionHelper.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_cancel)
        ) {
            // The countdown is stopped before the pending capture is cancelled, so it cannot start
            // a new capture after the cancel.
            countDownTimer.cancelCountdown()
            if (pendingCapture != null) {
                pendingCapture?.cancel()
            }
            // exitCamera runs off the main thread; this scope is not tied to the activity, so the
            // job keeps running if the activity finishes.
            CoroutineScope(Dispatchers.IO).launch {
                exitCamera()
            }
        }
        // 连拍
        bottomActionHelper.setOnClickInterval(
            findViewById<TextView>(R.id.home_camera_image_continuous),
            500L
        ) {
            runChecked(
                ContinuousAction(this)
            )
        }
        // 连拍提示关闭
        bottomActionHelper.setOnClick(
            findViewById<ImageView>(R.id.home_camera_tip_close)
        ) {
            // Unlike the jigsaw return button, this resets only continuous mode and restores the
            // watermark entries; jigsaw icons and rotation are left as they are.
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

        bottomActionHelper.setOnClick(
            findViewById<TextView>(R.id.home_camera_image_return)
        ) {
            triggerReinitialize()
            triggerDisplayChange()
        }

        // 上传按钮

        bottomActionHelper.setOnClick(
            findViewById<ImageView>(R.id.home_camera_image_upload)
        ) {
            runCheckedWith(
                defaultRequirements(),
                1,
                UploadAction(this)
            )
        }
        // 右侧水印跳转
        bottomActionHelper.setOnClick(
            findViewById<LinearLayout>(R.id.ll_shuiyin)
        ) {
            runChecked(
                ShuiyinAction(this)
            )
        }
        // 位置水印跳转
        bottomActionHelper.setOnClick(
            findViewById<LinearLayout>(R.id.ll_weizhi_nom)
        ) {
            runChecked(
                WeizhiAction(this)
            )
        }


        // The mark is placed only when a binding came in with the intent.
        if (binding != null) {
            placeCameraMark()
        }
    }
}
