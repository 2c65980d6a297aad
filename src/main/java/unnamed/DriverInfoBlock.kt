package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/**
 * Loads the profile of the order's driver (get_driver_info). A loaded profile goes into the status
 * text; without one the driver block is hidden.
 */
class DriverInfoBlock(
    private val presenter: OrderDetailsPresenter,
    private val orderId: Long,
    private val driverId: String,
    private val carId: Int,
    private val vehicleNumber: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val profile = presenter.driversInteractor.getOrderDriver(orderId, driverId, carId, vehicleNumber)
        if (profile == null) {
            presenter.viewState.hideProgress()
            return
        }
        presenter.driverProfile = profile
        presenter.updateStatusText()
    }
}
