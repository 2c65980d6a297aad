// Stand-in for Firebase Remote Config's realtime update listener (com.google.firebase.remoteconfig.ConfigUpdateListener).
package com.google.firebase.remoteconfig

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}
