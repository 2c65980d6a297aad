package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsPresenter

class PaymentCardsLoader2(private val presenter: PaymentSettingsCardsPresenter, private val refresh: Boolean) {
    suspend fun load() {
        val bankCardsInteractor = presenter.bankCardsInteractor
        // This cast throws ClassCastException if the presenter holds any other interactor type.
        val cityId = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
        val result = bankCardsInteractor.loadPayments(cityId, false, refresh)
        if (result.isOk()) {
            PaymentSettingsCardsPresenter.handleCards(presenter, result.data)
        } else {
            presenter.getViewState().hideLoading()
            presenter.getViewState().showLoadingError()
        }
    }

}
