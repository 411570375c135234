/*
 * Shows a chosen photo under a looping animation, sends it to a remote image-processing endpoint
 * picked by a numeric type, and saves the returned image to a local file. initView reads the image
 * URI and type from the launching intent and starts the preview. initData compresses the photo,
 * Base64-encodes it and calls one of five request methods, each adding the stored login token.
 * Each request runs in a coroutine on the IO dispatcher, decodes the Base64 image in the response
 * into a bitmap, writes it locally into savePath, then stops the animation and shows the title
 * bar. Tapping the unlock view opens a result screen only once savePath is set; errors show a
 * toast and close the screen.
 */
package com.lorvidex.olksjejx.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.app.ui.base.BaseActivity2
import com.bumptech.glide.Glide
import com.data.model.StyleResponse
import com.hbzs.camera.watermark.R
import compressor.image.common.CompressListener
import compressor.image.common.PhotoCompressionUtil
import core.net.common.Api
import core.util.common.Base64Util
import core.util.common.DrawableUtils
import app.location.client.ImmersiveBarHelper as ImmersionUtils
import app.location.client.PreferenceStore as SpUtils
import app.location.client.ToastUtils as ToastUtil
import app.location.client.ViewClickUtils as ViewClickHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.net.UnknownHostException

class StyleTransferActivity : BaseActivity2() {

    /**
     * Source image as a URI string; it is compressed in initData, and for type 5 it is also
     * forwarded as "firstImage".
     */
    var imageUri: String? = null
    /**
     * Chooses both the endpoint and the result screen; defaults to 1 when the intent has no "type"
     * extra. Values outside 1–5 send no request, and a tap on the unlock view then just finishes
     * the screen.
     */
    var type: Int = 1

