/*
 * Keeps each city's bank cards in a shared in-memory cache and publishes changes through
 * paymentFlow. loadPayments answers from the cache, or from a recent non-retryable error, before
 * starting a fetch on the repository's own scope, which concurrent callers for the same city
 * share. cacheAndEmit fills the cache and the companion fields, and clearCache empties the cache
 * and prefs. pay renews rowEventHelpText unless it fails with a retryable error.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred

class PaymentsRepository(
    internal val paymentRules: PaymentRules,
    internal val repository: Repository,
    internal val internalPaymentsEvents: InternalPaymentsEvents,
    val prefs: Preferences,
    internal val citySettingsInteractor: CitySettingsManager,
) {
    companion object {
        /**
         * Shared by every instance through the companion; each read or write locks on the map
         * itself, since HashMap is not safe for concurrent use.
         */
        val cache: MutableMap<Int, CacheItem> = HashMap()
        internal val fetchResultMapper = FetchResultMapper()
        /**
         * Replaced with a new id after each pay call that succeeds or fails without a retryable
         * error.
         */
        var rowEventHelpText = fetchResultMapper.newId()
        /** The card processing service of the last loaded list, e.g. "bepaid". */
        var lastStatusText = ""
        /** The Google Pay gateway of each group of cities, from the last loaded list. */
        var gatewayConfigs: List<CityConfig> = emptyList()
    }

    val paymentFlow = MutableEventFlow<CardGroup>(1, 1)
    val scope = CoroutineScopes.create(DispatcherProvider.newJob() + DispatcherHolder.background)
    /**
     * Together with fetchCityId, this remembers only the latest fetch; starting one for another
     * city replaces both, and the earlier job is no longer shared.
     */
    private var fetchJob: Deferred<LoadResult>? = null
    private var fetchCityId: Int? = null

    init {
        MutableEventFlow<Any?>(1, 1)
    }

    suspend fun clearCache() {
        val cityIds = HashSet<Int>()

        // Keys are copied under the lock and emitted after it, because a suspending call cannot
        // run inside a synchronized block. With cities 3 and 7 cached, two empty CardGroups and
        // four CacheReadRequests follow.
        synchronized(cache) {
            // remove data from memory cache
            cityIds.addAll(cache.keys)
            cache.clear()
        }

        prefs.clear()
        for (cityId in cityIds) {
            // notify data from cache removed
            paymentFlow.emit(CardGroup(cityId, emptyList()))
            repository.networkClient.sendRequest(CacheReadRequest(cityId, Repository.CACHE_LONG_MS, 0))
            repository.networkClient.sendRequest(CacheReadRequest(cityId, Repository.CACHE_LONG_MS, 1))
        }
    }

    suspend fun loadPayments(
        cityId: Int,
        cached: Boolean = false,
        changed: Boolean = false,
        silent: Boolean = false,
    ): LoadResult {
        val cacheItem = synchronized(cache) {
            cache[cityId]
        }
        // Example: a non-retryable error stored at time t returns ERROR for calls up to t plus
        // 60000 ms; after that, or for a retryable error, the checks below run.
        if (cacheItem != null) {
            val initError = cacheItem.initError
            if (initError != null) {
                val error = initError.error as ApiError?
                // a non-retryable failure for this city is reused for one minute
                if ((error == null || !error.isRetryable())
                    && System.currentTimeMillis() - initError.timestamp <= TimeUnit.MINUTES.toMillis(1L)
                    && initError.cityId == cityId
                ) {
                    return LoadResult(ResultStatus.ERROR, null, emptyList<BankCard>())
                }
            }
        }
        // A cached list is returned as OK unless changed asks for a fresh fetch.
        if (cacheItem != null && cacheItem.cityId == cityId && !changed) {
            return LoadResult(ResultStatus.OK, null, cacheItem.cards)
        }
        var job = fetchJob
        // A caller arriving while a fetch for the same city is active awaits that job; a caller
        // for another city starts its own fetch.
        if (job == null || !job.isActive || fetchCityId != cityId) {
            val lambda = CacheRefreshLambda(false, this, cityId, cached, changed, silent)
            job = CoroutineLauncher.async(scope, lambda)
            fetchJob = job
            fetchCityId = cityId
        }
        return job!!.await()
    }

    /**
     * Searches every city's list; the first match wins, and the order of cities follows HashMap
     * iteration.
     */
    fun findCard(paymentKey: String?, pan: String?): BankCard? {
        synchronized(cache) {
            for (cacheItem in cache.values) {
                val card = cacheItem.cards.firstOrNull {
                    // With pan null only the payment key is matched.
                    it.id == paymentKey || (pan != null && it.pan == pan)
                }
                if (card != null) {
                    return card
                }
            }
            return null
        }
    }

    fun isCachedPayment(cityId: Int) = synchronized(cache) { cache[cityId] != null }

    /**
     * The new item carries no error, so a stored error for the city stops short-circuiting
     * loadPayments.
     */
    suspend fun cacheAndEmit(cityId: Int, cardGroups: CardsResponse) {
        synchronized(cache) {
            cache[cityId] = CacheItem(cityId, cardGroups.cards, null)
        }
        lastStatusText = cardGroups.cardsProcessingServiceName
        gatewayConfigs = cardGroups.googlePayConfig
        paymentFlow.emit(CardGroup(cityId, cardGroups.cards))
    }

    /**
     * CARD and SBER_PAY run their step on the repository's scope; any other type, null included,
     * returns OK with an empty transaction id and sends no request.
     */
    suspend fun prepareForPayment(cityId: Long, trigger: Int, str: PaymentType?, orderId: Int) =
        when (str) {
            PaymentType.CARD ->
                CoroutineLauncher.withContext(
                    scope.coroutineContext,
                    BuildLeaseParams(this, trigger, cityId, orderId, null),
                )

            PaymentType.SBER_PAY ->
                CoroutineLauncher.withContext(
                    scope.coroutineContext,
                    CreateAmountLambda(this, trigger, cityId, orderId, null),
                )

            else -> TransactionResponse(
                status = ResultStatus.OK,
                x = null,
                transactionId = "",
            )
        }

    suspend fun finalizePayment(cityId: Int, cardId: String?): BankCard? {
        // Uses cached=true; a null cardId matches only a card whose id is null.
        return loadPayments(cityId, true)
            .items
            .firstOrNull {
                it.id == cardId
            }
    }

    /** Deletes a bank card of the city (remove) and drops it from the cached lists (removeCardFromCache). */
    suspend fun removeCard(cityId: Int, cardId: String): OperationResult = removeCardFromCache(cityId, cardId)

    suspend fun pay(paymentKey: Long, orderId: Int, paymentType: PaymentType?, requestId: Int): OperationResult {
        val opResult = CoroutineLauncher.withContext(
            scope.coroutineContext,
            ProcessPaymentLambda(paymentType, this, paymentKey, orderId, requestId, null),
        ) as OperationResult

        // A retryable failure returns early and leaves rowEventHelpText unchanged.
        if (!opResult.isOk()) {
            val error = opResult.error
            if (error != null && error.isRetryable()) {
                return opResult
            }
        }
        rowEventHelpText = fetchResultMapper.newId()
        return opResult
    }
}
