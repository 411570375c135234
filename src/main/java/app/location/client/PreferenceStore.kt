package app.location.client

import android.content.Context
import android.content.SharedPreferences
import com.base.application.App

/** The app's one key-value store over SharedPreferences; the companion reaches the default file. */
class PreferenceStore private constructor(private val prefs: SharedPreferences) {

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, defaultValue: String = ""): String = prefs.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    companion object {
        private const val DEFAULT_STORE = "app_prefs"

        fun getStore(name: String): PreferenceStore =
            PreferenceStore(App.instance.getSharedPreferences(name, Context.MODE_PRIVATE))

        fun getInstance(): PreferenceStore = getStore(DEFAULT_STORE)

        fun put(key: String, value: Boolean) = getInstance().putBoolean(key, value)

        fun getString(key: String): String = getInstance().getString(key)

        fun putString(key: String, value: String) = getInstance().putString(key, value)
    }
}
