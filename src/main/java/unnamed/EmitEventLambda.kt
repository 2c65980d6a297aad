/*
 * Each invoke emits one MultiCodec(8) event into the owning OffersRepository's eventFlow.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class EmitEventLambda(
        private val owner: OffersRepository,
        private val timestamp: Long,
        private val enabled: Boolean
) {
    suspend fun invoke(scope: CoroutineScope) {
        owner.eventFlow.emit(MultiCodec(8));
    }
}
