package app.location.client

import android.Manifest
import android.app.Activity

/** The permissions of a location request. */
fun locationPermissions(): Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** Runs [action] once the activity's window is laid out. */
fun runAfterLayout(activity: Activity, action: () -> Unit) {
    activity.window.decorView.post(action)
}
