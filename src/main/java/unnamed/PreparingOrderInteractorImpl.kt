/*
 * Keeps one order draft in a state object shared by every instance, and changes it only through
 * setters. Each setter compares the new value with the stored one and stores it; unless the call
 * is silent, it records which form parts changed through emitChangeTypes. Recorded parts gather in
 * changesToPublish, and each emit restarts a publish loop that reads them. recalculate turns the
 * draft into a taxi or truck request for the calculation engine and listens to the engine's
 * events, feeding returned date slots back through applyCalculation. The constructor subscribes to
 * payments, cards, promo, ETA, fixed options, city settings, loader and app lifecycle flows on an
 * IO scope, and each handler adjusts the draft or starts a new calculation.
 */
package unnamed

import java.util.Collections
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * businessCardsInteractor and dataLoaderInteractor are not kept as properties; they are only used
 * in init to subscribe to their flows.
 */
class PreparingOrderInteractorImpl(
    internal val calculationInteractor: CalculationController,
    internal val paymentsInteractor: PaymentsInteractor,
    businessCardsInteractor: CardCacheRepository,
    internal val tariffsInteractor: TariffManager,
    internal val citySettingsInteractor: CitySettingsManager,
    private val truckSettingsInteractor: MoversZoneCache,
    internal val optionsInteractor: OptionsInteractor,
    internal val optionsAvailabilityHelper: OptionsAvailability,
    internal val paymentValidator: PaymentValidator,
    private val regionsInteractor: ActiveServiceTracker,
    private val promoInteractor: PromoInteractor,
    internal val logger: Logger,
    private val etaInteractor: EtaInteractor,
    private val rules: TariffCitySettingsHolder,
    private val restrictedZonesInteractor: DeliveryPointSelector,
    internal val reversGeocoderInteractor: CityInteractor,
    internal val timezoneProvider: CityTimeZoneProvider,
    private val analyticsPrefs: OrderConsultationPrefs,
    private val moversValidator: MoversTariffHelper,
    dataLoaderInteractor: DataLoaderInteractor
) : PreparingOrderInteractor {

    /**
     * Built on the first read of priceInteractor and reused afterwards; it gets this instance
     * together with the calculation controller and the movers zone cache.
     */
    private val calculatorLazy = lazy {
        PriceCalculationManager(
            this,
            calculationInteractor,
            truckSettingsInteractor
        )
    }

    companion object {
        /**
         * This lives in the companion, so every instance and the static helpers read and write the
         * same draft. It starts with tariff and city ids of -1, no drop-offs, the default payment,
         * an as-soon-as-possible date, no movers and no options.
         */
        val bookingState: BookingState = BookingState().apply {
            service = ServiceOrderItem(-1, ServiceType.DEFAULT, -1, CarClass.TAXI)
            dropOffAddresses = ArrayList()
            payment = PaymentsInteractor.DEFAULT_PAYMENT
            orderDate = NearTime(TimeZone.getDefault(), 0, 0)
            // init compares truckOptions with exactly this all-zero value to decide whether to
            // fill in the zone's default trucks count.
            truckOptions = DeliveryHelp(0, 0, 0, DriverHelpType.NO)
            options = OptionsSelection(emptySet(), emptySet())
        }

        /** The movers are cut to [loadersCount], keeping their kind of help. */
        fun updateTruckOptions(interactor: PreparingOrderInteractorImpl, loadersCount: Int, vehicleKind: DriverHelpType) =
            interactor.setDriverHelp(loadersCount, vehicleKind)

        /**
         * Reads the shared draft, so recalculate's truck check applies to the same service it has
         * just read.
         */
        fun isTruckTariff(): Boolean {
            return bookingState.service.serviceType().kind == VehicleKind.TRUCK
        }
    }

    /**
     * With a SupervisorJob, a failing collector does not cancel the other subscriptions launched
     * in this scope. All collectors run on Dispatchers.IO.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The scope under the name the order-changes handler (PresenterSuspendAdapter kind 27) reads. */
    internal val scope: CoroutineScope get() = coroutineScope

    /** The movers limits, under the name the order-changes handler (kind 27) caps the loaders by. */
    internal val loadersLimitProvider: MoversTariffHelper get() = moversValidator

    /** What the fastest choice was last loaded for (kind 27 reloads it when the route or its ids moved). */
    internal val fastestTariffsLoader by lazy { FastestTariffsLoader(this) }

    /**
     * Collected by onOrderChanged from init. The extra buffer of 20 lets emitters run ahead of a
     * slow collector before emit suspends.
     */
    val preparingOrderChanges = MutableSharedFlow<PreparingOrderWrapper>(extraBufferCapacity = 20)

    internal val reloadSignals = MutableSharedFlow<Any?>(extraBufferCapacity = 1)

    val optionsSignals = MutableSharedFlow<Any?>(extraBufferCapacity = 5)

    /**
     * selectDeliveryPoint emits the snapped address here, only when it is called with notify set.
     */
    val pickUpSignals = MutableSharedFlow<AddressEntity>(extraBufferCapacity = 5)

    val dateSignals = MutableSharedFlow<Any?>(extraBufferCapacity = 5)

    /**
     * As a set, it merges a part that is emitted several times before publishing into one entry.
     * emitChanges also locks it for addAll.
     */
    internal val changesToPublish = Collections.synchronizedSet<FormPart>(HashSet())
    /**
     * Replaced on every emitChanges, so at most one publish loop started here is active at a time.
     */
    private var publishJob: Job? = null
    /**
     * Collects the engine events of the latest calculation only; each recalculate that builds a
     * request cancels the previous collector.
     */
    private var calculationJob: Job? = null
    private var locationJob: Job? = null
    /**
     * Minimum lead time in minutes. isOrderTimeAllowed adds it to the city time, and selectDate
     * uses it to raise near-time orders.
     */
    var scheduleOffsetMinutes: Int = 0
    /**
     * A one-shot flag set by selectDate or setRecalculationRequired. The next calculate call ORs
     * it into force, then clears it.
     */
    private var forceCalculation: Boolean = false

    init {
        with(bookingState) {
            val current = truckOptions
            // The draft is shared, so a later instance sees values set earlier and skips this when
            // the truck options were already changed.
            if (current == DeliveryHelp(0, 0, 0, DriverHelpType.NO)) {
                val defaults = truckSettingsInteractor.findZoneOrDefault(service.cityId(), service.tariffId())
                truckOptions = truckOptions.copy(trucksCount = defaults.defaultTrucksCount)
            }

            // Options fixed in storage are added to the current selection without emitting
            // anything, so they are part of the draft from the start.
            val fixedOptions = optionsInteractor.storage.getIntSet()
            if (fixedOptions.isNotEmpty()) {
                val currentOptions = options
                val fixed = currentOptions.selected + fixedOptions
                options = currentOptions.copy(optionsIds = fixed)
            }
        }

        // Each flow below is routed to one handler that runs in coroutineScope for the life of
        // this instance.
        preparingOrderChanges.onEach(::onOrderChanged).launchIn(coroutineScope)
        paymentsInteractor.paymentsEvents.onEach(::onPaymentsChanged).launchIn(coroutineScope)
        paymentsInteractor.stateFlowSelected.onEach(::onDefaultDiscountCardChanged).launchIn(coroutineScope)
        paymentsInteractor.minRatio.onEach(::onSberSpasiboUsePercentChanged).launchIn(coroutineScope)
        businessCardsInteractor.updatesFlow.onEach(::onDiscountCardsChanged).launchIn(coroutineScope)
        promoInteractor.activePromo.onEach(::onActivePromoChanged).launchIn(coroutineScope)
        (etaInteractor as EtaInteractorImpl).etaChanges.onEach(::onETAChanged).launchIn(coroutineScope)
        optionsInteractor.fixedOptionsChanges.onEach(::onFixedOptionsChanged).launchIn(coroutineScope)
        // Any change to city settings triggers a calculation that is not forced.
        citySettingsInteractor.settingsChanges.onEach { recalculate(false) }.launchIn(coroutineScope)

        // The first two values of the merged flow, whichever source sends them, are ignored;
        // onLoaderStateChanged runs from the third value on.
        merge(dataLoaderInteractor.initialLoadingState, dataLoaderInteractor.regionReloadState).drop(2)
            .onEach(::onLoaderStateChanged)
            .launchIn(coroutineScope)

        AppLifecycleProvider.state.onEach(::appLifecycleStateChanged).launchIn(coroutineScope)

        // Re-validates the selected order time every 15 seconds
        coroutineScope.launchPeriodically(
            { setOrderDate(bookingState.orderDate, false) },
            15.seconds,
            15.seconds
        )

        // Runs the sign-in handling once at construction. It resets the payment, checks or
        // replaces the tariff, sets the fastest tariff ids and starts a first calculation.
        onAuthEvent(AuthCompleted)
    }

    /**
     * The comparison is made against the address as given. The stored address may differ from it,
     * because it can be snapped to a restricted zone's nearest point.
     */
    fun setPickUpAddress(address: AddressEntity?, skipDeliveryPoint: Boolean = false, silent: Boolean = false) {
        val state = bookingState
        if (state.pickUpAddress != address) {
            val adjusted = if (address != null) {
                if (!skipDeliveryPoint) selectDeliveryPoint(true, address) else address
            } else {
                null
            }
            // The new address always takes the delivery data of the previous pick-up; with no
            // previous pick-up it ends up with none.
            state.pickUpAddress = adjusted?.copy(deliveryData = state.pickUpAddress?.deliveryData)
            if (!silent) {
                emitChangeTypes(FormPart.PICK_UP_ADDRESS)
            }
            if (adjusted != null) {
                // The region tracker is told about the new location even for silent calls; it is
                // skipped only when the pick-up is cleared.
                regionsInteractor.updateLocation(adjusted.location)
            }
        }
    }

    /**
     * Has no silent mode: any real change emits PROMO.
     */
    fun setPromo(promo: PromoCodeEntity?) {
        val state = bookingState
        if (state.promo != promo) {
            state.promo = promo
            emitChangeTypes(FormPart.PROMO)
        }
    }

    /**
     * Builds the order item from the tariff's ids, service type and car class; applyTariff then
     * ignores it if it equals the current service.
     */
    fun selectTariff(tariff: Tariff, silent: Boolean = false, force: Boolean = false) {
        val tariffId = tariff.tariffId()
        val cityId = tariff.cityId
        val serviceType = tariff.serviceType()
        val carClass = tariff.carClass()
        applyTariff(ServiceOrderItem(tariffId, serviceType, cityId, carClass), silent, force)
    }

    /**
     * The early return compares the requested movers count, not the clamped one that gets stored.
     */
    fun setDriverHelp(moversCount: Int, helpType: DriverHelpType) {
        val state = bookingState
        val current = state.truckOptions
        if (current.moversCount == moversCount && current.helpType == helpType) {
            return
        }
        // Only UNIVERSAL and TAKELAJ keep movers, and negative counts become 0. For example, (3,
        // DRIVER_HELP) stores 0 movers, and (-2, UNIVERSAL) stores 0 as well.
        val movers = if (helpType != DriverHelpType.UNIVERSAL && helpType != DriverHelpType.TAKELAJ) {
            0
        } else {
            max(0, moversCount)
        }
        state.truckOptions = current.copy(helpType = helpType, moversCount = movers)
        emitChangeTypes(FormPart.TRUCK_OPTIONS)
    }

    override fun recalculate(force: Boolean) {
        // While the service is unavailable, nothing is calculated and the engine keeps its last
        // state.
        if (ActiveServiceTracker.currentState == ServiceStatus.UNAVAILABLE) {
            return
        }

        val state = bookingState
        // Without a pick-up, any previous calculation is dropped from the engine.
        val pickUp = state.pickUpAddress ?: run {
            calculationInteractor.reset()
            return
        }

        val dropOffs = state.dropOffAddresses
        // The order counts as a single point when the route is told to the driver. It also counts
        // as one when there are no drop-offs, the city settings enable taxo_a and the tariff's
        // vehicle type is TAXI. In every other case it is false.
        val singlePoint: Boolean = if (!isRouteToldToDriver()) {
            val location = state.pickUpAddress?.location
            if (location != null && state.dropOffAddresses.isEmpty()) {
                val tariffId = state.service.tariffId()
                val settings = rules.citySettingsInteractor.loadFromCache()
                if (settings != null && settings.taxo_a_enabled) {
                    val category = rules.tariffsInteractor.getTariff(tariffId)?.serviceType()?.vehicleType
                    if (category == VehicleType.TAXI) {
                        true
                    } else {
                        checkNotNull(location)
                        false
                    }
                } else {
                    checkNotNull(location)
                    false
                }
            } else {
                false
            }
        } else {
            true
        }

        // A route with a pick-up but no destination is only priced in single-point mode; otherwise
        // the engine is reset.
        if (dropOffs.isEmpty() && !singlePoint) {
            calculationInteractor.reset()
            return
        }

        // A single-point order sends the pick-up twice, for example [A, A]; otherwise it sends [A,
        // B, C]. When the route is told to the driver, that lone drop-off is not sent.
        val addresses = buildList {
            add(pickUp.location)
            if (singlePoint) {
                add(pickUp.location)
            } else {
                addAll(dropOffs.map { it.location })
            }
        }

        // A NearTime computes its calendar when this runs, a ScheduledTime carries a fixed one,
        // and any other kind throws.
        val orderTime = when (val dateData = state.orderDate) {
            is NearTime -> dateData.getCalendar()
            is ScheduledTime -> dateData.calendar
            else -> throw NoWhenBranchMatchedException()
        }

        // True only for a NearTime that is immediate; a NearTime with added minutes counts as not
        // near.
        val isNearTime = (state.orderDate as? NearTime)?.isImmediate() == true

        val priceCalculator = priceInteractor
        // A fastest tariff is priced across all fastest ids; any other tariff is priced on its own
        // id with no slot argument.
        val priceInfo = if (tariffsInteractor.isFastestTariff(state.service.id)) {
            priceCalculator.getPriceForTariffs(state.fastestTariffIds)
        } else {
            priceCalculator.getPrice(state.service.tariffId(), null)
        }

        val paymentConfig = PaymentSummary.resolve(state, priceInfo)
        val payment = paymentConfig.firstPayment
        val secondaryPayment = paymentConfig.nextPayment
        val cardId = paymentConfig.paymentCount
        val fixedPrice = paymentConfig.fee

        // With an unknown payment type, no request is sent. forceCalculation stays set and the
        // previous event collector keeps running.
        if (payment.type() != PaymentType.UNKNOWN) {
            val service = state.service
            val selectedOptions = state.options.selected
            // A taxi-kind service gets an OrderCreateRequest. Any other kind must be a truck
            // tariff, or the call throws IllegalArgumentException.
            val calculationRequest: Calculation = if (service.serviceType().kind == VehicleKind.TAXI) {
                OrderCreateRequest(
                    ArrayList(addresses),
                    service.cityId(),
                    service.serviceType(),
                    payment,
                    secondaryPayment,
                    cardId,
                    fixedPrice,
                    state.discountCard,
                    singlePoint,
                    orderTime,
                    isNearTime,
                    selectedOptions,
                    state.promo?.number
                )
            } else {
                if (!isTruckTariff()) {
                    throw IllegalArgumentException("Can't define calculation type")
                }
                // The truck request also carries the trucks count, the movers count, the help type
                // and the count of one selected option.
                val movers = state.truckOptions
                TariffRequest(
                    ArrayList(addresses),
                    service.cityId(),
                    service.serviceType(),
                    payment,
                    secondaryPayment,
                    cardId,
                    fixedPrice,
                    state.discountCard,
                    singlePoint,
                    orderTime,
                    isNearTime,
                    selectedOptions,
                    state.promo?.number,
                    movers.trucksCount,
                    emptySet(),
                    movers.moversCount,
                    movers.helpType,
                    state.options.countOf(1002)
                )
            }

            val engine = calculationInteractor.engine
            // The request is forced if the caller asked for it or if a one-shot force is pending;
            // the flag is cleared right after.
            engine.calculate(calculationRequest, force || forceCalculation)
            val events = engine.events
            forceCalculation = false

            // The engine's events are collected after calculate is called, and the earlier
            // collector is cancelled so old results cannot be applied.
            calculationJob?.cancel(null)
            calculationJob = events.onEach(::onReceiveCalculationEvent).launchIn(coroutineScope)
        }
    }

    /**
     * With no pick-up, the copy stays null, but a non-null data value still counts as a change and
     * emits ADDRESS_DELIVERY_DATA.
     */
    override fun setDeliveryData(data: AddressDeliveryData?) = bookingState.run {
        if (pickUpAddress?.deliveryData != data) {
            pickUpAddress = pickUpAddress?.copy(deliveryData = data)
            emitChangeTypes(FormPart.ADDRESS_DELIVERY_DATA)
        }
    }

    /**
     * An option is kept only if the city knows it. In addition, a fastest tariff needs a
     * price-availability entry for it, and when fastest ids exist, none of them may be among the
     * entry's disabled ids. Any other tariff is checked through the availability helper with the
     * service id.
     */
    override fun filterInvalidOptions(): Boolean {
        val hasOptions = bookingState.options.selected.isNotEmpty()
        if (!hasOptions) return false

        val validOptions = buildSet {
            bookingState.options.selected.forEach { optionId ->
                val state = bookingState
                val cityId = state.service.cityId()
                val options = optionsAvailabilityHelper.optionsInteractor

                val isValidInCity = options.findOption(optionId, cityId, false) != null
                val isAvailableWithPrice = isValidInCity && if (tariffsInteractor.isFastestTariff(state.service.id)) {
                    val fastestTariffIds = state.fastestTariffIds
                    if (!fastestTariffIds.isNullOrEmpty()) {
                        options.findOption(optionId, state.service.cityId(), true)?.let { availabilityData ->
                            !ArrayUtils.containsAny(availabilityData.disabledTypesAutoIds, fastestTariffIds)
                        } ?: false
                    } else {
                        options.findOption(optionId, state.service.cityId(), true) != null
                    }
                } else {
                    optionsAvailabilityHelper.isAvailable(optionId, state.service.cityId(), state.service.id)
                }

                if (isValidInCity && isAvailableWithPrice) {
                    add(optionId)
                }
            }
        }

        // The valid options are a subset of the selection, so comparing sizes detects drops. For
        // example, {5, 7} with 7 disabled becomes {5}, is stored silently, and the method returns
        // true.
        return if (validOptions.size != bookingState.options.selected.size) {
            setOptions(validOptions, true)
            true
        } else {
            false
        }
    }

    override fun setPassenger(card: AddressSuggestion?, silent: Boolean) = bookingState.run {
        if (passenger != card) {
            passenger = card
            if (!silent) {
                emitChangeTypes(FormPart.PASSENGER)
            }
        }
    }

    /**
     * The slot is stored on the price calculator and its refresh is launched, not awaited; a
     * silent call still refreshes but emits nothing.
     */
    override fun setPriceVariant(
        orderPriceVariant: OrderDateCalculation?,
        silent: Boolean
    ) = priceInteractor.run {
        val unchanged = currentSlot == orderPriceVariant
        if (!unchanged) {
            currentSlot = orderPriceVariant
            scope.launch { refresh() }
        }
        if (!unchanged && !silent) {
            emitChangeTypes(FormPart.PRICE_VARIANT)
        }
    }

    /**
     * Unlike the silent reset in applyCalculation, this one emits PRICE_VARIANT when a slot was
     * set.
     */
    override fun resetPriceVariant() {
        setPriceVariant(null, false)
    }

    /** Drops the running price calculation and its result. */
    fun clearCalculation() = calculationInteractor.clearCalculation()

    /**
     * Reversing makes the last address the pick-up. For example, [A, B, C] becomes pick-up C with
     * drop-offs [B, A].
     */
    override fun repeatOrder(currentOrder: TgfOrder, isRevert: Boolean) {
        applyOrderData(
            if (isRevert) currentOrder.getAllAddresses().reversed() else currentOrder.getAllAddresses(),
            currentOrder.tariffId,
            currentOrder.payment
        )
    }

    /**
     * Takes the payment held statically in PaymentsInteractor. setPayment also writes it back as
     * the default and emits PAYMENT if it differs.
     */
    override fun resetPayment() = PaymentsInteractor.selectedPayment.let { defaultPayment ->
        logger.log("PreparingOrderInteractor", "resetPaymentToDefault $defaultPayment")
        setPayment(defaultPayment, false)
    }

    /**
     * The zone settings of the current city and service decide the next count in either direction;
     * the result is applied with a TRUCK_OPTIONS emit.
     */
    override fun changeTrucksCount(increase: Boolean) {
        val cityId = this.cityId
        val serviceTariff = bookingState.service.id
        val settings = truckSettingsInteractor.findZoneOrDefault(cityId, serviceTariff)
        val currentCount = bookingState.truckOptions.trucksCount

        val newCount = when {
            increase -> settings.nextTrucksCount(currentCount, true)
            else -> settings.nextTrucksCount(currentCount, false)
        }

        setTruckCount(newCount, false)
    }

    override fun isMaxTruckCapacity(): Boolean {
        return bookingState.truckOptions.trucksCount == 31
    }

    /**
     * The time must lie at least one minute beyond city time plus the lead time. For example, at
     * 12:00:00 with an offset of 30, 12:31:00 passes (exactly 60000 ms) and 12:30:59 fails.
     */
    override fun isOrderTimeAllowed(wx: ScheduledTime): Boolean {
        val serverTime = timezoneProvider.getCityTimeMillis()
        val offsetMillis = TimeUnit.MINUTES.toMillis(scheduleOffsetMinutes.toLong())
        val minTime = serverTime + offsetMillis
        return wx.calendar.timeInMillis - minTime >= 60_000L
    }

    /**
     * True only for exactly one drop-off marked TELL_TO_DRIVER.
     */
    override fun isRouteToldToDriver(): Boolean {
        val addresses = bookingState.dropOffAddresses
        return addresses.isNotEmpty() && addresses.size == 1 && addresses[0].spec == AddressSpec.TELL_TO_DRIVER
    }

    /**
     * Everything is reset silently first, then all form parts are emitted at once. The pick-up,
     * tariff, promo and fastest ids are kept.
     */
    override fun clear() {
        logger.log("PreparingOrderInteractor", "clear")
        updateDropOffAddresses(emptyList(), true)
        setDefaultPayment(null)
        setOrderDate(defaultOrderDate(), true)
        setPaymentMethod(null, true)
        bookingState.scheduleOffset = 0
        setOptions(emptySet(), true)
        // This sets the all-zero value directly, without the default trucks count that init fills
        // in.
        bookingState.truckOptions = DeliveryHelp(0, 0, 0, DriverHelpType.NO)
        bookingState.returnAddress = null
        bookingState.returnTime = null
        setPassenger(null, true)
        clearAddressDetails()
        setPriceVariant(null, true)
        emitChanges(FormPart.values().toSet())
        analyticsPrefs.clear()

        // The old calculation's events are stopped before the reset, so they cannot refill the
        // cleared state.
        calculationJob?.cancel(null)
        calculationInteractor.reset()

        // The payment reset runs asynchronously, so the recalculate below may still see the
        // previous payment.
        coroutineScope.launch {
            resetPayment()
        }

        recalculate(false)
    }

    override fun setDropOffAddresses(addresses: List<AddressEntity>) {
        updateDropOffAddresses(addresses, false)
    }

    /**
     * Each address is snapped to a restricted zone without signalling. The comparison is made
     * against the addresses as given, so unsnapped input that equals nothing stored is processed
     * again.
     */
    override fun updateDropOffAddresses(
        addresses: List<AddressEntity>,
        silent: Boolean
    ) = bookingState.run {
        if (dropOffAddresses != addresses) {
            val selectedAddresses = addresses.map { selectDeliveryPoint(false, it) }
            dropOffAddresses = ArrayList(selectedAddresses)
            if (!silent) {
                emitChangeTypes(FormPart.DROP_OFF_ADDRESSES)
            }
        }
    }

    /**
     * A chosen date always forces the next calculation, even when the arguments are unchanged.
     */
    override fun selectDate(date: CalendarHolder) {
        forceCalculation = true

        // A NearTime earlier than the lead time is raised to it, keeping its zone and ETA. For
        // example, offset 20 and addMinutes 5 gives 20. A ScheduledTime is passed on, and
        // setOrderDate checks it.
        val adjustedDate = when {
            date is NearTime && date.addMinutes < scheduleOffsetMinutes ->
                NearTime(date.timeZone, scheduleOffsetMinutes, date.tariffEta)
            else -> date
        }

        setOrderDate(adjustedDate, false)
    }

    override fun loadRouteDetails() {
        val pickUp = bookingState.pickUpAddress
        val currentLocation = pickUp?.location ?: return

        // Only the latest ETA load for the pick-up runs; without a pick-up, nothing is loaded or
        // cancelled.
        locationJob?.cancel(null)
        locationJob = coroutineScope.launch {
            etaInteractor.loadEta(currentLocation)
        }
    }

    override fun loadDiscountCards() {
        val payments = paymentsInteractor
        val regionId = ActiveServiceTracker.currentServiceId
        val state = bookingState
        val cityId = state.service.cityId()
        val filterService = state.service.serviceType()
        val cards = payments.businessCardsInteractor

        // The selected card stays if it still matches the city and service type. Otherwise the
        // first matching cached card of the current region is taken, or null if none matches, and
        // it is saved either way.
        val selectedCard = PaymentsInteractor.discountCard
        if (selectedCard != null && cards.matchesFilter(selectedCard, cityId, filterService)) {
            return
        }

        val availableCard = cards.getCachedCards(regionId)
            .firstOrNull { card ->
                cards.matchesFilter(card, cityId, filterService)
            }

        // The choice is stored and published as DiscountCardsActivity stores a picked card.
        payments.scope.launch {
            SaveCardIdCoroutine(availableCard, payments).save()
        }
    }

    override fun setPaymentMethod(payment: PaymentOption?, silent: Boolean) = bookingState.run {
        if (paymentMethod != payment) {
            paymentMethod = payment
            if (!silent) {
                emitChangeTypes(FormPart.PAYMENT)
            }
        }
    }

    override fun setOrderDate(orderDate: CalendarHolder, silent: Boolean) {
        val state = bookingState
        // A scheduled time that is too early becomes as-soon-as-possible. The recursion stops at
        // one level because a NearTime is never checked.
        if (orderDate is ScheduledTime && !isOrderTimeAllowed(orderDate)) {
            setOrderDate(defaultOrderDate(), silent)
            return
        }

        if (state.orderDate != orderDate) {
            state.orderDate = orderDate
            logger.log("PreparingOrderInteractor", "setOrderDate $orderDate")
            if (!silent) {
                emitChangeTypes(FormPart.DATE_TIME)
            }
        }
    }

    /**
     * Removes delivery data from every address without emitting anything.
     */
    override fun clearAddressDetails() {
        val state = bookingState
        state.pickUpAddress = state.pickUpAddress?.copy(deliveryData = null)
        state.dropOffAddresses = ArrayList(state.dropOffAddresses.map {
            it.copy(deliveryData = null)
        })
    }

    override fun applyCalculation(calculation: OrderDateCalculation) {
        val engine = calculationInteractor.engine
        // A slot is applied only when the engine has a successful result with a date rule and the
        // slot is among its cached items. The cached items are then emptied, the state holds just
        // this slot, and selectDate forces the next calculation.
        if (engine.state is CalculationOk) {
            val current = engine.dateRule
            // The variant must be one of the date slots of the current calculation.
            if (current != null && engine.cachedItems?.contains(calculation) == true) {
                engine.dateRule = calculation
                engine.cachedItems = emptyList()
                engine.setState(CalculationOk(calculation))
                selectDate(ScheduledTime(calculation.calculationOrderDate))
            }
        }

        // The price variant is cleared silently whether or not the slot was applied.
        setPriceVariant(orderPriceVariant = null, silent = true)
    }

    /**
     * The options are logged as a bit encoding of the ids before they are stored.
     */
    override fun setOptions(optionsIds: Set<Int>, silent: Boolean) {
        bookingState.run {
            if (options.selected != optionsIds) {
                val optionsInfo = BitmaskSetCodec.encodeIdsToBits(optionsIds, true)
                logger.log("PreparingOrderInteractor", "setOptions $optionsInfo")
                options = options.copy(optionsIds = optionsIds)
                if (!silent) {
                    emitChangeTypes(FormPart.OPTIONS)
                }
            }
        }
    }

    fun selectOptions(optionsIds: Set<Int>) {
        setOptions(optionsIds, false)
    }

    /**
     * Extra options are stored without emitting, so subscribers see them only with the next
     * published change.
     */
    fun setExtraOptions(optionsIds: Set<Int>) {
        val state = bookingState
        if (state.options.extra != optionsIds) {
            state.options = state.options.copy(extra = optionsIds)
        }
    }

    /**
     * Builds the ETA arguments from the draft. Fastest ids are filtered to tariffs the tariff
     * manager still knows, and the set is empty for other tariffs.
     */
    fun getOptionsContext(): CalcETAArguments {
        val state = bookingState
        val isFastest = tariffsInteractor.isFastestTariff(state.service.tariffId())
        val regionId = ActiveServiceTracker.currentServiceId
        val tariffId = state.service.tariffId()
        val fastestIds = if (isFastest) {
            ArrayUtils.filterIds(state.fastestTariffIds) { id -> tariffsInteractor.getTariff(id) != null }
        } else {
            emptySet()
        }
        val selectedOptions = state.options.selected
        val cardInCar = state.payment.type() == PaymentType.CARD_IN_CAR
        val truckOptions = state.truckOptions
        val driverHelp = truckOptions.helpType == DriverHelpType.DRIVER_HELP
        val moversCount = truckOptions.moversCount
        return CalcETAArguments(regionId, tariffId, isFastest, fastestIds, selectedOptions, cardInCar, driverHelp, moversCount)
    }

    override val cityId: Int get() = bookingState.service.cityId()

    /** Makes the next calculation run even for unchanged arguments, after the last one was found stale. */
    fun setRecalculationRequired(required: Boolean) {
        forceCalculation = required
    }

    /** The service whose option icons the options list shows: the app's current one. */
    fun imageSource(): Int = ActiveServiceTracker.currentServiceId

    override val serviceType: ServiceType get() = bookingState.service.serviceType()

    override val orderDraft: BookingState get() = bookingState

    /**
     * The second payment is stored without emitting anything.
     */
    override fun setDefaultPayment(defaultPayment: PaymentInfo?) = bookingState.run {
        if (secondPayment != defaultPayment) {
            secondPayment = defaultPayment
        }
    }

    override val priceInteractor: PriceCalculationManager get() {
        return calculatorLazy.value
    }

    override fun setTruckCount(truckCount: Int, silent: Boolean) = bookingState.run {
        if (truckOptions.trucksCount != truckCount) {
            truckOptions = truckOptions.copy(trucksCount = truckCount)
            if (!silent) {
                emitChangeTypes(FormPart.TRUCK_OPTIONS)
            }
        }
    }

    override fun emitChangeTypes(vararg changeTypes: FormPart) {
        emitChanges(changeTypes.asList())
    }

    /**
     * Fastest ids always emit, even when unchanged, and are persisted asynchronously on the tariff
     * manager's scope.
     */
    override fun setFastestTariffs(ids: Set<Int>) {
        bookingState.run {
            fastestTariffIds = ids
            emitChangeTypes(FormPart.FASTEST_TARIFF_IDS)
        }
        val tariffs = tariffsInteractor
        tariffs.scope.launch {
            tariffs.storeFastestTariffIds(ids)
        }
    }

    /**
     * A real change must, unless forced, name a tariff the manager knows in the same city. TARIFF
     * is always emitted for a non-silent call; TARIFF_GROUP is added only when the service type
     * changed.
     */
    override fun applyTariff(tariff: OrderData, silent: Boolean, force: Boolean) = bookingState.run {
        val tariffId = tariff.id

        if (service == tariff) return

        if (!force) {
            val cityTariff = tariffsInteractor.getTariff(tariffId)
            if (cityTariff == null || cityTariff.cityId != tariff.cityId()) return
        }

        val oldServiceType = service.serviceType()
        val oldService = service

        service = tariff
        val serviceInfo = "setTariff $tariff"
        logger.log("PreparingOrderInteractor", serviceInfo)

        if (!silent) {
            val parts = buildList {
                add(FormPart.TARIFF)
                if (oldServiceType != tariff.serviceType()) {
                    add(FormPart.TARIFF_GROUP)
                }
            }
            emitChangeTypes(*parts.toTypedArray())
        }

        // Swap the option bound to a fastest tariff
        val validOptions = options.selected.toMutableSet()
        // Swaps the option that belongs to a fastest tariff. The removal counts only if the option
        // was selected, and the resulting setOptions emits OPTIONS even for a silent tariff
        // change.
        val removed = oldService is ServiceReference && validOptions.remove(oldService.optionId)
        val added = tariff is ServiceReference && validOptions.add(tariff.optionId)
        if (added || removed) {
            setOptions(validOptions, false)
        }

        // Switching to a fastest tariff reloads the fastest tariff ids
        val oldTariffId = oldService.id
        // Fastest ids are reloaded only when switching from a non-fastest tariff to a fastest one,
        // not between two fastest tariffs.
        if (!tariffsInteractor.isFastestTariff(oldTariffId) && tariffsInteractor.isFastestTariff(tariffId)) {
            setFastestTariffs(tariffsInteractor.fastestTariffIds())
        }
    }

    /**
     * Besides the draft, the payments interactor's default payment is updated as well.
     */
    override fun setPayment(payment: PaymentInfo, silent: Boolean) = bookingState.run {
        if (this.payment != payment) {
            this.payment = payment
            logger.log("PreparingOrderInteractor", "setPayment $payment")
            paymentsInteractor.updateDefaultPayment(payment)
            if (!silent) {
                emitChangeTypes(FormPart.PAYMENT)
            }
        }
    }

    override fun onTariffSelected(selectedTariff: Tariff) {
        selectTariff(selectedTariff)
    }

    /**
     * Parts add up in the shared set, and any running publish loop is cancelled and restarted, so
     * a burst of emits ends with one loop over the combined parts.
     */
    fun emitChanges(changes: Collection<FormPart>) {
        synchronized(changesToPublish) {
            changesToPublish.addAll(changes)
        }

        publishJob?.cancel(null)
        publishJob = coroutineScope.launch { ChangesPublishLoop(this@PreparingOrderInteractorImpl).publish(this) }
    }

    /**
     * Only AuthCompleted is handled; any other event is ignored.
     */
    fun onAuthEvent(event: AuthEvent) {
        if (event is AuthCompleted) {
            resetPayment()
            val state = bookingState
            val tariffs = tariffsInteractor
            val tariff = tariffs.getTariff(state.service.id)
            if (tariff != null) {
                // A known tariff is reapplied only if the city in the draft differs from the
                // tariff's city.
                if (tariff.cityId != state.service.cityId()) {
                    selectTariff(tariff, silent = true, force = true)
                }
            } else {
                // With an unknown tariff, the CYDERA brand falls back to a GRUZ tariff and every
                // other brand to a TAXI tariff. If none is found, the service is left as it is.
                val brand = AppConfig.flavor.brand
                val fallback = tariffs.findTariff(
                    if (brand == Brand.CYDERA) CarClass.GRUZ else CarClass.TAXI,
                    if (brand == Brand.CYDERA) VehicleType.GRUZ else VehicleType.TAXI
                )
                if (fallback != null) {
                    selectTariff(fallback, silent = true, force = true)
                }
            }

            val fastestTariffIds = state.fastestTariffIds
            // Stored fastest ids are kept only if still known, as a sorted set; with no stored
            // ids, the manager's defaults are used.
            if (fastestTariffIds != null && fastestTariffIds.isNotEmpty()) {
                val knownIds = tariffs.tariffIds
                setFastestTariffs(fastestTariffIds.filter { knownIds.contains(it) }.toSortedSet())
            } else {
                setFastestTariffs(tariffs.fastestTariffIds())
            }
            emitChangeTypes(FormPart.TARIFF, FormPart.TARIFF_GROUP)
            recalculate(false)
        }
    }

    /** The route, tariff and payment of a placed order become the order being prepared. */
    private fun applyOrderData(addresses: List<AddressEntity>, tariffId: Int, payment: HistoryOrderPayment) {
        // The first address becomes the pick-up and is snapped to a restricted zone; the rest
        // become drop-offs. All are set silently, and one emit of every part follows.
        setPickUpAddress(addresses.firstOrNull(), silent = true)
        updateDropOffAddresses(addresses.drop(1), true)
        tariffsInteractor.getTariff(tariffId)?.let { selectTariff(it, silent = true, force = true) }
        emitChanges(FormPart.values().toSet())
        coroutineScope.launch {
            // The payment is taken from history if present, otherwise resolved for the current
            // city. Without a result, the order is only recalculated.
            val resolved = payment.paymentInfo ?: paymentsInteractor.resolvePayment(cityId, payment.type, payment.uniquePaymentId)
            if (resolved != null) setPayment(resolved, false) else recalculate(false)
        }
    }

    /** An order due as soon as possible. */
    private fun defaultOrderDate(): CalendarHolder = NearTime(TimeZone.getDefault(), 0, 0)

    /**
     * The order's changes: tariff-dependent corrections, then a new calculation (PresenterSuspendAdapter
     * kind 27).
     */
    private fun onOrderChanged(wrapper: PreparingOrderWrapper) {
        handler("onOrderChanged", 27).invoke(wrapper, null)
    }

    /** The adapted reference whose branch [kind] of PresenterSuspendAdapter holds this handler's body. */
    private fun handler(name: String, kind: Int) =
        PresenterSuspendAdapter(2, this, PreparingOrderInteractorImpl::class.java, name, "$name(Ljava/lang/Object;)V", 4, kind)

    /** The chosen payments are replaced by their fresh copies (PresenterSuspendAdapter kind 28). */
    private fun onPaymentsChanged(event: Any?) {
        handler("onPaymentsChanged", 28).invoke(event, null)
    }

    /** The default discount card is taken into the order (PresenterSuspendAdapter's discount-card kind, 29). */
    private fun onDefaultDiscountCardChanged(card: Card?) {
        handler("onDefaultDiscountCardChanged", 29).invoke(card, null)
    }

    /**
     * A new share percent only requires a calculation that is not forced.
     */
    private fun onSberSpasiboUsePercentChanged(percent: Any?) {
        recalculate(false)
    }

    private fun onDiscountCardsChanged(cards: Any?) {
        loadDiscountCards()
    }

    private fun onActivePromoChanged(promo: PromoCodeEntity?) {
        setPromo(promo)
    }

    private fun onETAChanged(eta: Any?) {
        emitChangeTypes(FormPart.ETA)
    }

    /** Options that the city fixes are always chosen. */
    private fun onFixedOptionsChanged(fixedOptions: Any?) {
        // Re-reads the fixed options from storage instead of the event's value. It emits OPTIONS
        // only when some fixed option is missing from the selection.
        val fixed = optionsInteractor.storage.getIntSet()
        val selected = bookingState.options.selected
        if (!selected.containsAll(fixed)) {
            setOptions(selected + fixed, false)
        }
    }

    /** When the city's data is loaded, an unknown tariff is replaced as after a sign-in. */
    internal fun onLoaderStateChanged(state: LoaderState) {
        // A known tariff only triggers a calculation that is not forced.
        if (tariffsInteractor.getTariff(bookingState.service.id) == null) {
            onAuthEvent(AuthCompleted)
        } else {
            recalculate(false)
        }
    }

    /** Back in the foreground the order is priced again; otherwise the calculation updates stop (kind 26). */
    private fun appLifecycleStateChanged(state: Any?) {
        handler("appLifecycleStateChanged", 26).invoke(state, null)
    }

    /** The time slots of a calculation are applied to the order. */
    private fun onReceiveCalculationEvent(event: Any?) {
        // Any engine event that is not a date slot is ignored.
        if (event is OrderDateCalculation) {
            applyCalculation(event)
        }
    }

    /** The pick-up's tariff details (its ETA) are loaded again; the order-changes handler calls it. */
    fun updateTariffInfo() = loadRouteDetails()

    /** Drops the options the tariff does not allow, silently; true when some were dropped. */
    fun dropUnavailableOptions(): Boolean = filterInvalidOptions()

    /** Stores the counted options silently; the caller announces OPTIONS. */
    fun setValueOptions(valueOptions: Set<OptionValue>) = bookingState.run {
        // Replaces the counted options wholesale; the selected ids are left as they were.
        options = options.copy(countableOptions = valueOptions)
    }

    fun setOptionIds(optionIds: Set<Int>) = setOptions(optionIds, false)

    /** The order time goes back to as soon as possible, without announcing it. */
    fun resetDateTime() = setOrderDate(defaultOrderDate(), true)

    fun setDateTime(dateTime: CalendarHolder, silent: Boolean) = setOrderDate(dateTime, silent)

    fun regionId(): Int = ActiveServiceTracker.currentServiceId

    fun startAddress(): AddressEntity? = bookingState.pickUpAddress

    fun route(): List<AddressEntity> = bookingState.dropOffAddresses

    /**
     * The zone lookup always uses the PICK_UP filter and the order's current calendar, even for
     * drop-off addresses.
     */
    fun selectDeliveryPoint(notify: Boolean, address: AddressEntity): AddressEntity {
        val cityId = this.cityId
        val calendar = bookingState.orderDate.getCalendar()
        val zone = restrictedZonesInteractor.findZone(cityId, calendar, address.location, PointFilter.PICK_UP)
        // Inside a zone, the address becomes a new address built from the zone's nearest point;
        // outside any zone, it is returned unchanged.
        val adjusted = if (zone != null) fromGeocodedAddress(zone.nearestPoint(address.location), "") else address
        if (zone != null) {
            // The signal is emitted asynchronously, so the caller has already stored the address
            // when subscribers see it.
            coroutineScope.launch {
                if (notify) {
                    pickUpSignals.emit(adjusted)
                }
            }
            return adjusted
        }
        return adjusted
    }
}
