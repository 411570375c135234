package common.utils.app

import com.base.application.App

object AppInfo {
    fun getVersionName(): String =
        App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName
}
