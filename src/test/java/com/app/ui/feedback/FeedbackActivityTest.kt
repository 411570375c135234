/*
 * Exercises FeedbackActivity under Robolectric against a local feedback server. A valid submission
 * posts one JSON body and closes with a success toast. An unreachable server toasts failure and
 * still closes. Bad input toasts and sends nothing. A jubao_type of 11 opens the complaint form,
 * and the contact dialog copies its number.
 */
package com.app.ui.feedback

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.google.gson.JsonParser
import com.hbzs.camera.watermark.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.FeedbackServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * The server binds the port of the feedback base URL resource, so the activity's requests
     * reach it.
     */
    private val server = FeedbackServer(
        Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.feedback_base_url)).port
    )

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /**
     * The jubao_type extra defaults to 0, which opens the plain feedback form.
     */
    private fun open(type: Int = 0) = Robolectric.buildActivity(
        FeedbackActivity::class.java, Intent().putExtra("jubao_type", type)
    ).setup().get()

    private fun FeedbackActivity.text(id: Int) = findViewById<TextView>(id)

    private fun FeedbackActivity.submit(phone: String, content: String) {
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<EditText>(R.id.et_idea).setText(content)
        text(R.id.tv_commit).performClick()
        // Polls up to 250 times, 20 ms apart, for about 5 s in all, idling the main looper so a
        // network reply can post its result. It returns as soon as the activity finishes; for
        // rejected input it simply runs out.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (isFinishing) return
            Thread.sleep(20)
        }
    }

    @Test
    fun sendsFeedbackToServerThenCloses() {
        server.start()
        val activity = open()
        activity.text(R.id.rb_gz).performClick()
        // The content carries leading spaces and a trailing newline, and the body check below
        // expects them trimmed away.
        activity.submit("13800138000", "  拍照很好用 \n")

        assertTrue(activity.isFinishing)
        assertEquals("反馈成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast())
        val body = JsonParser().parse(server.received.single()).asJsonObject
        assertEquals("jssyxj", body["appSource"].asString)
        assertEquals("1.0.0", body["appVersion"].asString)
        // The device id is only checked as non-empty, since its value depends on the device.
        assertTrue(body["deviceId"].asString.isNotEmpty())
        assertEquals("拍照很好用", body["content"].asString)
        assertEquals("13800138000", body["contactInformation"].asString)
        // With rb_gz tapped the body carries feedbackType 3; the complaint form's rb_ts gives 2.
        assertEquals(3, body["feedbackType"].asInt)
    }

    @Test
    fun serverDownToastsFailureThenCloses() {
        // The server is never started, so the request cannot connect.
        val activity = open()
        activity.submit("13800138000", "建议")

        assertTrue(activity.isFinishing)
        assertEquals("反馈失败，请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun badInputToastsAndStays() {
        server.start()
        val activity = open()
        // A number of the right length is still refused, and nothing is sent.
        activity.submit("12345678901", "建议")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content of spaces only counts as empty.
        activity.submit("13800138000", "   ")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // The limit toast comes from the text change itself, with no submit.
        activity.findViewById<EditText>(R.id.et_idea).setText("字".repeat(200))
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())

        assertFalse(activity.isFinishing)
        // Neither rejected attempt may reach the server.
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun jubaoType11OpensAsComplaint() {
        val complaint = open(11)
        assertEquals("投诉举报", complaint.text(R.id.tv_title).text)
        assertTrue(complaint.findViewById<RadioButton>(R.id.rb_ts).isChecked)
        server.start()
        complaint.submit("15800001111", "广告太多")
        assertEquals(2, JsonParser().parse(server.received.single()).asJsonObject["feedbackType"].asInt)
        // A default type of 0 gives the plain feedback title.
        assertEquals("意见反馈", open().text(R.id.tv_title).text)
    }

    @Test
    fun contactDialogCopiesNumberAndCloses() {
        val activity = open()
        activity.text(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tv_contact_coppy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("100200300", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        dialog.findViewById<View>(R.id.iv_tip_close).performClick()
        // Idling lets the dismissal run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
