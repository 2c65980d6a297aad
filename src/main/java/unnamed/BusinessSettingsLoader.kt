package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter

internal class BusinessSettingsLoader(
    private val paymentSettingsBusinessPresenter: PaymentSettingsBusinessPresenter,
    private val reload: Boolean
) {

    suspend fun load() {
        // Error and empty states are cleared first, so neither is left over from a previous load
        // while loading is shown.
        paymentSettingsBusinessPresenter.viewState.showLoading()
        paymentSettingsBusinessPresenter.viewState.hideError()
        paymentSettingsBusinessPresenter.viewState.hideEmpty()
        val statusItem = paymentSettingsBusinessPresenter.businessCardsInteractor
            .loadCards(ProfileInteractor.DefaultValues.companyId, reload)
        // Loading is hidden before branching, so exactly one of empty, cards or error ends up
        // shown.
        paymentSettingsBusinessPresenter.viewState.hideLoading()
        if (statusItem.isOk) {
            if (statusItem.cards.isEmpty()) {
                paymentSettingsBusinessPresenter.viewState.showEmpty()
            } else {
                paymentSettingsBusinessPresenter.viewState.showCards(statusItem.cards)
            }
        } else {
            paymentSettingsBusinessPresenter.viewState.showError()
        }
    }

}
