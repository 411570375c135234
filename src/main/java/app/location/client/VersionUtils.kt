/*
 * Compares dotted version strings numerically, part by part from the left, to tell whether the new
 * one is higher.
 */
package app.location.client

class VersionUtils {

    companion object {
        /**
         * 新版本号是否大于旧版本号
         * @param oldVersion 旧版本号：1.0.0
         * @param newVersion 新版本号：1.0.1
         */
        fun isNewerVersion(oldVersion: String?, newVersion: String?): Boolean {
            if (oldVersion == null || newVersion == null) return false

            val oldVers = oldVersion.split("\\.".toRegex()).toTypedArray()
            val newVers = newVersion.split("\\.".toRegex()).toTypedArray()
            //判断版本号
            for (i in newVers.indices) {
                // Each part must parse as an Int. With old 1.0 and new 1.0.1, the third part gives
                // 1 > 0, so the result is true. With old 1.0.1 and new 1.0, only two equal parts
                // are compared, so it is false.
                val new = newVers[i].toInt()
                // missing parts of the old version count as 0
                val old = if (i < oldVers.size) oldVers[i].toInt() else 0
                if (new > old) {
                    return true
                } else if (new < old) {
                    return false
                }
            }
            return false
        }
    }
}
