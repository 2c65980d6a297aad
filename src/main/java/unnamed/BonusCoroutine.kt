package unnamed

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit

/**
 * The worker's bonus job: after a result, or when only the order date changed, looks in the
 * cached date slots of the last result for the calculation made for the order date of [CalculationWorker.lastArgs]
 * and hands it on through [CalculationWorker.events], so the prices of that date are used without
 * a new request.
 */
internal class BonusCoroutine(
    private val worker: CalculationWorker
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        val args = worker.lastArgs ?: return
        val current = worker.dateRule as? TariffPriceCalculator ?: return
        val orderMinute = TimeUnit.MILLISECONDS.toMinutes(args.orderCalendar.timeInMillis)
        // The current result already holds the prices of this date.
        if (TimeUnit.MILLISECONDS.toMinutes(current.calculationOrderDate.timeInMillis) == orderMinute) return
        val slot = worker.cachedItems.orEmpty().firstOrNull {
            TimeUnit.MILLISECONDS.toMinutes(it.calculationOrderDate.timeInMillis) == orderMinute
        } ?: return
        worker.logger.log("CalculationWorker", "date slot for the new order date")
        worker.events.emit(slot)
    }
}
