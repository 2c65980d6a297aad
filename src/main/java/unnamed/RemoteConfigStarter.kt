/*
 * Starts Firebase Remote Config once per instance: start() first registers an update listener and
 * then calls fetchAndActivate, and the completion goes to SyncCallback. Both callbacks receive
 * this instance, so they can use its logger, scope, mutableUpdates and allowedConfigValueKeys.
 */
package unnamed

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineExceptionHandler

private const val LOG_TAG = "GFFirebaseRemoteConfig"

class RemoteConfigStarter(
    internal val logger: Logger
) {
    internal val scope = CoroutineScopes.create(
        JobFactory.newJob() + IoDispatcher.instance + LoggingExceptionHandler(CoroutineExceptionHandler)
    )
    val mutableUpdates = kotlinx.coroutines.flow.MutableStateFlow<Any?>(null)
    /**
     * The client is created only on first use, in start(), through DependencyFactory(9).
     */
    internal val remoteConfig: Lazy<FirebaseRemoteConfig> = lazy { DependencyFactory(9).invoke() as FirebaseRemoteConfig }
    internal val allowedConfigValueKeys: Set<String> = setOf("dsw")
    private var started: Boolean = false

    fun start() {
        // Later calls return at once, so the update listener is registered only once.
        if (started) return
        started = true

        logger.log(LOG_TAG, "Start")
        // Register the update observer; the client starts listening for realtime updates.
        remoteConfig.value.addOnConfigUpdateListener(RemoteConfigUpdateListener(this, 1))

        logger.log(LOG_TAG, "Sync")
        remoteConfig.value.fetchAndActivate()
            .addOnCompleteListener(SyncCallback(this, 21))
    }
}
