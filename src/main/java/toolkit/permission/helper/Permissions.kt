package toolkit.permission.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Actions waiting for the answer to a permission request, by request code. */
private val pendingActions = HashMap<Int, () -> Unit>()

fun cameraPermission(): Array<String> = arrayOf(Manifest.permission.CAMERA)

fun storagePermission(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Runs [action] now when every permission is granted; otherwise asks for them and runs it on the grant. */
fun Activity.loaderDefinition(permissions: Array<String>, requestCode: Int, action: () -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        action()
    } else {
        pendingActions[requestCode] = action
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
}

/** Called by BaseActivity with the answer to a request of loaderDefinition. */
fun onPermissionsResult(requestCode: Int, grantResults: IntArray) {
    val action = pendingActions.remove(requestCode) ?: return
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) action()
}
