/*
 * Decides whether to collect a session: settings load first, a local override beats the remote
 * flag, collection defaults to on, and a sampling check follows.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class SessionInitiator(
    val firebaseApp: Analytics2,
    val firebaseInstallations: FirebaseInstallationsApi,
    val sessionSettings: SessionSettings,
    val eventGDTLogger: TaggedDelegate,
    val backgroundDispatcher: CoroutineContext,
) : SessionInitiatorApi {
    private companion object {
        private val initialValue = 0
        /**
         * Drawn once when the companion initialises, so every call compares against the same
         * number; a rate of 0.25 with a sample of 0.6 gives false.
         */
        private val randomSample = Math.random()
    }

    private suspend fun shouldCollectSession(): Boolean {
        sessionSettings.loadSettings()

        // Local override wins over the remote value; collection defaults to enabled.
        val collectForDebug = sessionSettings.localOverrideSettings.sessionEnabled()
        val collect = collectForDebug ?: sessionSettings.remoteSettings.sessionEnabled() ?: true

        return collect && sessionSettings.samplingRate >= randomSample
    }
}
