/*
 * A suspend function object that ignores the scope it receives and only calls disconnect on the
 * given SignalsClient.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class ForwardingSuspendLambda(val socket: SignalsClient) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        socket.disconnect()
    }
}
