package app.common.client

import android.app.Activity
import toolkit.permission.helper.launchWithPermission
import toolkit.permission.helper.loaderDefinition

/** The call forms of ChoosePictureActivity for the permission runner of toolkit.permission.helper. */
fun runWhenAllowed(activity: Activity, action: () -> Unit) = activity.launchWithPermission(action)

fun runWithPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, action: () -> Unit) =
    activity.loaderDefinition(permissions, requestCode, action)
