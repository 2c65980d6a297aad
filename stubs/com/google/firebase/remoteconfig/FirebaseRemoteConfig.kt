// Stand-in for Firebase Remote Config's client (com.google.firebase.remoteconfig.FirebaseRemoteConfig), which no
// registry here serves: it fetches nothing and opens no realtime connection; every value is the default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val listeners = LinkedHashSet<ConfigUpdateListener>()

    /** Keeps the listener; with no realtime connection no update ever reaches it. */
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        synchronized(listeners) { listeners.add(listener) }
        return ConfigUpdateListenerRegistration { synchronized(listeners) { listeners.remove(listener) } }
    }

    /** The settings in force; the stand-in never fetches, so they only are kept. */
    var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    /** Nothing is fetched, so nothing new is activated: completes at once with false. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /** The default for a string value: empty. */
    fun getString(key: String): String = DEFAULT_VALUE_FOR_STRING

    companion object {
        const val DEFAULT_VALUE_FOR_STRING = ""

        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
