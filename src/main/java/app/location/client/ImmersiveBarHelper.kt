package app.location.client

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Status-bar handling of the screens: the top view is padded below the status bar, which gets dark icons. */
object ImmersiveBarHelper {

    fun applyTo(activity: Activity, topView: View) {
        topView.setPadding(
            topView.paddingLeft, topView.paddingTop + ImmersionBar.getStatusBarHeight(activity),
            topView.paddingRight, topView.paddingBottom
        )
    }

    fun initStatusBar(activity: Activity) = setLightStatusBar(activity, true)

    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
    }

    fun applyTopPadding(activity: Activity, topView: View) = applyTo(activity, topView)

    fun bind(activity: Activity, topView: View) = applyTo(activity, topView)

    fun init(activity: Activity) = initStatusBar(activity)

    fun immersionBar(activity: Activity, topView: View) {
        applyTo(activity, topView)
        initStatusBar(activity)
    }

    fun applyBackground(activity: Activity, topView: View) = immersionBar(activity, topView)
}
