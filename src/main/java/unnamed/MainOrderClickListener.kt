package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment

/**
 * One listener class serves three clicks, chosen by action: 0 is a tariff pick with an Int
 * argument, 1 is continue, and anything else is the auction click, which checks the auction orders.
 */
class MainOrderClickListener(
    val fragment: MainOrderFragment,
    val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                val tariffId = p1 as Int
                val presenter = fragment.getOrderPresenter()
                // The tooltip is closed before the tariff id changes and the order is updated.
                presenter.viewState.hideTooltip()
                presenter.tariffsInteractor.findTariff(tariffId)?.let { presenter.preparingOrderInteractor.onTariffSelected(it) }
            }
            1 -> {
                val mainContainer = p1 as View
                fragment.getOrderPresenter().proceedToNextStep(true)
                AndroidUtils.performHapticFeedback(mainContainer)
            }
            else -> {
                val view = p1 as View
                fragment.getOrderPresenter().checkOrders()
                AndroidUtils.performHapticFeedback(view)
            }
        }
    }
}
