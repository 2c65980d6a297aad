package unnamed

/**
 * kind picks the target's type: 0 means CallbackTarget, any other value means RemoteConfigStarter.
 * Errors with kind other than 0 are ignored.
 */
internal class CallbackHolder2(val target: Any, val kind: Int) {
    fun onError(error: ErrorInfo) {
        when (kind) {
            0 -> {
                (target as CallbackTarget).run {
                    // failed is set under the target's lock before handleError runs.
                    synchronized(this) {
                        failed = true
                    }
                    handleError(error)
                }
            }
        }
    }

    private fun handleConfig(configUpdate: ke) {}

    fun onConfigUpdate(configUpdate: ke) {
        when (kind) {
            0 -> {
            }
            else -> {
                val changedKeys = configUpdate.a
                (target as RemoteConfigStarter).run {
                    // A resync starts only when a changed key is in allowedKeys.
                    if (changedKeys.containsAny(allowedKeys)) {
                        logger.log("GFFirebaseRemoteConfig", "onUpdate $changedKeys")
                        logger.log("GFFirebaseRemoteConfig", "Sync")
                        remoteConfigLazy.value.startSync().addListener(SyncCallback(this, 21))
                    }
                }
            }
        }
    }
}
