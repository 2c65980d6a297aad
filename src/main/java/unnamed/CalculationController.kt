package unnamed

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CalculationController(
    val logger: Logger,
    val calculationRepository: TaxiPriceRequest,
    val bonusesCalculator: DiscountCalculator,
    val timezoneProvider: CityTimeZoneProvider,
) {

    internal val worker: CalculationWorker

    /** The calculation state and the date slots of the last result, as the price screens read them. */
    internal val store: CalculationWorker get() = worker

    /** The worker that runs the calculations of the order being prepared. */
    internal val engine: CalculationWorker get() = worker

    /**
     * Each network state change is collected on an IO scope with its own job and passed to
     * onNetworkStateChanged.
     */
    init {
        val job = DispatcherProvider.newJob()
        val scope = CoroutineScopes.create(job + IoDispatcher.io)
        worker = CalculationWorker(logger, calculationRepository, bonusesCalculator, timezoneProvider)
        AppLifecycleProvider.lifecycle.networkState
            .onEach { onNetworkStateChanged(it) }
            .launchIn(scope)
    }

    /**
     * When the network comes back after a failed calculation, the last request is calculated
     * again; an error state always lets calculate run.
     */
    private fun onNetworkStateChanged(available: Boolean) {
        if (available && worker.state is CalculationFailure) {
            worker.lastArgs?.let { worker.calculate(it, false) }
        }
    }

    /** A separate worker, for an order edit that calculates apart from the order being prepared. */
    internal fun createCalculator(): EditOrderCalculationWorker =
        EditOrderCalculationWorker(logger, calculationRepository, bonusesCalculator, timezoneProvider)

    /** Drops the current calculation, as clearCalculation does. */
    fun reset() = clearCalculation()

    /**
     * Request, result and job are cleared before the empty state is published, so observers never
     * see the old result with the new state.
     */
    fun clearCalculation() {
        val worker = this.worker
        worker.logger.log("CalculationWorker", "clear")
        worker.lastArgs = null
        worker.dateRule = null
        worker.calculationJob = null
        worker.setState(IdleState)
    }
}
