/*
 * Runs a suspending block in the given scope and completes the sink with its result, or with a
 * non-retryable ErrorResult4 wrapping whatever the block threw.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CoroutineBlockRunner(
    private val resultSink: DeferredImpl,
    private val block: suspend CoroutineScope.() -> Any?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        resultSink.complete(
            runCatching { block(scope) }
                .getOrElse { err -> ErrorResult4(err, allowRetry = false) }
        )
    }
}
