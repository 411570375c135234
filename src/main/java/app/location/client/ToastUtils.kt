package app.location.client

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.base.application.App

/** Short toasts from any thread. */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(message: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show() }
        }
    }

    fun showToast(message: String) = show(message)
}
