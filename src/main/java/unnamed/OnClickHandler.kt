package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment

/**
 * The buttons of the promo codes page: 0 applies the code typed in the field, 1 keeps the chosen
 * code (or no code) for the order and closes the screen.
 */
class OnClickHandler(private val fragment: PaymentSettingsPromoFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            fragment.applyPromoCode()
            return
        }
        val presenter = fragment.presenter
        val number = presenter.appliedPromoCode
        if (number != null) {
            presenter.promoInteractor.selectPromo(number)
        } else {
            presenter.promoInteractor.clearSelection()
        }
        presenter.viewState.close()
    }
}
