/*
 * Collects a feedback or complaint entry with an 11-digit contact number, lets the user pick a
 * category with radio buttons, and passes a FeedbackRequest to FeedbackViewModel. initView wires
 * everything: it reads the night flag and the launch extra, then registers listeners whose
 * callbacks update feedbackType and the radio text colors. The commit click checks the fields and
 * calls viewModel.submit, and observeViewModel shows whatever message the view model posts and
 * closes the screen. A Dialog kept in feedbackDialog shows a contact panel with a
 * copy-to-clipboard button.
 */
package com.app.ui.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.hbzs.camera.watermark.R
import com.app.data.FeedbackRequest
import com.feedback.ui.FeedbackViewModel
import com.app.ui.base.BaseActivity3

import org.koin.androidx.viewmodel.ext.android.getViewModel
import lib.view.ext.ViewColorUtils

import app.location.client.ImmersiveBarHelper as ImmersiveHelper
import common.utils.app.DeviceUtils
import app.location.client.ToastUtils
import common.utils.app.AppInfo
import app.location.client.PreferenceStore
import common.utils.app.StringUtils
import common.ext.text.isPhoneNumber

class FeedbackActivity : BaseActivity3<FeedbackViewModel>() {

    /**
     * Created on the first showContactDialog call and kept for reuse on later calls; null until
     * then.
     */
    private var feedbackDialog: Dialog? = null

    //反馈类型
    private var feedbackType = 1

    //是否夜间模式
    var isNightMode = false

    override fun getLayoutId(): Int {
        return 2131492896
    }

    override fun initView(savedInstanceState: Bundle?) {

        PreferenceStore.put("ismine_native", true)
        PreferenceStore.put("isFirst", true)
        ImmersiveHelper.applyTopPadding(this, findViewById<ConstraintLayout>(R.id.rl_feedback_top))
        ImmersiveHelper.setLightStatusBar(this, true)

        // Fixes isNightMode before the radio listener below can run.
        if (PreferenceStore.getInstance().getBoolean("isNight", false)) {
            isNightMode = true
            ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099705))
        } else {
            isNightMode = false
            ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099705))
        }
        // A "jubao_type" extra of 11 opens the screen in complaint mode, with the complaint title,
        // rb_ts preselected and code 2. Any other value, including the default 0 when the extra is
        // absent, keeps the feedback title.
        intent?.let {
            val type = it.getIntExtra("jubao_type", 0)
            if (type == 11) {
                findViewById<TextView>(R.id.tv_title).text = "投诉举报"
                // This is set before the radio group listener is registered further down, so the
                // type that listener gives rb_ts is set here too.
                findViewById<RadioButton>(R.id.rb_ts).isChecked = true
                feedbackType = 2
                if (isNightMode) {
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(2131099705))
                } else {
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(2131099705))
                }
                ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099705))
                ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(2131099705))
                ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(2131099705))
            } else {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }
        findViewById<ImageView>(R.id.iv_feedback_back).setOnClickListener {
            finish()
        }

        //输入达到 200 字时提示
        val editText = findViewById<EditText>(R.id.et_idea)
        // onTextChanged runs after each edit, so once the field holds 200 or more characters every
        // further keystroke shows the toast again, and deleting back to 199 stops it. The watcher
        // only warns and never cuts the text.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.showToast("已达到最大输入限制")
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })
        val editPhone = findViewById<EditText>(R.id.et_phone)
        editPhone.addTextChangedListener(PhoneTextWatcher())
        // Each branch records the category code and gives the checked button one color and the
        // other three another, so after any change only the checked button shows the checked
        // color.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    if (isNightMode) {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099704))
                    } else {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099704))
                    }
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(2131099711))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    if (isNightMode) {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(2131099704))
                    } else {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(2131099704))
                    }
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(2131099711))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    if (isNightMode) {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(2131099704))
                    } else {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(2131099704))
                    }
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(2131099711))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    if (isNightMode) {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(2131099704))
                    } else {
                        ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(2131099704))
                    }
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(2131099711))
                    ViewColorUtils.setTextColor(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(2131099711))
                }
            }

        }
        //提交
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // A number passes only if its raw, untrimmed text is exactly 11 characters and
            // isPhoneNumber accepts it. Otherwise the phone toast shows and nothing is sent.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11
                && findViewById<EditText>(R.id.et_phone).text.toString().isPhoneNumber()
            ) {
                // Trimming drops every leading and trailing character at or below a space, so an
                // idea field holding only spaces or newlines becomes empty and hits the
                // empty-content toast.
                val contentSub = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                if (!StringUtils.isEmpty(contentSub) && !StringUtils.isEmpty(phone)
                    && findViewById<EditText>(R.id.et_phone).text.toString().length == 11
                ) {
                    val feedbackRequest = FeedbackRequest().apply {
                        appSource = "jssyxj"
                        appVersion =
                            AppInfo.getVersionName()
                        deviceId = DeviceUtils.getDeviceId()
                        // The fields are read again here instead of reusing contentSub and phone,
                        // with the same trim rule, so the values match.
                        content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                        contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                        // Qualified with this@FeedbackActivity because inside apply a bare
                        // feedbackType would resolve to the request's own property and assign it
                        // to itself.
                        feedbackType = this@FeedbackActivity.feedbackType
                    }
                    // The result comes back through messageLiveData, which observeViewModel
                    // handles.
                    viewModel.submit(feedbackRequest)
                } else {
                    ToastUtils.showToast("反馈内容或者联系人不能为空")
                }
            } else {
                ToastUtils.showToast("请输入正确的手机号码")
            }
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContactDialog()
        }
    }

    override fun initData() {
    }

    override fun observeViewModel() {
        // Any posted message is shown and then ends the activity, so a submit that yields a
        // message closes the screen.
        viewModel.messageLiveData.observe(this) {
            ToastUtils.showToast(it)
            finish()
        }
    }

    override fun createViewModel(): FeedbackViewModel {
        // Koin's getViewModel resolves FeedbackViewModel from its definitions, scoped to this
        // activity.
        return getViewModel()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(2131099704)
            .init()
    }

    /**
     * 联系客服
     */
    private fun showContactDialog() {
        // The Dialog is built only once, but the content view and both click listeners are set
        // again on every call, so each opening inflates a fresh layout.
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, 2131820777)
        }
        feedbackDialog!!.setContentView(2131492938)
        feedbackDialog!!.findViewById<View>(R.id.iv_tip_close).setOnClickListener { feedbackDialog!!.dismiss() }
        // Copying puts a fixed text on the clipboard and shows a toast through the application
        // context, and the dialog stays open.
        feedbackDialog!!.findViewById<View>(R.id.tv_contact_coppy).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", "100200300")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // A tap outside the panel closes it, as the close icon does.
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }
}
