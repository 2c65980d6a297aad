/*
 * Waits three seconds, then, if the order panel is visible and the price is still the default,
 * clears that flag and asks the view to show a scheduled-time price for the request's tariff.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.main.MainPresenter

/**
 * After a delay, suggests the price for the requested tariff once.
 */
class MainPresenterDelayLambda(
    val presenter: MainPresenter,
    val request: OrderData,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        DelayUtils.delay(3000)
        // Clearing isPriceDefault before the lookup means a repeated run finds the flag false and
        // does nothing, even when no price was found.
        if (presenter.isOrderPanelShown && presenter.isPriceDefault) {
            presenter.isPriceDefault = false
            val interactor = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor
            val priceData =
                PriceCalculationManager.findBestSlot(interactor,
                    request.tariffId(), 2)
            val price = priceData?.findTariffPrice(
                request.tariffId(),
                PreparingOrderInteractorImpl.bookingState.truckOptions.trucksCount)

            if (price != null)
                presenter.viewState.showScheduledTimeFlag(
                    price,
                    priceData!!.calculationOrderDate,
                    false)
        }
    }
}
