/*
 * Runs a messaging request with the id, text and data strings on the interactor's background
 * dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs the messaging interactor's request on its dispatcher.
 */
class RequestCodeLambda(
    private val owner: AppStartupController,
    private val id: String,
    private val text: String,
    private val data: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val mi = owner.messagingInteractor
        // withContext suspends the caller until the fetch finishes on that dispatcher.
        withContext(mi.dispatchers.background) { FetchLambda(mi, id, text, data).invoke() }
    }
}
