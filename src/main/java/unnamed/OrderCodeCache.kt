/*
 * Fetches order codes and prefetch results on an IO supervisor scope. For each kind of request it
 * tracks one in-flight job, so concurrent callers for the same order wait on a single request.
 * Order codes are first looked up in orderCodeCache, under that map's own lock. The code job and
 * the prefetch job each record the order id they belong to.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class OrderCodeCache(val repository: TaxiOrderApi) {
    private var orderCodeJob: Deferred<CodedStatusException>? = null

    private var orderCodeJobId: Long? = null

    private var prefetchJobId: Long? = null

    private var prefetchJob: Deferred<OperationResult>? = null

    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope's other jobs.
     */
    private val scope: CoroutineScope = CoroutineScopes.create(SupervisorJob() + Dispatchers.IO + LoggingExceptionHandler(CoroutineExceptionHandler.Key))
    val orderCodeCache = GeneralHelpers.newSynchronizedMap<Long, CodedStatusException>()
    val deliveryCache = GeneralHelpers.newSynchronizedMap<Long, TariffDeliveryResponse>()
    suspend fun getOrderCode(orderId: Long): CodedStatusException {
        val cached: CodedStatusException? = synchronized(orderCodeCache) { orderCodeCache[orderId] }
        if (cached != null) return cached
        // One lookup job is tracked at a time. Callers for the same order arriving while it is
        // active await that same job.
        val job = synchronized(this) {
            // A new job replaces the tracked one when none exists, the last one has finished, or
            // it belongs to another order. For example, a call for order 7 while order 5 is
            // loading starts a fresh job, and the job for 5 keeps running for its own waiters.
            if (orderCodeJob == null || !orderCodeJob!!.isActive || orderCodeJobId != orderId) {
                orderCodeJob = CoroutineLauncher.async(scope, OrderCodeFetcher(this, orderId))
                orderCodeJobId = orderId
            }
            orderCodeJob!!
        }
        // await rethrows the job's exception if the fetch failed.
        return job.await()
    }

    // Tells the server that the client saw the driver-arrived notification (client_notified).
    suspend fun setClientNotified(orderId: Long) = repository.markClientNotified(2, orderId)

    suspend fun prefetchOrderCode(orderId: Long): OperationResult {
        val job = synchronized(this) {
            // Uses the same reuse rule but has no cache check, so each call made after the
            // previous prefetch finished starts a new request.
            if (prefetchJob == null || !prefetchJob!!.isActive || prefetchJobId != orderId) {
                prefetchJob = CoroutineLauncher.async(scope, DelayedRequestTask(this, orderId, null))
                prefetchJobId = orderId
            }
            prefetchJob!!
        }
        return job.await()
    }
}
