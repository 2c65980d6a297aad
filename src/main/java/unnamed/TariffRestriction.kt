package unnamed

/** The calculated prices as a check of the taxi page's rows: a tariff is allowed when they hold a price for it. */
class TariffRestriction(private val prices: RuleHolder) {
    fun allows(tariffId: Int, carTypeId: Int?): Boolean = prices.findTariffPrice(tariffId, carTypeId) != null
}

/** The order being prepared with the state of its price calculation, as the taxi page reads them. */
class OrderCalculationState(private val order: BookingState, private val calculation: CalculationState?) {
    fun order(): BookingState = order

    fun calculation(): CalculationState? = calculation

    /** Only a successful calculation restricts the rows. */
    fun restriction(): TariffRestriction? = (calculation as? CalculationOk)?.let { TariffRestriction(it.calculationData) }
}