    /**
     * Path of the saved processed image. It stays null until a request succeeds, so taps on the
     * unlock view before then do nothing.
     */
    var savePath: String? = null
    private val handler = Handler()
    /**
     * Last response body, written from the IO coroutine.
     */
    var result: StyleResponse? = null
    /**
     * Coroutine of the most recent request; each request method replaces it, and onDestroy cancels
     * it.
     */
    var job: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_style_transfer
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionUtils.immersionBar(
            this, findViewById<LinearLayout>(R.id.ll_bg)
        )
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        // The preview and animation start only when the "imageUri" extra is present; without it
        // nothing is shown.
        intent?.getStringExtra("imageUri")?.let {
            showImagePreview(it)
        }
        // The unlock view's clicks go through ViewClickHelper's callback, and only jumpToResult
        // acts on them.
        ViewClickHelper.setOnClick(
            findViewById<LinearLayout>(R.id.ly_view_unlock_video),
            object : ViewClickHelper.OnClickCallback {
                override fun onClick() {
                    jumpToResult()
                }
            })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {

            finish()
        }
    }

    /**
     * Compresses the image at level 4; a compression error closes the screen through handleError.
     * On success the compressed file's bytes are Base64-encoded and sent under "image" with
     * "access_token" taken from the stored "login_token". For example, type 2 calls
     * requestColourize, and type 4 also adds "option" = "cartoon".
     */
    override fun initData() {
        PhotoCompressionUtil.with(this, DrawableUtils.resolveUri(imageUri)).setLevel(4)
            .start(object : CompressListener() {

                override fun onStart() {
                }

                override fun onError(e: Throwable) {
                    handleError()
                }

                override fun onSuccess(file: File?) {
                    // Reads the compressed file's path; a null file passes a null path to
                    // getImageBytes.
                    val image = DrawableUtils.getImageBytes(file?.absolutePath)
                    val photoBase64 = Base64Util.encode(image)
                    when (type) {
                        1 -> {
                            requestSelfieAnime(mutableMapOf("image" to photoBase64!!, "access_token" to SpUtils.getString("login_token")))
                        }

                        2 -> {
                            requestColourize(mutableMapOf("image" to photoBase64!!, "access_token" to SpUtils.getString("login_token")))
                        }

                        3 -> {
                            requestTxwsfd(mutableMapOf("image" to photoBase64!!, "access_token" to SpUtils.getString("login_token")))
                        }

                        4 -> {
                            requestStyleTransfer(
                                mutableMapOf(
                                    "image" to photoBase64!!,
                                    "option" to "cartoon",
                                    "access_token" to SpUtils.getString("login_token")
                                )
                            )
                        }

                        5 -> {
                            requestDehaze(mutableMapOf("image" to photoBase64!!, "access_token" to SpUtils.getString("login_token")))
                        }

                        else -> {}
                    }
                }
            })
    }

    /**
     * Cancels the in-flight request and stops the animation when the screen is destroyed, and
     * clears any pending messages on the handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        job?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Types 1–4 open ExtraImageActivity with only savePath. Type 5 opens SavedImageActivity and
     * also passes the original imageUri, so that screen gets both images. Each branch calls
     * finish, so pressing back does not return here.
     */
    private fun jumpToResult() {
        if (savePath == null) return

        when (type) {
            2 -> {
                val intent = Intent(this, ExtraImageActivity::class.java)
                intent.putExtra("savePath", savePath)
                startActivity(intent)
                finish()
            }

            3 -> {
                val intent = Intent(this, ExtraImageActivity::class.java)
                intent.putExtra("savePath", savePath)
                startActivity(intent)
                finish()
            }

            1 -> {
                val intent = Intent(this, ExtraImageActivity::class.java)
                intent.putExtra("savePath", savePath)
                startActivity(intent)
                finish()
            }

            4 -> {
                val intent = Intent(this, ExtraImageActivity::class.java)
                intent.putExtra("savePath", savePath)
                startActivity(intent)
                finish()
            }

            5 -> {
                val intent = Intent(this, SavedImageActivity::class.java)
                intent.putExtra("savePath", savePath)
                intent.putExtra("firstImage", imageUri)
                startActivity(intent)
                finish()
            }

            else -> finish()
        }
    }

    /**
     * Shows the "image recognition failed, choose another picture" toast and closes the screen.
     */
    private fun handleError() {
        ToastUtil.show("图像识别失败，请重新选择图片")
        finish()
    }

    /**
     * Loads the original image with Glide and starts the Lottie animation from the "xjsm.json"
     * asset. The animation keeps running until revealTitleBar stops it or the screen is destroyed.
     */
    private fun showImagePreview(uri: String) {
        Glide.with(this).load(uri).into(findViewById<ImageView>(R.id.iv_picture))
        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation(
            "xjsm.json"
        )
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()
    }

    /**
     * Wrapped in runOnUiThread because the request coroutines call it from the IO dispatcher. It
     * stops and hides the animation and its tip, and shows the title bar.
     */
    private fun revealTitleBar() = runOnUiThread {
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).visibility = View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility = View.VISIBLE
    }

    /**
     * Type 1 request. The pattern is the same for all five request methods: call the endpoint
     * through Api(3), store the response, decode its image and save it, then reveal the title bar.
     */
    fun requestSelfieAnime(param: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = Api(3).create().selfieAnime(param)
                result = jsonObject
                // A log_id of 18 closes the screen with no toast and leaves savePath unset.
                if (result!!.log_id == 18L) {
                    finish()
                } else {
                    // Base64 text goes to bytes, then to a bitmap, then to a local file whose path
                    // becomes savePath, the only value jumpToResult checks.
                    savePath = DrawableUtils.getLocalPath(
                        DrawableUtils.bytesToBitmap(
                            Base64Util.decode(
                                result!!.image
                            )
                        ), this@StyleTransferActivity
                    )
                    revealTitleBar()
                }
            } catch (e: UnknownHostException) {
                ToastUtil.show("请检查网络")
                finish()
            } catch (e: java.lang.Exception) {
                ToastUtil.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Type 2 request, sent to the colourize endpoint. On success the result opens in
     * ExtraImageActivity.
     */
    fun requestColourize(param: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = Api(3).create().colourize(param)
                result = jsonObject
                if (result!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = DrawableUtils.getLocalPath(
                        DrawableUtils.bytesToBitmap(
                            Base64Util.decode(
                                result!!.image
                            )
                        ), this@StyleTransferActivity
                    )
                    revealTitleBar()
                }
            } catch (e: UnknownHostException) {
                ToastUtil.show("请检查网络")
                finish()
            } catch (e: java.lang.Exception) {
                ToastUtil.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Type 3 request, sent to the txwsfd endpoint. It handles errors and log_id 18 in the same
     * way.
     */
    fun requestTxwsfd(param: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = Api(3).create().txwsfd(param)
                result = jsonObject
                if (result!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = DrawableUtils.getLocalPath(
                        DrawableUtils.bytesToBitmap(
                            Base64Util.decode(
                                result!!.image
                            )
                        ), this@StyleTransferActivity
                    )
                    revealTitleBar()
                }
            } catch (e: UnknownHostException) {
                ToastUtil.show("请检查网络")
                finish()
            } catch (e: java.lang.Exception) {
                ToastUtil.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Type 4 request. Its parameters include "option" = "cartoon" from initData.
     */
    fun requestStyleTransfer(param: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = Api(3).create().styleTransfer(param)
                result = jsonObject
                if (result!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = DrawableUtils.getLocalPath(
                        DrawableUtils.bytesToBitmap(
                            Base64Util.decode(
                                result!!.image
                            )
                        ), this@StyleTransferActivity
                    )
                    revealTitleBar()
                }
            } catch (e: UnknownHostException) {
                ToastUtil.show("请检查网络")
                finish()
            } catch (e: java.lang.Exception) {
                ToastUtil.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Type 5 request, sent to the dehaze endpoint. Its saved result goes to SavedImageActivity
     * together with the original image.
     */
    fun requestDehaze(param: MutableMap<String, Any>) {
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = Api(3).create().dehaze(param)
                result = jsonObject
                if (result!!.log_id == 18L) {
                    finish()
                } else {
                    savePath = DrawableUtils.getLocalPath(
                        DrawableUtils.bytesToBitmap(
                            Base64Util.decode(
                                result!!.image
                            )
                        ), this@StyleTransferActivity
                    )
                    revealTitleBar()
                }
            } catch (e: UnknownHostException) {
                ToastUtil.show("请检查网络")
                finish()
            } catch (e: java.lang.Exception) {
                ToastUtil.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }
}
