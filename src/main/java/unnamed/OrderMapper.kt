/*
 * Converts order data between shapes and holds no state. applyAutopilotState merges tracked car
 * and driver state into an existing TgfOrder and returns a copy only when something differs.
 * toOrderModel builds a new TgfOrder from an AuctionOrderResult, using toAddressOrder for every
 * address and toPointInfo for both payments.
 */
package unnamed

import java.util.Calendar
import java.util.TimeZone

object OrderMapper {

    /**
     * Returns the same instance when nothing differs. Example: driver id, car id, status and price
     * all match, so `order` comes back untouched.
     */
    fun applyAutopilotState(order: TgfOrder, autopilotHelper: CrossCityChecker, state: OrderDetails): TgfOrder {
        val previousOrderStatus = state.internalOrderStatus
        val previousDropOffPointId = state.dropOffPointId
        val previousCarStatus = state.internalCarStatus
        val isCrossCity = autopilotHelper.isCrossCityOrder(order)
        val vehicle: Vehicle? = order.car
        val newOrderStatus = OrderStateFactory.resolve(previousOrderStatus, previousCarStatus, isCrossCity, state.isPrepaid)
        val statusUnchanged = newOrderStatus == order.status
        // CarPositionMapper puts the driver id in the pick-up address slot and the car id in the
        // drop-off address slot.
        val driverId = state.pickUpAddress
        val driver: HistoryOrderDriver? = order.driver
        // orderChanged becomes true if the driver id differs, if the resolved status differs, or
        // if a non-null car id differs from the current car.
        val isDriverChanged = if (driver?.id != driverId) true else !statusUnchanged
        val carId = state.dropOffAddress
        val orderChanged = if (carId != null && vehicle?.id != carId) true else isDriverChanged
        val estimatedTime = state.estimatedTime
        // A copy is made when the estimated time differs from totalPrice or when orderChanged is
        // true. The estimated time is then written into totalPrice.
        if (if (estimatedTime == order.price.totalPrice) orderChanged else true) {
            val newDriver = if (driverId == null) null else HistoryOrderDriver(driverId, previousDropOffPointId)
            // When the car id changes, the car is replaced by a Vehicle carrying only that id and
            // empty strings. Otherwise the existing car is kept, even when carId is null.
            val newVehicle = if (carId != null && carId != vehicle?.id) Vehicle(carId, "", "", "", "") else vehicle
            return order.copy(
                status = newOrderStatus,
                price = order.price.copy(totalPrice = estimatedTime),
                driver = newDriver,
                car = newVehicle
            )
        }
        return order
    }

    /**
     * The `when` has no else branch, so it must cover every PaymentInfo type. Card-based payments
     * keep the card id, a phone category keeps the parent phone number, and the rest carry only
     * their type.
     */
    fun toPointInfo(paymentInfo: PaymentInfo): HistoryOrderPayment {
        return when (paymentInfo) {
            is BusinessCardItem -> return HistoryOrderPayment(paymentInfo.type, paymentInfo.card.id, null)
            is CardPaymentMethod -> return HistoryOrderPayment(paymentInfo.type, (paymentInfo as CardPaymentMethod).card.id, null)
            is CarPaymentItem -> return HistoryOrderPayment(paymentInfo.type, paymentInfo.card.id, null)
            is PhoneNumberCategory -> return HistoryOrderPayment(paymentInfo.category, paymentInfo.parentPhoneNumber, null)

            is InsuranceSelection, is PaymentTypeSelection -> HistoryOrderPayment(paymentInfo.type, null, null)
        }
    }

    /**
     * Keeps the address but turns it into a plain ADDRESS with an empty house. It also drops the
     * favourite link through UNKNOWN and id -1.
     */
    fun toAddressOrder(address: AddressEntity): AddressEntity {
        return address.copy(
            itemType = AddressType.ADDRESS,
            details = address.details.copy(house = ""),
            favoriteAddressType = FavoriteAddressType.UNKNOWN,
            favoriteAddressId = -1L
        )
    }

    /**
     * Returns null if the result is not ok or if the route, the payment info or the pick-up
     * address is missing.
     */
    fun toOrderModel(result: AuctionOrderResult, timeZone: TimeZone?): TgfOrder? {
        if (!result.isOk()) return null

        val route = result.deliveryRoute ?: return null
        val paymentInfo = result.paymentInfo ?: return null

        val statusHistory = result.startTime
        val precision = paymentInfo.amountScale
        val orderDetails = result.orderDetails

        val discountMode = if (paymentInfo is TaximeterOrderInfo) paymentInfo.taximeterType ?: DiscountMode.NONE else DiscountMode.NONE
        val paid = result.isFinal
        val pickUpAddress = route.pickUpAddress?.let { toAddressOrder(it) } ?: return null

        val date = Calendar.getInstance()
        // A null zone keeps the default zone from Calendar.getInstance. A given zone is set before
        // the date fields are copied in.
        if (timeZone != null) date.timeZone = timeZone

        date.copyDateFields(route.orderDate.calendar)

        val calendarHolder = route.orderDate
        var options = 0L
        // Bit 8 is set for a NearTime date with addMinutes of 0 or less. Bit 26 is set for tariff
        // id 2000000. For example, NearTime with addMinutes 0 on tariff 2000000 sets both bits.
        options = if (calendarHolder is NearTime && calendarHolder.addMinutes <= 0) NumberUtils.setBit(8, options) else options
        options = if (route.tariff.tariffId() == 2000000) NumberUtils.setBit(26, options) else options

        // The new order always starts as ACCEPTED with OrderStatus.DEFAULT. Payments prefer
        // orderDetails and fall back to the route's payments, and a missing second payment stays
        // null.
        val result = TgfOrder(
            statusHistory,
            route.tariff.cityId(),
            route.tariff.serviceType(),
            InternalOrderState(InternalOrderStatus.ACCEPTED, OrderStatus.DEFAULT, paid),
            date,
            route.tariff.tariffId(),
            pickUpAddress,
            route.dropOffAddresses.map { toAddressOrder(it) },
            HistoryOrderPrice(precision, orderDetails?.paymentCount ?: 0, 0, 0, 0, false, 0, 0, 0),
            toPointInfo(orderDetails?.firstPayment ?: route.payment),
            (orderDetails?.nextPayment ?: route.secondPayment)?.let { toPointInfo(it) },
            null,
            null,
            route.truckOptions,
            route.options,
            route.passenger,
            discountMode,
            null,
            false,
            false,
            0L,
            options,
            0L,
            false
        )
        return result
    }
}
