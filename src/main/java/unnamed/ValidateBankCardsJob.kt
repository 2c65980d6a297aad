package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

class ValidateBankCardsJob(
    private val presenter: OrderPaymentPresenter,
    private val cardId: String,
) : suspend (TaskScope) -> Unit {
    override suspend fun invoke(scope: TaskScope) {
        val bankCardsInteractor = presenter.bankCardsInteractor
        val cityId = (presenter.getPreparingOrderInteractor() as PreparingOrderInteractorImpl).cityId
        val result = AsyncRunner.runAsync(
            bankCardsInteractor.dispatcher,
            ValidateCardTask(bankCardsInteractor, cityId, cardId, null),
        ).await() as CardValidationResult
        // A successful result does nothing.
        if (!result.isOk()) {
            // With hasError a generic error is shown. Otherwise the message comes from the
            // result's error, or the default message when there is none.
            if (result.hasError()) {
                presenter.viewState.showError()
            } else {
                presenter.viewState.showErrorMessage(
                    result.error?.let { presenter.apiErrorUtils.getErrorMessage(it) } ?: presenter.apiErrorUtils.getDefaultMessage(),
                )
            }
        }
    }
}
