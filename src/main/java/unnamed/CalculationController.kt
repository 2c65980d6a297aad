package unnamed

class CalculationController(
    val logger: Logger3,
    val calculationRepository: TaxiPriceRequest,
    val bonusesCalculator: DiscountCalculator,
    val timezoneProvider: CityTimeZoneProvider,
) {

    val worker: CalculationWorker

    val l_state: Lazy<Any?>

    /**
     * Each network state change is collected on an IO scope with its own job and passed to
     * onNetworkStateChanged.
     */
    init {
        val job = DispatcherProvider.newJob()
        val dispatchers = CoroutineDispatchers.instance
        val scope = CoroutineScopes.create(job + IoDispatcher.io)
        worker = CalculationWorker(logger, calculationRepository, bonusesCalculator, timezoneProvider)
        l_state = lazy(CalculationLambda(this, 0))
        val networkState = NetworkWatcher.instance.state
        val callback = MethodReference(
            2,
            this,
            CalculationController::class.java,
            "onNetworkStateChanged",
            "onNetworkStateChanged(Ltgf/core/common/watcher/BaseModuleWatcher\$NetworkState;)V",
            4,
            16,
        )
        FlowLauncher.launchIn(FlowWithAction(networkState, callback, 4), scope)
    }

    /**
     * Request, result and job are cleared before the empty state is published, so observers never
     * see the old result with the new state.
     */
    fun clearCalculation() {
        val worker = this.worker
        worker.logger.log("CalculationWorker", "clear")
        worker.currentRequest = null
        worker.currentResult = null
        worker.currentJob = null
        worker.updateState(EmptyCalculationState())
        worker.publishState()
    }
}
