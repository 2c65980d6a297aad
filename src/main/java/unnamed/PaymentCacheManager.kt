/*
 * Caches account balances in companion fields shared by all instances and publishes each
 * successful fetch through paymentFlow. loadEnabledState fetches only when forced, never loaded or
 * past the one-minute expiry. fetchSettings shares one running request per instance, and internal
 * payment events start a background refresh.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class PaymentCacheManager(
    val repository: BalanceNetworkSource,
    val citySettingsInteractor: CitySettingsManager,
    paymentValidator: PaymentValidator,
    internalPaymentsEvents: InternalPaymentsEvents
) {
    val scope = CoroutineScope(DispatcherProvider.create() + IoDispatcher.io)

    /**
     * Starts from whatever the shared cache holds when this instance is built, which is null
     * before any successful fetch.
     */
    val paymentFlow = MutableStateFlow(_cachedSettings)
    var fetchSettingsDeferred: Deferred<PersonalAccountBalanceResponse>? = null

    suspend fun loadEnabledState(
        serviceId: Int = 1,
        forceUpdate: Boolean = false
    ): Boolean {
        // After a fetch at t, a call at t+30000 ms skips the request and one at t+61000 ms fetches
        // again; before any success, loaded is false, so the first call fetches.
        val needToUpdate = forceUpdate || !loaded || System.currentTimeMillis() - lastFetchTime > CACHE_EXPIRED_TIME_MILLIS

        return if (!needToUpdate) {
            return true
        } else {
            fetchSettings(serviceId).isSuccess()
        }
    }

    /**
     * init must stay below scope, because it launches the subscription in scope, which would still
     * be null if declared later.
     */
    init {
        internalPaymentsEvents.subscribe(publisherTag = "PersonalAccountInteractor")
            .onEach(::onReceiveInternalEvent)
            .launchIn(scope)
    }

    private fun onReceiveInternalEvent(event: InternalPaymentEvent) {
        launchRefresh()
    }

    fun launchRefresh() {
        scope.launch {
            fetchSettings()
        }
    }

    suspend fun fetchSettings(
        serviceId: Int = 1
    ): PersonalAccountBalanceResponse {
        // Reuse a request that is still running, otherwise start a new one
        val running = synchronized(this) {
            val deferred = fetchSettingsDeferred
            // The lock makes check-and-start atomic, so concurrent callers cannot both start a
            // request; a caller with another serviceId still gets the running request's result.
            if (deferred == null || !deferred.isActive) {
                fetchSettingsDeferred = scope.async {
                    val result = repository.getClientBalance(serviceId) as PersonalAccountBalanceResponse
                    // A successful reply becomes the shared cache and is published to paymentFlow.
                    if (result.isOk()) {
                        // The cache is set before the flow emits, so collectors calling getBalance
                        // see the new balances.
                        _cachedSettings = result.balances
                        loaded = true
                        lastFetchTime = System.currentTimeMillis()
                        paymentFlow.value = result.balances
                    }
                    result
                }
            }
            fetchSettingsDeferred!!
        }

        // Awaited outside the lock; the request runs in scope, so cancelling one caller does not
        // cancel it for the others.
        return running.await()
    }

    /**
     * Uses the currency's bonus with the latest start date before [now], then its rule with the
     * largest amount not above [amount]; 5 percent of 999 gives 49 after truncation.
     */
    fun calculateFeeForAmount(amount: Int, now: Long, currencyId: Int): Int? {
        val paymentDetails = citySettingsInteractor.loadFromCache()
        @Suppress("UNCHECKED_CAST")
        val refillBonuses = paymentDetails?.refill_balance_bonus as List<BonusBucket>?

        return when {
            refillBonuses.isNullOrEmpty() -> null
            else -> refillBonuses
                .filter {
                    // Only bonuses starting strictly before now count, so one starting exactly at
                    // now is skipped; no matching currency bucket gives null.
                    it.id == currencyId && now > it.date
                }
                .minByOrNull {
                    now - it.date
                }
                ?.items
                ?.filter {
                    // With rules at 500 and 1000 and an amount of 999, the 500 rule is picked; an
                    // amount below every rule gives null.
                    amount >= it.amount
                }
                ?.maxByOrNull {
                    it.amount
                }
                ?.percent
                ?.let {
                    (it / 100f * amount).toInt()
                }
        }
    }

    /** Fetches the balances again, sharing a request still running. */
    suspend fun reload(): PersonalAccountBalanceResponse = fetchSettings()

    /** One page of the balance history (get_user_balance_h); a failed request gives no rows. */
    suspend fun loadBalanceHistory(page: Int): List<BalanceEntry> =
        (repository.getUserBalance(page) as? List<*>)?.filterIsInstance<BalanceEntry>() ?: emptyList()

    companion object {
        @JvmField
        var loaded = false

        @JvmField
        var _cachedSettings: AccountBalances? = null

        @JvmField
        val CACHE_EXPIRED_TIME_MILLIS = TimeUnit.MINUTES.toMillis(1L)

        @JvmField
        var lastFetchTime = -1L

        // Null until a fetch succeeds, or when the service id has no entry.
        @JvmStatic
        fun getBalance(serviceId: Int): Int? = _cachedSettings?.balances?.get(serviceId)
    }
}
