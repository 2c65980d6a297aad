package unnamed

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

/**
 * kind picks the target's type: 0 means CallbackTarget, any other value means RemoteConfigStarter.
 * Errors with kind other than 0 are ignored. (The kind-0 branch of onError is in RemoteConfigUpdateListenerInternals.kt.)
 */
internal class RemoteConfigUpdateListener(val target: Any, val kind: Int) : ConfigUpdateListener {
    override fun onError(error: FirebaseRemoteConfigException) {
    }

    private fun handleConfig(configUpdate: ConfigUpdate) {}

    override fun onUpdate(configUpdate: ConfigUpdate) {
        when (kind) {
            0 -> {
            }
            else -> {
                val changedKeys = configUpdate.updatedKeys
                (target as RemoteConfigStarter).run {
                    // A resync starts only when a changed key is in allowedKeys.
                    if (changedKeys.intersect(allowedConfigValueKeys).isNotEmpty()) {
                        logger.log("GFFirebaseRemoteConfig", "onUpdate $changedKeys")
                        logger.log("GFFirebaseRemoteConfig", "Sync")
                        remoteConfig.value.fetchAndActivate().addOnCompleteListener(SyncCallback(this, 21))
                    }
                }
            }
        }
    }
}
