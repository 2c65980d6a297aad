package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/*
 * The names MultiPurposeHandler (the driver card's host) reads over the live screens.
 */

/** The screen's Moxy presenter. */
val OrderDetailsActivity.initialArgument: OrderDetailsPresenter get() = presenter

val RadarActivity.initialArgument: RadarPresenter get() = presenter

/** The driver's details of an order: loadDriverInfo(car class, order, driver, car number). */
fun OrderDetailsPresenter.openDriverInfo(carId: Int, orderId: Long, driverId: String, vehicleNumber: String?) =
    loadDriverInfo(carId, orderId, driverId, vehicleNumber)

val TgfOrder.id: Long get() = orderId

/** The driver's car class, the first argument of loadDriverInfo. */
val HistoryOrderDriver.code: Int get() = type

/** The car's number, as OrderDetailsPresenter hands it to loadDriverInfo. */
val Vehicle.value: String get() = id

/** The radar's current screen (order tracker or auction helper). */
val RadarPresenter.controller: Screen? get() = screen

/** The driver card's details action: the screen loads the driver's info again. */
fun Screen.refresh() = onDriverInfoRequested()

fun RadarPresenter.selectedOrder(): AuctionOrder? = currentState()
