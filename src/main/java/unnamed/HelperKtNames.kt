package unnamed

import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope

/*
 * The names HelperKt's app functions read, over the live classes: dismissPanel's rating view,
 * applyBookingChanges' address, payment and passenger types, the order's delivery help and the
 * reload signal it launches, and getTimeZoneParams' current zone.
 */

/** The order rating screen's view (RatingClickListener dismisses its panel). */
typealias NoPaymentsView = OrderRatingView

/** Closes the rating panel: the result of no rating for no order. */
fun OrderRatingView.updatePanel(success: Boolean, orderId: Long?, rating: Float) = setRatingResult(success, orderId, rating)

/** An address of the route, pick-up first. */
typealias Address4 = AddressEntity

/** The payment chosen for the order. */
typealias AddressInfo = PaymentInfo

/** The passenger the order is for. */
typealias StringPair = AddressSuggestion

/** The delivery help (movers and their kind) of the order being prepared. */
var BookingState.deliveryHelp: DeliveryHelp
    get() = truckOptions
    set(value) {
        truckOptions = value
    }

/** The block that signals a reload of the order being prepared once its changes are out. */
@Suppress("UNUSED_PARAMETER")
fun EmitUnitCoroutine(owner: PreparingOrderInteractorImpl, completion: Any?): suspend CoroutineScope.() -> Unit = {
    owner.emitReloadSignal()
}

/** The city's time zone, or the device's while no city is known. */
fun CityTimeZoneProvider.currentZone(): TimeZone = getCityTimeZone() ?: TimeZone.getDefault()
