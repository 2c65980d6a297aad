package unnamed

import android.view.View
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity

/**
 * Collects the tips refresh on the order-completed screen: once a tip is left, the tips label and
 * list (2131297691, 2131297092) are hidden, so the same order is not offered tips twice.
 */
class CollectTipsCoroutine(
    private val activity: NotificationOrderHasCompletedActivity,
    completion: Continuation<*>?,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        activity.findViewById<View>(2131297691)?.visibility = View.GONE
        activity.findViewById<View>(2131297092)?.visibility = View.GONE
    }
}
