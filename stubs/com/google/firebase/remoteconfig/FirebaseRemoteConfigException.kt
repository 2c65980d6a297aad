// Stand-in for Firebase Remote Config's error (com.google.firebase.remoteconfig.FirebaseRemoteConfigException).
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

open class FirebaseRemoteConfigException(message: String) : FirebaseException(message)
