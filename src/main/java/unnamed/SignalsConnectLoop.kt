package unnamed

import kotlinx.coroutines.CoroutineScope

/** The reconnect job of SignalsClient: one connect attempt that listens until the link ends. */
internal class SignalsConnectLoop(private val client: SignalsClient) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        client.connectAndListen()
    }
}
