package u311cu311cu311cu42eu311cu6234u311cu6234u419.u311cu419u6234u311cu42eu419u419u6234.u311cu419u6234u311cu42eu419u419u6234

import android.os.CountDownTimer

/**
 * The camera's countdown: millisInFuture long, ticking every countDownInterval on the main looper.
 * ЙЙㄜЙЮЮ戴 starts it with the callback; reset stops it silently, cancelCountdown stops it and
 * tells the callback.
 */
class u311cu419u6234u311cu42eu419u419u6234(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var timer: CountDownTimer? = null
    private var callback: u311cu311cu419u42eu419u6234u42e? = null

    fun ЙЙㄜЙЮЮ戴(callback: u311cu311cu419u42eu419u6234u42e) {
        reset()
        this.callback = callback
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) = callback.ㄜЙ戴ㄜЮЙЙ戴(millisUntilFinished)

            override fun onFinish() = callback.onFinish()
        }.start()
    }

    fun reset() {
        timer?.cancel()
        timer = null
    }

    fun cancelCountdown() {
        reset()
        callback?.onCancel()
    }
}

/** What the countdown tells: each tick with the time left, the end, and a cancel. */
abstract class u311cu311cu419u42eu419u6234u42e {
    abstract fun ㄜЙ戴ㄜЮЙЙ戴(millisUntilFinished: Long)

    abstract fun onFinish()

    abstract fun onCancel()
}
