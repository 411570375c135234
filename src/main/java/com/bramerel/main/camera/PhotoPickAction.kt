/*
 * Finds the view that matches activity.lastRotation and passes it to handlePhotoClick along with
 * the activity's image URI. Case 0 looks the view up on the activity itself, while cases 1 to 6
 * look it up through rootView and cast the result to LinearLayout. Any other value matches no case
 * and does nothing.
 */
package com.bramerel.main.camera

import android.view.View
import android.widget.LinearLayout
import com.lorvidex.olksjejx.camera.CameraActivity

/**
 * The custom getter calls getImageUri() on every access.
 */
private val CameraActivity.imageUri get() = getImageUri()

/**
 * UI动作类：根据 lastRotation 的取值（0–6），将 imageUri 交给对应的视图。
 */
class PhotoPickAction(private val activity: CameraActivity): () -> Unit {
    override fun invoke() {

        when (activity.lastRotation) {
            0 -> activity.handlePhotoClick(activity.imageUri, activity.findViewById(2131296528))
            // If rootView is null, the safe call gives null and the non-null cast throws. The same
            // holds for cases 2 to 6.
            1 -> activity.handlePhotoClick(
                activity.imageUri,
                activity.rootView?.findViewById<View>(2131297065) as LinearLayout
            )

            2 -> activity.handlePhotoClick(
                activity.imageUri,
                activity.rootView?.findViewById<View>(2131297080) as LinearLayout
            )

            3 -> activity.handlePhotoClick(
                activity.imageUri,
                activity.rootView?.findViewById<View>(2131297075) as LinearLayout
            )

            4 -> activity.handlePhotoClick(
                activity.imageUri,
                activity.rootView?.findViewById<View>(2131297062) as LinearLayout
            )

            5 -> activity.handlePhotoClick(
                activity.imageUri,
                activity.rootView?.findViewById<View>(2131297058) as LinearLayout
            )

            6 -> activity.handlePhotoClick(
                activity.imageUri,
                activity.rootView?.findViewById<View>(2131297072) as LinearLayout
            )
        }
    }
}
