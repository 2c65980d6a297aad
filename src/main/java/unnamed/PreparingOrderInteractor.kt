package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * The order being prepared on the main screen: its route, tariff, payment, options, time and
 * truck settings, and the price calculation that follows each change.
 * PreparingOrderInteractorImpl holds the shared booking and the logic.
 */
interface PreparingOrderInteractor {
    fun recalculate(force: Boolean)
    fun setDeliveryData(data: AddressDeliveryData?)
    fun filterInvalidOptions(): Boolean
    fun setPassenger(card: AddressSuggestion?, silent: Boolean)
    fun setPriceVariant(orderPriceVariant: OrderDateCalculation?, silent: Boolean)
    fun resetPriceVariant()
    fun repeatOrder(currentOrder: TgfOrder, isRevert: Boolean)
    fun resetPayment()
    fun changeTrucksCount(increase: Boolean)
    fun isMaxTruckCapacity(): Boolean

    /** Under the fixed rent time (isMaxTruckCapacity) only one mover can be chosen. */
    val isMoversRestricted: Boolean get() = isMaxTruckCapacity()
    fun isOrderTimeAllowed(wx: ScheduledTime): Boolean
    fun isRouteToldToDriver(): Boolean
    fun clear()
    fun setDropOffAddresses(addresses: List<AddressEntity>)
    fun updateDropOffAddresses(addresses: List<AddressEntity>, silent: Boolean)
    fun selectDate(date: CalendarHolder)
    fun loadRouteDetails()
    fun loadDiscountCards()
    fun setPaymentMethod(payment: PaymentOption?, silent: Boolean)
    fun setOrderDate(orderDate: CalendarHolder, silent: Boolean)
    fun clearAddressDetails()
    fun applyCalculation(calculation: OrderDateCalculation)
    fun setOptions(optionsIds: Set<Int>, silent: Boolean)
    val cityId: Int
    val serviceType: ServiceType

    /** The shared booking being prepared. */
    val orderDraft: BookingState
    fun setDefaultPayment(defaultPayment: PaymentInfo?)
    val priceInteractor: PriceCalculationManager

    /** The price calculation's state, as the type-auto sheet follows it. */
    val calculationFlow: StateFlow<CalculationState> get() = priceInteractor.priceState
    fun setTruckCount(truckCount: Int, silent: Boolean)
    fun emitChangeTypes(vararg changeTypes: FormPart)
    fun setFastestTariffs(ids: Set<Int>)
    fun applyTariff(tariff: OrderData, silent: Boolean, force: Boolean)
    fun setPayment(payment: PaymentInfo, silent: Boolean)
    fun onTariffSelected(selectedTariff: Tariff)

    /**
     * The ETA arguments of the order being prepared: its city and tariff (2000000 is the fastest
     * tariff, over fastestTariffIds), the selected options, payment by the car's terminal, driver
     * help and the movers count.
     */
    fun createOrderParams(): CalcETAArguments {
        val draft = orderDraft
        val tariffId = draft.service.tariffId()
        return CalcETAArguments(
            cityId = draft.service.cityId(),
            tariffId = tariffId,
            isFastestTariff = tariffId == 2000000,
            fastestTariffIds = draft.fastestTariffIds,
            optionsIds = draft.options.selected,
            paymentByTerminal = draft.payment.type() == PaymentType.CARD_IN_CAR,
            driverHelpOption = draft.truckOptions.helpType != DriverHelpType.NO,
            requiredMoversCount = draft.truckOptions.moversCount
        )
    }
}
