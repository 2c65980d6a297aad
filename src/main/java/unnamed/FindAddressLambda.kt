/*
 * Pairs a suspend block with a GpsTracker, so invoke runs it in a given scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FindAddressLambda(
    private val block: suspend CoroutineScope.(GpsTracker) -> Unit,
    private val state: GpsTracker
) {
    suspend fun invoke(scope: CoroutineScope) = block.invoke(scope, state)
}
