package toolkit.permission.helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Actions waiting for the answer to a permission request, by request code. */
private val pendingActions = HashMap<Int, () -> Unit>()

fun cameraPermission(): Array<String> = arrayOf(Manifest.permission.CAMERA)

fun storagePermission(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Runs [action] now when every permission is granted; otherwise asks for them and runs it on the grant. */
fun Activity.runWithPermissions(permissions: Array<String>, requestCode: Int, action: () -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        action()
    } else {
        pendingActions[requestCode] = action
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
}

/** Called by BaseActivity with the answer to a request of runWithPermissions. */
fun onPermissionsResult(requestCode: Int, grantResults: IntArray) {
    val action = pendingActions.remove(requestCode) ?: return
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) action()
}

/** Request code of the return from the app's settings page, after which the storage permission is checked again. */
fun reloadRequestCode(): Int = 100

/** Runs [action] once the storage permission is granted (the re-check after reloadRequestCode). */
fun Activity.recheckStoragePermission(action: () -> Unit) = runWithPermissions(storagePermission(), reloadRequestCode(), action)

/** Runs [action] once the storage permission is granted (the pickers' confirm buttons). */
fun Activity.launchWithPermission(action: () -> Unit) = runWithPermissions(storagePermission(), 101, action)

/** A tap on [container] opens the app's settings page, which comes back with reloadRequestCode(). */
fun openSettingsOnClick(activity: Activity, container: View) = container.setOnClickListener {
    val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    activity.startActivityForResult(settings, reloadRequestCode())
}
