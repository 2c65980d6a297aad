package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment

/**
 * Clicks of the personal account screen. Kind 0, the balance row, opens or closes the currency
 * panel; kind 1, the refill button, opens the amount dialog for the selected currency.
 */
class PersonalAccountClickListener(
    private val fragment: PaymentSettingsPersonalAccountFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> if (fragment.isPanelExpanded()) fragment.collapsePanel() else fragment.expandPanel()
            else -> fragment.showAmountDialog(fragment.presenter.selectedCityId)
        }
    }
}
