/*
 * Prefetches the code for the given order id through the activity's orderCodeCache, returning
 * nothing and touching no view.
 */
package unnamed

import ru.seltetia.cydera.ui.activities.notifications.NotificationDriverHasArrivedActivity

class ArrivedOrderLoadCoroutine(
    private val activity: NotificationDriverHasArrivedActivity,
    private val orderId: Long
) {
    suspend fun run() {
        val interactor = activity.orderCodeCache
        interactor.prefetchOrderCode(orderId)
    }
}
