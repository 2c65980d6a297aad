/*
 * Decides whether the order draft can be placed, returning the first blocking OrderReadinessState
 * from a fixed sequence of checks, or READY. It reads the draft and price state from the
 * preparing-order interactor and tariff rules from the tariff manager. The order of the checks
 * fixes which problem the user sees when several apply at once.
 */
package unnamed

class OrderReadinessChecker(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val regionsInteractor: ActiveServiceTracker,
    private val tariffsInteractor: TariffManager,
    paymentValidator: PaymentValidator
) {
    fun checkReadiness(): OrderReadinessState {
        val orderDraft = preparingOrderInteractor.orderDraft
        val priceInteractor = preparingOrderInteractor.priceInteractor
        val calculationState = priceInteractor.getCalculationState()
        // Loading is checked first, so no other state is reported while prices are being
        // calculated.
        if (calculationState is CalculationLoading) {
            return OrderReadinessState.PRICES_LOADING
        }
        if (orderDraft.payment.type() == PaymentType.UNKNOWN) {
            return OrderReadinessState.NO_PAYMENT_SELECTED
        }
        val hasOnlyTellToDriver = preparingOrderInteractor.isRouteToldToDriver()
        // A route told to the driver only works with taxi tariffs; any other vehicle type gets
        // TAXIMETER_BY_A_UNAVAILABLE.
        if (hasOnlyTellToDriver && orderDraft.tariff.serviceType().vehicleType != VehicleType.TAXI) {
            return OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE
        }
        val isCourierId = tariffsInteractor.isCourierId(orderDraft.tariff.id)
        val fastestTariffs = orderDraft.fastestTariffIds
        // Courier tariffs need at least two fastest tariffs: null or empty gives
        // FASTEST_2_TARIFFS_REQUIRED, exactly one gives FASTEST_ANOTHER_1_TARIFF_REQUIRED.
        if (isCourierId) {
            if (fastestTariffs == null) {
                return OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED
            }
            if (fastestTariffs.size < 2) {
                return if (fastestTariffs.isEmpty()) OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED else OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED
            }
        }
        // Whether the calculation offers the selected tariff, or every one of the fastest tariffs
        val tariffsAvailable = if (isCourierId && fastestTariffs != null) {
            val hour = priceInteractor.getOrder().truckOptions.trucksCount
            val calculation = priceInteractor.getCalculation() as TariffPriceCalculator?
            calculation != null && fastestTariffs.all { calculation.hasTariffForType(it, hour) }
        } else {
            val typeId = orderDraft.tariff.tariffId()
            val hour = priceInteractor.getOrder().truckOptions.trucksCount
            val calculation = priceInteractor.getCalculation() as TariffPriceCalculator?
            calculation != null && calculation.hasTariffForType(typeId, hour)
        }
        // With no price available, the reason is narrowed in order: told-to-driver route, promo
        // error, missing or told-to-driver pickup, no drop-off, then a fallback chosen by tariff
        // kind.
        if (!tariffsAvailable) {
            if (hasOnlyTellToDriver) {
                return OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE
            }
            if (calculationState is CalculationFailure && calculationState.error is ActionApiError) {
                return OrderReadinessState.PROMO_ERROR
            }
            val pickUp = orderDraft.pickUp
            val dropOffAddresses = orderDraft.dropOffAddresses
            if (pickUp == null || pickUp.spec == AddressSpec.TELL_TO_DRIVER) {
                return OrderReadinessState.MUST_SELECT_PICK_UP_ADDRESS
            }
            if (dropOffAddresses.isEmpty() || preparingOrderInteractor.isRouteToldToDriver()) {
                return OrderReadinessState.MUST_SELECT_DROP_OFF_ADDRESS
            }
            return if (isCourierId) OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE else OrderReadinessState.NO_PRICE_FOR_TARIFF
        }
        if (ActiveServiceTracker.currentState == ServiceStatus.UNAVAILABLE) {
            return OrderReadinessState.SERVICE_UNAVAILABLE
        }
        // Each fastest tariff's flag in the grouped map must be true; an empty map passes this
        // check.
        if (isCourierId && fastestTariffs != null) {
            val calculation = priceInteractor.getCalculation() as TariffPriceCalculator?
                ?: return OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE
            val pricesByTariffId = calculation.groupTariffsByType(fastestTariffs, priceInteractor.getOrder().truckOptions.trucksCount)
            if (pricesByTariffId.isNotEmpty() && !pricesByTariffId.values.all { it }) {
                return OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE
            }
        }
        val tariffId = orderDraft.tariff.id
        val selectedIds = orderDraft.options.allOptionIds()
        // Tariff data is loaded from cache if not yet initialized, before getTariffFeatures is
        // read.
        if (!tariffsInteractor.initialized) {
            tariffsInteractor.loadFromCache()
        }
        val tariffFeatures = tariffsInteractor.getTariffFeatures(tariffId)
        // Required features block readiness unless ArrayUtils.containsAll(selectedIds,
        // tariffFeatures) holds; a tariff with no features skips this check.
        if (tariffFeatures.isNotEmpty() && !ArrayUtils.containsAll(selectedIds, tariffFeatures)) {
            return OrderReadinessState.MUST_SELECT_REQUIRED_OPTIONS
        }
        // A failed calculation that reaches this point still blocks readiness even though the
        // tariffs were available, split into promo or price error by the error type.
        if (calculationState is CalculationFailure) {
            return if (calculationState.error is ActionApiError) OrderReadinessState.PROMO_ERROR else OrderReadinessState.PRICE_ERROR
        }
        return OrderReadinessState.READY
    }
}
