/*
 * Suspending body that ignores its scope and just awaits the interactor's confirm.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ConfirmLambda(private val interactor: ConfirmInteractor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.confirm()
    }
}
