/*
 * Mirrors the calculation controller's state into priceState and answers price questions from it.
 * When the controller reports CalculationOk and a date slot is chosen in currentSlot, the mirror
 * holds the slot's calculation instead. Most lookups (getCalculation and the methods built on it)
 * therefore see the slot's prices. getPriceOfCurrent and findBestSlot read the controller's own
 * result. Option ids and the order's tariff come from the booking shared through
 * PreparingOrderInteractorImpl. updateSlot uses findBestSlot to move to a cheaper slot or to drop
 * the price variant, then calls refresh so the mirror follows the new slot.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class PriceCalculationManager(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val calculationInteractor: CalculationController,
    private val truckSettingsInteractor: MoversZoneCache
) : PriceCalculator {

    /**
     * Seeded with the controller's current state, so readers see a value before the collector in
     * init runs.
     */
    val priceState = SharedFlowFactory.create(calculationInteractor.store.stateFlow.value)

    internal val scope = CoroutineScopes.create(JobFactory.newSupervisorJob() + IoDispatcher.io)

    var currentSlot: OrderDateCalculation? = null

    /** The order's interactor, which the calculation-state handler (PresenterSuspendAdapter kind 23) clears. */
    internal val interactor: PreparingOrderInteractor get() = preparingOrderInteractor

    init {
        // Every later controller state passes through onPriceCalculationStateChanged on this
        // scope.
        FlowUtils.launchIn(CollectingFlow(calculationInteractor.store.stateFlow, ::onPriceCalculationStateChanged, 4), scope)
    }

    private fun onPriceCalculationStateChanged(state: CalculationState) {
        val slot = currentSlot
        // A controller CalculationOk with a slot chosen becomes CalculationOk(slot). Any other
        // state, or Ok with no slot, is copied unchanged.
        priceState.value = if (state is CalculationOk && slot != null) CalculationOk(slot) else state
    }

    override fun getPrice(tariffId: Int, optionId: Int?): QuoteBase? {
        // Null while the mirrored state is not CalculationOk.
        val calculation = getCalculation() ?: return null
        return calculation.findTariffPrice(tariffId, optionId)
    }

    override fun getPriceForTariffs(tariffs: Set<Int>): QuoteBase? {
        val calculation = getCalculation() ?: return null
        return calculation.findCheapestTariff(tariffs)
    }

    fun getCalculation(): RuleHolder? {
        val currentState = getCalculationState()
        return when (currentState) {
            is CalculationOk -> currentState.calculationData
            else -> null
        }
    }

    /**
     * The calculation must be a PriceCalculation, otherwise the cast throws. With no calculation,
     * or when getPrices returns null, an empty map is returned.
     */
    fun getPricesByTariffId(tariffIds: Set<Int>): Map<Int, QuoteBase> {
        val calculationResult = getCalculation()
        if (calculationResult != null) {
            val optionId = getOrder().extras.optionId
            val result = (calculationResult as PriceCalculation).getPrices(tariffIds, optionId)
            if (result != null) {
                return result
            }
        }
        return emptyMap()
    }

    fun getMoversPrice(
        categoryId: Int,
        tariffId: Int,
        moversCount: Int,
        moversType: DriverHelpType
    ): MoversOffer? {
        val optionId = getOrder().extras.optionId
        val calculation = getCalculation()
        var result: MoversOffer? = null

        if (calculation != null) {
            val activeTariff = calculation.findTariffPrice(tariffId, optionId)
            if (activeTariff is TariffCalculator) {
                val activeTariff0 = activeTariff
                // && binds tighter than ||, so DRIVER_HELP always accepts the tariff's movers
                // price. Other types need an equal moversCount. For example, asking for 3 movers
                // against a tariff with moversCount 2 falls back to the zone price.
                if (activeTariff0.moversCount == moversCount && moversType != DriverHelpType.DRIVER_HELP || moversType == DriverHelpType.DRIVER_HELP) {
                    // false marks a price from the calculation; the zone fallback below passes
                    // true.
                    result = MoversOffer(false, activeTariff0.moversPrice, activeTariff0.moversTime)
                }
            }
        }

        if (result != null) {
            return result
        }

        // Fall back to the zone price of the truck settings
        val truckOfferOrZoneId = truckSettingsInteractor.findPrice(categoryId, moversCount, moversType)
        return if (truckOfferOrZoneId != null) {
            MoversOffer(true, truckOfferOrZoneId, null)
        } else {
            null
        }
    }

    fun getOrder(): BookingState {
        // The booking lives in PreparingOrderInteractorImpl's companion, shared by every instance.
        return PreparingOrderInteractorImpl.bookingState
    }

    // Reads the calculation controller's state directly, not the mirrored one
    fun getPriceOfCurrent(tariffId: Int, optionId: Int?): QuoteBase? {
        val currentState = calculationInteractor.store.stateFlow.value as CalculationState?
        var successData: RuleHolder? = null
        if (currentState is CalculationOk) {
            successData = currentState.calculationData
        }

        return if (successData == null) {
            null
        } else {
            successData.findTariffPrice(tariffId, optionId)
        }
    }

    /**
     * Uses the booking's own tariff and option.
     */
    fun getCurrentOrderPrice(): QuoteBase? {
        val calculation = getCalculation() ?: return null
        val tariffId = getOrder().tariff.tariffId()
        val optionId = getOrder().extras.optionId
        return calculation.findTariffPrice(tariffId, optionId)
    }

    fun getPriceForOrder(tariffId: Int): QuoteBase? {
        val calculation = getCalculation() ?: return null
        val optionId = getOrder().extras.optionId
        return calculation.findTariffPrice(tariffId, optionId)
    }

    /** The calculated price of a tariff's price group (Tariff.priceGroup()), as the tariff details read it. */
    fun priceFor(tariffId: Int): QuoteBase? = getPriceForOrder(tariffId)

    /** The calculated price of a tariff, under the name the GF page asks for it by. */
    fun findQuote(tariffKey: Int): QuoteBase? = getPriceForOrder(tariffKey)

    fun getCalculationState(): CalculationState? {
        // The mirrored value, so a chosen slot's calculation is returned when the controller
        // reports success.
        return priceState.value as CalculationState?
    }

    /** The mirrored calculation state, as the type-auto screens collect it. */
    val state: StateFlow<CalculationState> get() = priceState

    /** The current calculation state (getCalculationState()). */
    fun state(): CalculationState? = getCalculationState()

    fun updateSlot() {
        // Does nothing unless a slot has already been chosen.
        val calculation = this.currentSlot
        if (calculation != null) {
            // Mask 3 has bit 1 set, so the booking's tariff is used and tariffId 0 is ignored.
            val bestSlot = findBestSlot(this, 0, 3)
            val preparingOrderInteractor = this.preparingOrderInteractor

            if (bestSlot == null) {
                preparingOrderInteractor.resetPriceVariant()
                return
            }

            val unit = TimeUnit.MILLISECONDS
            // Each diff is how far a slot's date moved from its origin date, in whole minutes.
            val diffCurrent = unit.toMinutes(calculation.calculationOrderDate.timeInMillis - calculation.originCalculationOrderDate.timeInMillis)
            val diffNew = unit.toMinutes(bestSlot.calculationOrderDate.timeInMillis - bestSlot.originCalculationOrderDate.timeInMillis)

            // For example, a current shift of 30 minutes and a new one of 35 differ by 5, so the
            // new slot is taken. A new shift of 45 differs by 15, so the price variant is reset.
            if (abs(diffNew - diffCurrent) < 10L) {
                // Compared with equals; the coroutine is launched only when the slot really
                // changes.
                if (this.currentSlot != bestSlot) {
                    this.currentSlot = bestSlot
                    CoroutineLauncher.launch(scope, null, null, SlotUpdateCoroutine(this, null), 3)
                }
            } else {
                preparingOrderInteractor.resetPriceVariant()
            }
        }
    }

    /**
     * Mirrors the controller's state again after [currentSlot] changed: while a date slot is chosen,
     * a successful calculation is mirrored as the slot's, so the price readers (getCalculation) see
     * the slot's prices; getPriceOfCurrent keeps reading the controller's own result.
     */
    fun refresh() {
        val state = calculationInteractor.store.stateFlow.value
        val slot = currentSlot
        priceState.value = if (state is CalculationOk && slot != null) CalculationOk(slot) else state
    }

    companion object {
        // Bit 1 of mask means the order's own tariff is used instead of tariffId

        @JvmStatic
        fun isPriceAvailable(manager: PriceCalculationManager, tariffId: Int, mask: Int): Boolean {
            val resolvedTariffId = if (mask and 1 != 0) manager.getOrder().tariff.tariffId() else tariffId
            val optionId = manager.getOrder().extras.optionId
            manager.getCalculation()?.let {
                val price = it.findTariffPrice(resolvedTariffId, optionId)
                // True only when a calculation exists and the price has a discount mode other than
                // NONE; a missing price counts as NONE.
                return (price?.discountMode() ?: DiscountMode.NONE) != DiscountMode.NONE
            }
            return false
        }

        @JvmStatic
        fun findBestSlot(manager: PriceCalculationManager, tariffId: Int, mask: Int): OrderDateCalculation? {
            val resolvedTariffId = if (mask and 1 != 0) manager.getOrder().tariff.tariffId() else tariffId
            // Slot times are measured against the booking's order time.
            val calendar = manager.getOrder().orderTime.toCalendar()
            val optionId = manager.getOrder().extras.optionId
            // The controller's own price, not the chosen slot's, is what a slot must beat.
            val currentPrice = manager.getPriceOfCurrent(resolvedTariffId, optionId)?.amount

            val possibleSlots = manager.calculationInteractor.store.cachedItems

            // With no cached calculations, there is no slot to offer.
            if (possibleSlots.isNullOrEmpty()) {
                return null
            }

            // Cheapest slot wins; on equal price the one closest to the order time
            var bestSlot: OrderDateCalculation? = null
            var minPrice = Int.MAX_VALUE
            var minTimeDiff = Long.MAX_VALUE
            for (slot in possibleSlots) {
                val slotPrice = slot.findTariffPrice(resolvedTariffId, optionId)
                if (slotPrice != null) {
                    val timeDiff = abs(calendar.timeInMillis - slot.calculationOrderDate.timeInMillis)
                    // For example, A at 500 and 20 minutes away, B at 500 and 5 minutes away, and
                    // C at 600 give B.
                    if (slotPrice.amount < minPrice || (slotPrice.amount == minPrice && timeDiff < minTimeDiff)) {
                        bestSlot = slot
                        minPrice = slotPrice.amount
                        minTimeDiff = timeDiff
                    }
                }
            }

            // With a known current price only a strictly cheaper slot is offered
            if (currentPrice != null) {
                // With no current price, the cheapest slot is returned without this check.
                if (bestSlot == null) {
                    return null
                }
                val bestSlotPrice = bestSlot.findTariffPrice(resolvedTariffId, optionId)
                if (bestSlotPrice == null || bestSlotPrice.amount >= currentPrice) {
                    return null
                }
            }
            return bestSlot
        }

        @JvmStatic
        fun getOrderMoversPrice(manager: PriceCalculationManager, moversType: DriverHelpType, moversCount: Int): MoversOffer? {
            // Uses the booking's tariff category and tariff id.
            return manager.getMoversPrice(
                manager.getOrder().tariff.categoryId,
                manager.getOrder().tariff.tariffId(),
                moversCount,
                moversType
            )
        }

        @JvmStatic
        fun getPriceType(manager: PriceCalculationManager, tariffId: Int): DiscountMode {
            val optionId = manager.getOrder().extras.optionId
            // NONE when there is no calculation or no price for the tariff.
            return manager.getCalculation()?.let { calc ->
                calc.findTariffPrice(tariffId, optionId)?.discountMode()
            } ?: DiscountMode.NONE
        }
    }
}
