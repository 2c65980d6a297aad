package unnamed

/**
 * The order being prepared: tariff, route, time, payment, options and truck options. One
 * instance lives in PreparingOrderInteractorImpl's companion and is changed only through it.
 */
class BookingState {

    var service: OrderData = ServiceOrderItem(-1, ServiceType.DEFAULT, -1, CarClass.TAXI)

    /** The chosen tariff (the same as [service]), as the type-auto sheet reads it. */
    val orderData: OrderData get() = service

    /** The chosen tariff (the same as [service]). */
    var tariff: OrderData
        get() = service
        set(value) { service = value }

    var pickUpAddress: AddressEntity? = null

    val pickUp: AddressEntity? get() = pickUpAddress

    val pickup: AddressEntity? get() = pickUpAddress

    /** The pick-up address, whose location the tariff details ask the ETA for. */
    val current: AddressEntity? get() = pickUpAddress

    var dropOffAddresses: List<AddressEntity> = ArrayList()

    /** The pick-up first, then the drop-offs in their order. */
    fun allAddresses(): List<AddressEntity> = listOfNotNull(pickUpAddress) + dropOffAddresses

    val addresses: List<AddressEntity> get() = allAddresses()

    /** The address and time of the way back, when the order has one. */
    var returnAddress: AddressEntity? = null

    var returnTime: CalendarHolder? = null

    lateinit var orderDate: CalendarHolder

    val time: CalendarHolder get() = orderDate

    val orderTime: CalendarHolder get() = orderDate

    /** The order time under the name the type-auto sheet and the ETA refresh read it by. */
    val deliveryTime: CalendarHolder get() = orderDate

    /** Minutes the order time is moved ahead by. */
    var scheduleOffset: Int = 0

    /** Minutes before the order time at which the client is reminded; 0 for no reminder. */
    var alarmMinutes: Int = 0

    lateinit var payment: PaymentInfo

    /** The default (second) payment of a split payment. */
    var secondPayment: PaymentInfo? = null

    /** The bonus use chosen for the order (FixedPrice or FixedUsage), if any. */
    var paymentMethod: PaymentOption? = null

    /** The second payment's share of a split payment; 0 when the payment is not split. */
    var splitAmount: Int = 0

    var options: OptionsSelection = OptionsSelection(emptySet(), emptySet())

    /** The selected option ids, as the type-auto sheet's price reads them. */
    val optionsIds: Set<Int> get() = options.optionsIds

    var truckOptions: DeliveryHelp = DeliveryHelp(0, 0, 0, DriverHelpType.NO)

    /** The truck options under the names the order card and the rent time row read them by. */
    val movers: DeliveryHelp get() = truckOptions

    val workParams: DeliveryHelp get() = truckOptions

    val loaders: DeliveryHelp get() = truckOptions

    /** The truck options as PriceCalculationManager reads the price lookup key from them. */
    val extras: DeliveryHelp get() = truckOptions

    /** An extra to the payment, checked against the payment and the tariff group (kind 27); none is set in this app. */
    var paymentExtra: PaymentExtra? = null

    var promo: PromoCodeEntity? = null

    /** The price the client offers for an auction order (MainAuctionFragment's price input); 0 for none. */
    var price: Int = 0

    /** The company's discount card that applies to the order. */
    var discountCard: Card? = null

    val promoCode: String? get() = promo?.number

    /** The order's promo code under the name BaseOrderFragment's details dialog reads it by. */
    val contact: PromoCodeEntity? get() = promo

    var passenger: AddressSuggestion? = null

    var fastestTariffIds: Set<Int> = emptySet()

    /** The draft's tariff, fastest-mode tariffs and options under the names the options screen reads them by. */
    val booking: OrderData get() = tariff

    val allowedTariffIds: Set<Int> get() = fastestTariffIds

    val selection: OptionsSelection get() = options

    /** The client's comment to the order, entered in CommentDialog. */
    var comment: String? = null

    /** The same comment under the names the options screen reads (note) and its comment dialog writes. */
    val note: String? get() = comment

    var courierComment: String?
        get() = comment
        set(value) {
            comment = value
        }

    /** Where the order came from (the "source" of an order link), at most 128 characters. */
    var source: String? = null
}
