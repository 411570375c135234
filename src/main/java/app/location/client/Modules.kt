package app.location.client

import android.Manifest
import android.app.Activity
import toolkit.permission.helper.loaderDefinition as runWithPermissions

/** The permissions of a location request. */
fun loaderId(): Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** Runs [action] once [permissions] are granted (the permission runner of toolkit.permission.helper). */
fun loaderDefinition(activity: Activity, permissions: Array<String>, requestCode: Int, action: () -> Unit) =
    activity.runWithPermissions(permissions, requestCode, action)

/** Runs [action] once the activity's window is laid out. */
fun runAfterLayout(activity: Activity, action: () -> Unit) {
    activity.window.decorView.post(action)
}
