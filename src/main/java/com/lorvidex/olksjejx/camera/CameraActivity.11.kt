package com.lorvidex.olksjejx.camera

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import com.hbzs.camera.watermark.R
import com.data.binding.CameraBinding
import com.app.feature.base.BaseActivity
import lib.camera.core.layout.binder.CameraBinder

class CameraActivity : BaseActivity() {

    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraBinder: CameraBinder
    private var binding: CameraBinding? = null

    private var imageCapture: ImageCapture? = null
    private var cameraSelector: CameraSelector? = null
    private var isCameraBound = false
    override fun getLayoutResId() = R.layout.activity_camera

    override fun onAfterLayout() {
    }

    fun initCamera() {
        // cameraBinder is lateinit, so this must run before any other use of it. Calling again
        // replaces the binder and its listener.
        cameraBinder = CameraBinder(this)
        cameraBinder.setListener(object : CameraBinder.CameraBinderListener {
            // Covers the two-argument getDrawable calls below.
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun applyLayoutState(state: Int) {
                // 添加旋转触发点
                setRotation(this@CameraActivity, state)
                triggerUpdate(this@CameraActivity)

                // Rotation and the update trigger run for every state first, so an unmapped state
                // still rotates but leaves the icon unchanged; only states 1 through 6 pick a
                // drawable.
                when (state) {
                    1 -> {

                        // setCompoundDrawables draws with the bounds already on the drawable,
                        // which is why they are set first. The cast throws if the view is missing
                        // or not a TextView.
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
     * Only views that are found get cached, so a missing id is looked up again on every call.
     * Entries are never removed and live as long as the activity.
     */
    private val viewCache = mutableMapOf<Int, View>()
    // Looks up a view by id and caches it once found
    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
}
