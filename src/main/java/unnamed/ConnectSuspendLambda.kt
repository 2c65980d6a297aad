/*
 * Coroutine body that runs Connector.connect on the held connector and returns its result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ConnectSuspendLambda(
	val connector: Connector,
) : suspend (CoroutineScope) -> Any? {

	override suspend fun invoke(scope: CoroutineScope): Any? {
		return Connector.connect(connector)
	}

}
