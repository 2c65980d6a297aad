/*
 * Shows progress, runs CacheEvictionCoroutine for key on the interactor's scope context, hides
 * progress, then clears presenter.cardId on success or shows an error.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter

class BusinessSettingsLoadCoroutine(
    val presenter: PaymentSettingsBusinessPresenter,
    val key: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()
	
	suspend operator fun invoke() {
		presenter.viewState.showProgress()
		val interactor = presenter.businessCardsInteractor
		val result = withContext(interactor.scope.coroutineContext) { CacheEvictionCoroutine(interactor, key).invoke() }
		presenter.viewState.hideProgress()
		// isOk is checked before hasError; otherwise a describeError message is shown if one is
		// produced, and the connection error is shown if there is none.
		when {
			result.isOk() -> presenter.cardId = null
			result.hasError() -> presenter.viewState.showConnectionError()
			else -> {
				val msg = result.error?.let(presenter.errorReporter::describeError)
				if (msg != null) presenter.viewState.showError(msg) else presenter.viewState.showConnectionError()
			}
		}
	}
}
