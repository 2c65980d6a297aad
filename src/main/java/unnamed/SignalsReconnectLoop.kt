package unnamed

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * After a 5 s start delay, ticks every second while the scope is active; at most every 5 s it
 * refreshes the connection when the client is not connected and the state is not disconnected.
 */
class SignalsReconnectLoop(private val owner: SignalsClient) {
    suspend fun run(scope: CoroutineScope) {
        delay(TimeUnit.SECONDS.toMillis(5L))

        while (scope.isActive) {
            // Connection refresh is throttled to once per 5 s, while reconnectIfNeeded still runs
            // every tick.
            if (System.currentTimeMillis() - owner.lastCheckTime > 5000L) {

                // The timestamp is set before the refresh, so a slow refresh is not repeated on
                // the next tick.
                owner.lastCheckTime = System.currentTimeMillis()

                if (!owner.isConnected() && owner.authState.value != AuthState.DISCONNECTED) {
                    owner.disconnect()
                }

            }

            owner.reconnectIfNeeded()

            delay(1000L)
        }
    }
}
