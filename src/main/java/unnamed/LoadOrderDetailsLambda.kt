/*
 * Loads a driver's map data and pushes it into the order-details presenter's view, and also saves
 * an edited order. invoke() shows loading and a skeleton, fetches, and applies the payload only
 * when its id matches the order's driver. For taxi orders it compares the order's tariff with one
 * looked up from the driver's tripCount and shows a range when the latter sorts higher.
 * invoke(scope) does not use its scope and passes the worker's save result to applyOrder.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class LoadOrderDetailsLambda(private val presenter: OrderDetailsPresenter, private val orderId: Long, private val driverId: String, private val serviceId: Int, private val region: String) {
    /** Save form: only invoke(scope) is meant for it; the map-data fields stay empty. */
    constructor(presenter: OrderDetailsPresenter) : this(presenter, 0L, "", 0, "")

    suspend operator fun invoke() {
        presenter.viewState.showLoading()
        presenter.viewState.showSkeleton()
        val result = presenter.driversInteractor.loadMapDataAsync(orderId, driverId, serviceId, region, null, 1)
        if (result.isSuccess()) {
            val driverInfo = result.payload

            // apply data
            if (driverInfo != null && driverInfo.id == presenter.order?.driver?.id) {
                presenter.driverInfo = driverInfo

                // Falls back to the default city when the order or its cityId is null.
                val cityId = presenter.order?.cityId ?: DefaultValues.defaultCityId
                // A null order or status gives false.
                val shouldShowFareRange = presenter.order?.status?.isCancellable() == true
                val showTowOption = presenter.order?.hasTowingOption() == true

                presenter.viewState.showDeliveryWindow(orderId, cityId, driverInfo, shouldShowFareRange, showTowOption)
                if (presenter.order?.service?.type == VehicleType.TAXI) {
                    val orderTariffId = presenter.order?.tariffId
                    val orderCityId = presenter.order?.cityId
                    if (orderCityId != null && orderTariffId != null) {
                        val fromTariff = presenter.tariffsInteractor.getTariff(orderTariffId)
                        val toTariff = presenter.tariffsInteractor.getTariff(driverInfo.tripCount)
                        // Example: sortKeys 2 then 3 show the range, while equal sortKeys take the
                        // showLoading path.
                        if (fromTariff != null && toTariff != null && toTariff.sortKey > fromTariff.sortKey) {
                            presenter.viewState.showRange(fromTariff.displayName(), toTariff.displayName())
                        } else {
                            presenter.viewState.showLoading()
                        }
                    } else {
                        presenter.viewState.showLoading()
                    }
                } else {
                    presenter.viewState.showLoading()
                }
                // Runs for every matching payload, whichever tariff branch was taken.
                presenter.onDataLoaded()
            }
        } else {
            // On failure, shows loading and hides the empty state; onDataLoaded is not called.
            presenter.viewState.showLoading()
            presenter.viewState.hideEmptyState()
        }
    }

    suspend fun invoke(scope: CoroutineScope) {
        this.presenter.viewState.setProgressVisible(true)
        val worker = this.presenter.editOrderWorker
        // With no worker, applyOrder still runs, with null.
        presenter.applyOrder(if (worker == null) null else worker.save(false, true))
    }
}
