// Stand-in for Firebase Remote Config's realtime update (com.google.firebase.remoteconfig.ConfigUpdate): the changed keys.
package com.google.firebase.remoteconfig

abstract class ConfigUpdate {
    abstract val updatedKeys: Set<String>
}
