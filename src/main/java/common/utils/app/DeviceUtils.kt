package common.utils.app

import app.location.client.PreferenceStore
import java.util.UUID

/** The device id: made once at random and kept in the preferences. */
object DeviceUtils {
    fun getDeviceId(): String {
        val store = PreferenceStore.getInstance()
        return store.getString("device_id").ifEmpty {
            UUID.randomUUID().toString().also { store.putString("device_id", it) }
        }
    }
}
