/*
 * Removes one bank card for the city of the presenter's preparing order. On failure it reports to
 * the view: a network error when the result has an error, otherwise a title built from the
 * result's error, or a default message when the error is null.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

class ValidateBankCardsJob(
    private val presenter: OrderPaymentPresenter,
    private val cardId: String,
) : suspend (TaskScope) -> Unit {
    override suspend fun invoke(scope: TaskScope) {
        val bankCardsInteractor = presenter.paymentsConfig
        val cityId = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
        val result = bankCardsInteractor.removeCard(cityId, cardId)
        if (!result.isOk()) {
            if (result.hasError()) {
                presenter.viewState.showDeleteBankCardNetworkError()
            } else {
                presenter.viewState.setTitle(
                    result.error?.let { presenter.orderCalculator.getErrorMessage(it) } ?: presenter.orderCalculator.getDefaultMessage(),
                )
            }
        }
    }
}
