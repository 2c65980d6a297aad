/*
 * Loads the app's startup data in two ordered stages and publishes progress and outcome to three
 * state sinks. The first stage runs city settings, then active orders. The second runs tariffs,
 * then options, truck settings, payments and promo in parallel, merging their results into one.
 * Loads are started through startInitialLoading and reloadRegionDependsData. Each keeps its
 * Deferred and failure flag in companion state behind a mutex, so concurrent callers await one
 * shared load. A failed load is started again when the network reconnects, and an initial failure
 * with reason NO also schedules a delayed repeat.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Загружает стартовые данные приложения (настройки города, активные заказы, тарифы, опции,
 * настройки кузова, платежи, промо) и публикует состояние загрузки.
 *
 * Если начальная загрузка завершилась ошибкой с причиной [ErrorReason.NO],
 * запускается отложенный повтор загрузки.
 */
class DataLoaderInteractor(
    internal val tariffsInteractor: TariffManager,
    internal val optionsInteractor: OptionsInteractor,
    private val citySettingsInteractor: CitySettingsManager,
    internal val crossCitySettingsInteractor: RemoteConfigManager,
    internal val paymentsInteractor: PaymentsInteractor,
    internal val truckSettingsInteractor: MoversZoneCache,
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    private val promoInteractor: PromoInteractor,
    internal val logger: Logger
) {

    /**
     * Loads run on the IO dispatcher, and uncaught throwables from any launched load are written
     * to the log.
     */
    internal val scope = ScopeFactory.create(
        SupervisorJobFactory.create() + IoDispatcher.dispatcher +
                LoggingExceptionHandler(CoroutineExceptionHandler)
    )

    /**
     * Состояния загрузок и их ошибки.
     */
    internal val initialLoadingState: EventSink<LoaderState> = EventSink.create(InitialState)
    /**
     * Reflects reloadRegionDependsData: LoadingState when a reload starts, then LoadedState or a
     * SolutionHolder carrying the error reason.
     */
    internal val regionReloadState: EventSink<LoaderState> = EventSink.create(InitialState)
    /**
     * Begins as RefreshingState and is posted RefreshingState again each time a new initial load
     * actually starts.
     */
    internal val startupState: EventSink<LoaderState> = EventSink.create(RefreshingState)

    /**
     * Companion members belong to the class, not to an instance, so every DataLoaderInteractor
     * shares these jobs, flags and retry count.
     */
    companion object {
        const val LogTag = "DataLoaderInteractor"

        // Each caller that awaits a load sets these from that load's result, and
        // onNetworkStateChanged reads them to decide what to rerun.
        var initialLoadingFailed = false
        var regionReloadFailed = false

        // Kept so that a caller arriving while a load is active awaits the same Deferred instead
        // of starting a second request.
        var initialLoadingJob: Deferred<OperationResult>? = null
        var regionReloadJob: Deferred<OperationResult>? = null
        var delayedRepeatJob: JobHandle? = null

        // Guard the check and start of the shared initial load and region reload.
        private val initialLoadingMutex = Mutex()
        private val regionReloadMutex = Mutex()

        // Incremented once per scheduled delayed repeat and reset to 0 after a successful initial
        // load.
        var retryCount = 0
    }

    init {
        // Следим за состоянием сети.
        FlowUtils.launchIn(
            CollectingFlow(AppLifecycleProvider.lifecycle.networkState, ::onNetworkStateChanged, 4),
            scope
        )
    }

    /**
     * When the network comes back, a failed initial load is started again, else a failed region
     * reload.
     */
    private suspend fun onNetworkStateChanged(connected: Boolean) {
        // Disconnect events are ignored; only a reconnect can trigger a rerun.
        if (!connected) return
        // The initial load takes priority; a failed region reload is rerun only when the initial
        // load is not flagged as failed.
        if (initialLoadingFailed) {
            startInitialLoading()
        } else if (regionReloadFailed) {
            reloadRegionDependsData()
        }
    }


    /**
     * Загружает настройки города, затем активные заказы.
     * Если настройки города не загрузились, дальше не идёт.
     */
    suspend fun loadInitialData(): OperationResult {

        // Без успешной загрузки CitySettings дальше не идём
        var opResult = loadCitySettings()
        // A failed city settings result is returned as is, so active order tracking is never
        // started without settings.
        if (!opResult.isOk()) return opResult

        opResult = initActiveOrders()

        return opResult
    }

    suspend fun loadCrossCitySettings(): OperationResult {
        logger.log(LogTag, "CrossCitySettings started")

        val result =
            CoroutineLauncher.withContext(DispatcherHolder.dispatcher) {
                // Both remote config requests run and their results are combined with merge into
                // one OperationResult.
                with(crossCitySettingsInteractor) { exposeSpecialBalance().merge(crossCityRequests()) }
            }
        logger.log(LogTag, "CrossCitySettings $result")
        logger.log(LogTag, "CrossCitySettings finished")
        return result
    }

    suspend fun reloadBankCards(): OperationResult {
        // Payment types other than CARD skip the loader and count as success with no error.
        return if (PaymentsInteractor.selectedPayment.type == PaymentType.CARD) {
            logger.log(LogTag, "ReloadBankCards started")
            // Банковские карты перезагружаются только при выбранной оплате картой
            val result = paymentsInteractor.paymentsLoader.loadPayments(DefaultValues.defaultOptionsId, cached = false, changed = true)
            logger.log(LogTag, "ReloadBankCards $result")
            logger.log(LogTag, "ReloadBankCards finished")
            result
        } else OperationResult(ResultStatus.OK, null)
    }

    suspend fun restoreLastPromo(): OperationResult {
        logger.log(LogTag, "RestoreLastPromo started")
           val result = promoInteractor.restoreLast()
        logger.log(LogTag, "RestoreLastPromo $result")
        logger.log(LogTag, "RestoreLastPromo finished")
        return result
    }

    /**
     * Преобразует код ошибки в причину ошибки; от причины зависит, будет ли повтор загрузки.
     */
    fun mapErrorToReason(error: ErrorInfo?): ErrorReason {
        // A null error gives a null code and falls to else, so a failure with no error info is
        // treated as reason NO and becomes retryable.
        return when (error?.errorCode) {
            ErrorCode.PASS_AUTHORIZATION_REQUIRED -> ErrorReason.PASS_AUTHORIZATION
            ErrorCode.USER_IN_BLACK_LIST -> ErrorReason.USER_IN_BLACK_LIST
            else -> ErrorReason.NO
        }
    }

   suspend fun initActiveOrders(): OperationResult {
        logger.log(LogTag, "InitActiveOrders started")
       // Если трекинг уже включён — сразу успех
       val opResult = if(activeOrdersInteractor.isCollecting) OperationResult(ResultStatus.OK, null) else
           ActiveOrdersInteractor.ensureTrackingStarted(activeOrdersInteractor) as OperationResult
       logger.log(LogTag, "InitActiveOrders $opResult")
       logger.log(LogTag, "InitActiveOrders finished")
       return opResult
    }

    suspend fun loadCitySettings(): OperationResult {
        logger.log(LogTag, "CitySettings started")
        val result =
            CoroutineLauncher.withContext(DispatcherHolder.dispatcher) {
                citySettingsInteractor.loadSettings()
            }
        logger.log(LogTag, "CitySettings $result")
        logger.log(LogTag, "CitySettings finished")
        return result
    }

    suspend fun loadAllSettings(reloadBankCards: Boolean, restoreLastPromo: Boolean): OperationResult {
        val partnerMode = DefaultValues.defaultOptionsId

        logger.log(LogTag, "Tariffs started")

        // Сначала тарифы: если они уже загружены для текущего id, повторно не грузим;
        // иначе ждём идущую загрузку или запускаем новую.
        val tariffsResult = if (tariffsInteractor.loaded && !tariffsInteractor.invalidated &&
            tariffsInteractor.loadedId == DefaultValues.currentServiceId
        ) {
            OperationResult(ResultStatus.OK, null)
        } else {
            val loadJob = tariffsInteractor.loadJob
            // An active loadJob is joined rather than replaced, so concurrent callers share one
            // tariff request.
            if (loadJob == null || !loadJob.isActive) {
                // load() starts the request on the interactor's scope and keeps it as loadJob.
                tariffsInteractor.load()
            }
            // The non-null assertion relies on load() having set loadJob when it was started just
            // above.
            tariffsInteractor.loadJob!!.await()
        }
        logger.log(LogTag, "Tariffs $tariffsResult")
        // A tariff failure returns early, so none of the four parallel loads is launched.
        if (!tariffsResult.isOk()) {
            logger.log(LogTag, "Tariffs, Options, TruckSetting, CitySettings finished")
            return tariffsResult
        }

        // Опции, настройки кузова, платежи и промо грузятся параллельно.
        val optionsJob = CoroutineLauncher.async<OperationResult>(scope) { optionsInteractor.fetchResponse(partnerMode) }
        val truckSettingsJob = CoroutineLauncher.async<OperationResult>(scope) { TruckSettingsLoader(this@DataLoaderInteractor).load() }
        val paymentsJob = CoroutineLauncher.async<OperationResult>(scope) { paymentsInteractor.appLoadPayments(partnerMode = partnerMode, reloadBankCards = reloadBankCards) }
        val promoJob = CoroutineLauncher.async<OperationResult>(scope) { promoInteractor.appLoadLast(restorePreviously = restoreLastPromo) }

        // awaitAll rethrows if any job fails with an exception; otherwise reduce folds the results
        // left to right as merge(merge(merge(options, truck), payments), promo).
        return awaitAll(
            optionsJob,
            truckSettingsJob,
            paymentsJob,
            promoJob
        ).reduce(OperationResult::merge).also {
            logger.log(LogTag, "Tariffs, Options, TruckSetting, CitySettings finished")
        }
    }

    suspend fun reloadRegionDependsData() {
        // The lock makes the check and the start atomic, so two concurrent callers cannot both
        // launch a reload.
        val job = regionReloadMutex.withLock {
            if (regionReloadJob == null || !regionReloadJob!!.isActive) {
                logger.log(LogTag, "reloadRegionDependsData")
                regionReloadFailed = false
                regionReloadState.post(null, LoadingState)
                regionReloadJob = CoroutineLauncher.async(
                    scope,
                    dataLoaderLambda(this)
                )
            }
            regionReloadJob!!
        }
        // Awaiting happens outside the lock, so other callers can take the lock and pick up the
        // same Deferred meanwhile.
        val result = job.await()

        val isOk = result.isOk()
        val error = result.error
        // Every caller that awaited the shared job runs this part, so one reload's outcome is
        // posted once per caller.
        regionReloadFailed = !isOk

        if (isOk) {
            logger.log(LogTag, "reloadRegionDependsData success")
            regionReloadState.post(null, LoadedState)
        } else {
            logger.log(LogTag, "reloadRegionDependsData error $error")
            val errorReason =
                mapErrorToReason(error)
            regionReloadState.post(null, SolutionHolder(errorReason))
        }
    }

    suspend fun startInitialLoading() {
        val job = initialLoadingMutex.withLock {
            // Only a missing or finished job is replaced; an active one is reused without posting
            // new states.
            if (initialLoadingJob == null || !initialLoadingJob!!.isActive) {
                logger.log(LogTag, "startInitialLoading")
                initialLoadingFailed = false
                initialLoadingState.post(null, LoadingState)
                startupState.post(null, RefreshingState)
                // runAllTasks executes in the interactor's scope, so the load keeps running if the
                // caller is cancelled.
                initialLoadingJob = CoroutineLauncher.async(scope) { runAllTasks() }
            }
            initialLoadingJob!!
        }

        val result = job.await()
        val isOk = result.isOk()
        val error = result.error
        initialLoadingFailed = !isOk

        if (isOk) {
            logger.log(LogTag, "initialLoading success")
            // Success resets the retry counter and cancels any repeat still pending from an
            // earlier failure.
            retryCount = 0
            initialLoadingState.post(null, LoadedState)
            delayedRepeatJob?.cancel(null)
        }
        else {
            logger.log(LogTag, "initialLoading error $error")
            val errorReason = mapErrorToReason(error)
            initialLoadingState.post(null, SolutionHolder(errorReason))
            // Only reason NO schedules a repeat; PASS_AUTHORIZATION and USER_IN_BLACK_LIST post
            // their state and stop there.
            if (errorReason == ErrorReason.NO) {
                logger.log(LogTag, "initialLoading delay repeat")
                retryCount++
                delayedRepeatJob?.cancel(null)
                delayedRepeatJob = CoroutineLauncher.launchJob(
                    scope,
                    null,
                    null,
                    { InitialLoadRetry(this@DataLoaderInteractor).invoke(this) },
                    3
                )
            }
        }
    }
}
