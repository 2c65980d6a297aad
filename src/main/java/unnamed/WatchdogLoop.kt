package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Background watchdog for the chat session. Polling interval is 5 s; the threshold depends on
 * whether the client is authorized (60 s) or not (15 s).
 */
suspend fun CoroutineScope.watchdogLoop(owner: DriverChatSession) {
    // The first check comes only after one 5 s delay, so a stale check is never forced at start.
    delay(5000L)
    while (CoroutineScopes.isActive(this)) {
        val staleness = System.currentTimeMillis() - owner.lastCheckTime
        val isAuthorized = owner.signalsInteractor.client.authState.value == AuthState.AUTHORIZED

        val stale = (isAuthorized && staleness > 60_000L) || (!isAuthorized && staleness > 15_000L)
        if (stale) {
            owner.checkNewMessages()
        }

        delay(5000L)
    }
}
