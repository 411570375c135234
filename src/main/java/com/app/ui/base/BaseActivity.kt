package com.app.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import toolkit.permission.helper.onPermissionsResult

/**
 * The screens' template: the content layout, then initImmersionBar, initView, initJkView,
 * initListener and initData in that order, and onAfterLayout once the window is laid out.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initImmersionBar()
        initView(savedInstanceState)
        initJkView()
        initListener()
        initData()
        window.decorView.post { onAfterLayout() }
    }

    open fun initImmersionBar() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initJkView() {}

    open fun initListener() {}

    open fun initData() {}

    open fun onAfterLayout() {}

    /** Shows a modal spinner with the given text; callable from any thread. */
    fun showLoading(@StringRes textId: Int) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            val dialog = loadingDialog ?: Dialog(this).also { loadingDialog = it }
            val content = LinearLayout(this)
            content.gravity = Gravity.CENTER_VERTICAL
            content.setPadding(48, 48, 48, 48)
            content.addView(ProgressBar(this))
            content.addView(TextView(this).apply { setText(textId) })
            dialog.setContentView(content)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /** Hides the spinner of showLoading; callable from any thread. */
    fun dismissLoading() {
        runOnUiThread { loadingDialog?.dismiss() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}

typealias BaseActivity2 = BaseActivity
