package base.loader.ext

import android.app.Activity

/** Runs [action] on the activity's main thread. */
fun runOnActivity(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)
