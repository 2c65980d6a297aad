/*
 * Emits a new ProgressState to owner.startupState built on the previous one: with increment true
 * it adds one to iteration, otherwise one to errorsCount, and maxIterations is set to the size of
 * items.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CounterUpdateLambda(
    private val owner: DataLoaderInteractor,
    private val increment: Boolean,
    private val items: List<Any?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the current value is not a ProgressState, both counters start from 0, so the first
        // call yields 1 and 0 or 0 and 1.
        val prevProgressState = owner.startupState.value as? ProgressState
        owner.startupState.emit(
            ProgressState(
                iteration = if (increment) {
                    (prevProgressState?.iteration ?: 0) + 1
                } else {
                    prevProgressState?.iteration ?: 0
                }, errorsCount = if (increment) {
                    prevProgressState?.errorsCount ?: 0
                } else {
                    (prevProgressState?.errorsCount ?: 0) + 1
                }, maxIterations = items.size
            )
        )
    }
}
