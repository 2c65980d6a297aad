/*
 * Updates the order screen's main button after a short delay, based on the price calculation state
 * and the order readiness check. sync reads the presenter's calculator, picks a priced tariff for
 * the current order, then maps each readiness outcome to one view-state call, passing the
 * isEnabled flag through. The companion helper handles the missing-price path and records on the
 * presenter that the pending-reload notice has been shown. At the end, whether the calculation
 * succeeded sets the order toggle, subject to the app feature flags.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ru.seltetia.cydera.ui.screens.main.order.mvp.MainOrderPresenter

internal class OrderMainButtonSync(
    private val presenter: MainOrderPresenter,
    private val isEnabled: Boolean
) {

    companion object {

        /**
         * With couriersFound, which the caller passes as isCourier, the send button is enabled.
         * Otherwise the pending-reload notice is shown only the first time, tracked by
         * presenter.pendingReload, and the plain button state is set.
         */
        private fun applyButtonState(
            presenter: MainOrderPresenter,
            enabled: Boolean,
            couriersFound: Boolean
        ) {
            if (couriersFound) {
                presenter.viewState.setSendEnabled(enabled)
                return
            }
            if (!presenter.pendingReload) {
                presenter.pendingReload = true
                presenter.viewState.showPendingReload()
            }
            presenter.viewState.setButtonEnabled(enabled)
        }
    }

    internal suspend fun sync(scope: CoroutineScope) {
        // Waits 100 ms, then stops if the given scope is no longer active.
        delay(100)
        if (!scope.isActive) return
        // The cast throws if the presenter's calculator is another implementation.
        val calculator = presenter.calculator as PreparingOrderInteractorImpl
        val calculationState = calculator.priceInteractor.calculationState()
        // Only a successful calculation logs the conversion event and can later turn the order
        // toggle on.
        val willShowPrice = calculationState is CalculationOk
        if (willShowPrice) {
            presenter.contextHelper?.logEvent(ConversionEvent.Calculation, null)
        }
        Logger.debug(presenter.tag, "syncMainButtonState ${calculator.currentOrder.tariff} $calculationState")
        when (calculationState) {
            is IdleState, is CalculationOk -> {
                val tariffManager = calculator.tariffsInteractor
                val isCourier = tariffManager.isCourierId(calculator.currentOrder.tariff.id)
                // Uses the price interactor's delegate when one is set, else the interactor
                // itself.
                val service = calculator.priceInteractor.delegate ?: calculator.priceInteractor
                // Courier tariffs take the cheapest of the order's tariff ids, giving null when
                // there are none. Other tariffs look up the price by service type and price type.
                val pricedItem = if (isCourier) {
                    calculator.currentOrder.tariffIds?.let {
                        service.findCheapestTariff(it)
                    }
                } else {
                    service.findTariffPrice(
                        calculator.currentOrder.tariff.serviceType(),
                        calculator.currentOrder.priceType.value
                    )
                }
                when (presenter.readyToOrderChecker.checkReadiness()) {
                    OrderReadiness.AddressLoading -> {
                        presenter.viewState.setLoading(isEnabled)
                    }
                    OrderReadiness.Ready -> {
                        // Without a priced item, the ready state falls back to the same handling
                        // as a missing price.
                        if (pricedItem != null) presenter.viewState.showPriceDetails(pricedItem, isCourier, isEnabled)
                        else applyButtonState(presenter, isEnabled, isCourier)
                    }
                    OrderReadiness.MissingPrice -> {
                        applyButtonState(presenter, isEnabled, isCourier)
                    }
                    OrderReadiness.NoCouriers -> {
                        presenter.viewState.setNoCourier(isEnabled)
                    }
                    OrderReadiness.NoTariffs -> {
                        presenter.viewState.setNoTariffs(isEnabled)
                    }
                    OrderReadiness.NoRoute -> {
                        presenter.viewState.setNoRoute(isEnabled)
                    }
                    OrderReadiness.Calculating -> {
                        presenter.viewState.setCalculating(isEnabled)
                    }
                    OrderReadiness.CalculationError -> {
                        presenter.viewState.setError(isEnabled)
                    }
                    OrderReadiness.Queued -> {
                        presenter.viewState.setPending(isEnabled)
                    }
                    OrderReadiness.PriceError -> {
                        presenter.viewState.setError(isEnabled)
                    }
                    OrderReadiness.MissingStops, OrderReadiness.MissingClient -> {
                        presenter.viewState.setEmpty(isEnabled)
                    }
                    OrderReadiness.BusyWithActiveOrder -> presenter.viewState.setBusyWithActiveOrder(isEnabled)
                    OrderReadiness.BusyWithDraftOrder -> presenter.viewState.setBusyWithDraftOrder(isEnabled)
                    OrderReadiness.ReadyToSend -> presenter.viewState.setSendEnabled(isEnabled)
                    OrderReadiness.PriceCalculated -> {
                        // Picks the first order tariff id whose entry in the grouped map is false.
                        // Ids absent from the map give null and are skipped. Example: ids [3, 5,
                        // 7] with map {3: true, 5: false} give 5. With no rules, an empty map or
                        // no tariff ids, the name stays null.
                        var cheapest: Int? = null
                        calculator.priceInteractor.getRules()?.let { calc ->
                            val discounts = presenter.discountStore.discounts.toSet()
                            val priceTypes =
                                calc.groupTariffsByType(discounts, calculator.currentOrder.priceType.value)
                            if (priceTypes.isNotEmpty()) {
                                val tariffIds = calculator.currentOrder.tariffIds
                                if (tariffIds != null) {
                                    cheapest = tariffIds.firstOrNull { priceTypes[it] == false }
                                }
                            }
                        }

                        val priceName = cheapest?.let {
                            presenter.discountStore.tariffName(it)
                        }
                        presenter.viewState.setPrice(priceName, isEnabled)
                    }
                }
            }
            is CalculationInProgress -> {
                presenter.viewState.setLoading(isEnabled)
            }
            is CalculationFailed -> {
                presenter.viewState.setError(isEnabled)
                // The error goes both to the button state and to the presenter's error handler.
                presenter.handleError(calculationState.error, true)
            }
        }
        // When orders are enabled, the toggle follows willShowPrice, or is forced off if the main
        // feature is disabled. When orders are disabled, the toggle is left unchanged.
        val appFeatures = presenter.appFeatures
        if (appFeatures.isEnabledForOrders) if (appFeatures.isEnabledForMain) presenter.viewState.setOrderEnabled(
            willShowPrice
        ) else presenter.viewState.setOrderEnabled(false)
    }
}
