package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class OrderCodeCache(val repository: TaxiOrderApi) {
    private var orderCodeJob: Deferred<CodedStatusException>? = null

    private var prefetchJob: Deferred<OperationResult>? = null

    /**
     * SupervisorJob keeps one failed job from cancelling the scope, so later calls can still start
     * jobs.
     */
    private val scope: CoroutineScope = CoroutineScopes.create(SupervisorJob() + Dispatchers.IO + LoggingExceptionHandler(CoroutineExceptionHandler.Key))
    val orderCodeCache = GeneralHelpers.newSynchronizedMap<Long, CodedStatusException>()
    val deliveryCache = GeneralHelpers.newSynchronizedMap<Long, TariffDeliveryResponse>()
    suspend fun getOrderCode(orderId: Long): CodedStatusException {
        // A cache hit returns at once without starting a request.
        val cached: CodedStatusException? = synchronized(orderCodeCache) { orderCodeCache[orderId] }
        if (cached != null) return cached
        // At most one lookup job runs at a time. Callers arriving while it is active await that
        // same job.
        if (orderCodeJob == null || !orderCodeJob!!.isActive) {
            orderCodeJob = CoroutineLauncher.async(scope, OrderCodeFetcher(this, orderId))
        }
        return orderCodeJob!!.await()
    }

    // Tells the server that the client saw the driver-arrived notification (client_notified).
    suspend fun setClientNotified(orderId: Long) = repository.markClientNotified(2, orderId)

    suspend fun prefetchOrderCode(orderId: Long): OperationResult {
        // Same single-job rule as getOrderCode.
        if (prefetchJob == null || !prefetchJob!!.isActive) {
            prefetchJob = CoroutineLauncher.async(scope, DelayedRequestTask(this, orderId, null))
        }
        return prefetchJob!!.await()
    }
}
