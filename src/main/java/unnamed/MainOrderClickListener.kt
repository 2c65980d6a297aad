package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment

/**
 * One listener class serves three clicks, chosen by action: 0 is a tariff pick with an Int
 * argument, 1 is continue, and anything else starts the parking tariff flow.
 */
class MainOrderClickListener(
    val fragment: MainOrderFragment,
    val action: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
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
                fragment.getOrderPresenter().startParkingTariffFlow()
                AndroidUtils.performHapticFeedback(view)
            }
        }
        return Unit
    }
}
