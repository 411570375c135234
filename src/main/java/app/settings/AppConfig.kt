package app.settings

import app.location.client.PreferenceStore

object AppConfig {
    // Whether the user has accepted the agreement; stored in the "app_config" preferences
    var agreementStatus: Boolean
        get() = PreferenceStore.getStore("app_config").getBoolean("agreement_status", false)
        set(value) {
            // No cached copy: the getter rereads the store, defaulting to false.
            PreferenceStore.getStore("app_config").putBoolean("agreement_status", value)
        }
}
