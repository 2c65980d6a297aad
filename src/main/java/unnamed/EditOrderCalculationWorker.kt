package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The calculator an order edit prices with, apart from the order being prepared: the last
 * arguments, their result and the job running it.
 */
internal class EditOrderCalculationWorker(
    internal val logger: Logger,
    internal val repository: TaxiPriceRequest,
    bonusesCalculator: DiscountCalculator,
    timezoneProvider: CityTimeZoneProvider,
) {
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val calculator = GeocodeClient(bonusesCalculator, timezoneProvider)

    internal var arguments: ArgumentsKey? = null
    internal var result: CalculationOutcome? = null
    internal var job: Deferred<CalculationOutcome?>? = null

    /** The prices of the last successful result. */
    internal val calculationData: TariffPriceCalculator?
        get() = (result as? OkCalculationResult)?.calculationData
}
