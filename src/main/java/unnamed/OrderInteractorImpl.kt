package unnamed

/** The preparing-order interactor under the name OrderTypeAutoFragment casts to. */
typealias OrderInteractorImpl = PreparingOrderInteractorImpl

/** The order's price calculation, whose state the type-auto sheet follows. */
fun PreparingOrderInteractorImpl.calculator(): PriceCalculationManager = priceInteractor

/** The shared booking; its orderData is the tariff the order has now. */
val PreparingOrderInteractorImpl.Companion.DEFAULT_CALCULATION: BookingState
    get() = PreparingOrderInteractorImpl.bookingState

/** The order with its price calculation's state, read together by the taxi page. */
fun PreparingOrderInteractorImpl.orderState(): OrderCalculationState =
    OrderCalculationState(orderDraft, priceInteractor.getCalculationState())
