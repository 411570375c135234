/*
 * Hands the camera permission list and permission-gated actions straight on to the shared toolkit
 * permission helpers.
 */
package u42eu6234u311cu6234u42eu311cu6234u42e.u419u6234u419u311cu42eu311cu419.u311cu419u6234u311cu42eu419u419u6234

import android.app.Activity
import toolkit.permission.helper.cameraPermission
import toolkit.permission.helper.runWithPermissions

/** The camera's call form of the permission runner of toolkit.permission.helper. */
object u419u6234u6234u6234u419u311cu311cu419u42e {
    fun ЮㄜЮ戴(): Array<String> = cameraPermission()

    /**
     * The action runs at once if every permission is held; otherwise it runs only after a full
     * grant comes back for requestCode.
     */
    fun ㄜㄜЙЮЙ戴Ю(activity: Activity, permissions: Array<String>, requestCode: Int, action: () -> Unit) =
        activity.runWithPermissions(permissions, requestCode, action)
}
