package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter

class BusinessSettingsLoadCoroutine(
    val presenter: PaymentSettingsBusinessPresenter,
    val key: String
) {
	
	/**
	 * Progress is hidden before the result is checked, so it goes away on every outcome.
	 */
	suspend operator fun invoke() {
		presenter.viewState.showProgress()
		val interactor = presenter.businessCardsInteractor
		val result = CoroutineUtils.runAsync(interactor.dispatcher, BusinessCardsRequest(interactor, key, null)).await() as OperationResult
		presenter.viewState.hideProgress()
		when {
			// Success clears the selected card key.
			result.isOk() -> presenter.selectedCardKey = null
			result.hasError() -> presenter.viewState.showDefaultError()
			else -> {
				// Without an error message, falls back to the default error.
				val msg = result.error?.let(presenter.apiErrorUtils::getErrorMessage)
				if (msg != null) presenter.viewState.showErrorMessage(msg) else presenter.viewState.showDefaultError()
			}
		}
	}
}
