/*
 * On construction, creates a coroutine scope on a new job with the shared IO dispatcher and a
 * logging exception handler, plus a refresh flow. hasOrderCountFor reads the "ort" preference as
 * semicolon-separated id:count pairs.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.Deferred
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineExceptionHandler

class OrderHistoryChecker(
    val repository: TeaOrderRepository,
    val bankCardsInteractor: PaymentsRepository,
    val prefs: AnalyticsTracker,
) {
    val scope: CoroutineScope

    val refreshTrigger: MutableSharedFlow<Any?>

    var cachedState: Deferred<*>? = null

    init {
        val parentJob = DispatcherProvider.newJob()
        scope = ScopeFactory.create(
            (parentJob + IoDispatcher.shared).plus(LoggingExceptionHandler(CoroutineExceptionHandler))
        )
        refreshTrigger = FlowFactory.create(0, 7)
    }

    fun hasOrderCountFor(orderId: Long): Boolean {
        val cachedStats = (this.prefs.sharedPreferences as SharedPreferences).getString("ort", null)?.split(";")
        // Example: with "12:3;15:0", id 12 yields 3 and true, id 15 yields 0 and false; a missing
        // key, an unknown id or an unparsable count also give 0.
        val totalOrders = cachedStats?.firstOrNull { it.substringBefore(":") == orderId.toString() }
            ?.split(":")
            ?.getOrNull(1)
            ?.toIntOrNull()
            ?: 0
        return totalOrders > 0
    }
}
