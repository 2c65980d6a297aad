package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessFragment

/**
 * The dialog buttons of the business cards page, told apart by [kind]: 0 confirms removing the
 * chosen card, 1 tries the removal again after an error, 2 stops the removal that is running.
 */
class DialogCallback(private val fragment: PaymentSettingsBusinessFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val presenter = fragment.presenter
        when (kind) {
            0, 1 -> presenter.loadCardDetails()
            else -> presenter.cardDetailsJob?.cancel()
        }
    }
}
