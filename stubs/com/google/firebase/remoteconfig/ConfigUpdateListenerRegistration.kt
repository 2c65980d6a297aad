// Stand-in for Firebase Remote Config's listener registration (com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration).
package com.google.firebase.remoteconfig

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}
