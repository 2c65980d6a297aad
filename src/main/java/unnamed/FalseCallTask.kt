package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.activities.notifications.NotificationFalseCallActivity

/**
 * The false-call notice's second button: sends the notice's text to the driver of order [orderId]
 * through the activity's chat interactor. Any failure is dropped, as the screen is already closed.
 */
class FalseCallTask(
    private val activity: NotificationFalseCallActivity,
    private val orderId: Long,
    private val text: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { activity.callInteractor.sendMessage(orderId, text) }
    }
}
