// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings):
// the fetch timeout and the minimum fetch interval, which the stand-in client keeps but never fetches with.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(builder: Builder) {

    val fetchTimeoutInSeconds: Long = builder.fetchTimeoutInSeconds
    val minimumFetchIntervalInSeconds: Long = builder.minimumFetchIntervalInSeconds

    class Builder {
        var fetchTimeoutInSeconds: Long = 60L
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60L

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(this)
    }
}
