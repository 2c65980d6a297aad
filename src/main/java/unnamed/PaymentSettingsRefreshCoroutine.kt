package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountPresenter

class PaymentSettingsRefreshCoroutine(
    private val presenter: PaymentSettingsPersonalAccountPresenter
) {
    /**
     * Calls the presenter's static refresh with the held presenter.
     */
    fun run() {
        PaymentSettingsPersonalAccountPresenter.refreshItems(presenter)
    }
}
