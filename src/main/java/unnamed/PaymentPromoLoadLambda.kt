/*
 * Loads promo codes for the presenter: an initial load first clears the view, shows loading and
 * disables adding; success passes the promos to showPromos, and failure shows the error and hides
 * loading.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoPresenter

suspend fun loadPromos(presenter: PaymentSettingsPromoPresenter, initialLoad: Boolean) {
    if (initialLoad) {
        presenter.viewState.hideError()
        presenter.viewState.clearPromocodes()
        presenter.viewState.hideStub()
        presenter.viewState.showLoading()
        presenter.viewState.setAddButtonEnabled(false)
    }
    val result = presenter.promoInteractor.loadPromocodes(false)
    if (result.isSuccess()) {
        presenter.showPromos(result.promocodes)
    } else {
        presenter.viewState.hideStub()
        presenter.viewState.showError()
        presenter.viewState.hideLoading()
    }
}
