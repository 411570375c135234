package app.ui.client.common.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

/** Tells that the location goes on a shown watermark, so one has to be chosen first. */
class CameraTipDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(TextView(activity).apply {
            text = "请先选择水印"
            setPadding(48, 48, 48, 48)
        })
        setCanceledOnTouchOutside(true)
    }
}
