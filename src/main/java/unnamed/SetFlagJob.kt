package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** After a local notification or an order update push: runs [setFlag] (the family scores' check). */
internal class SetFlagJob(
    private val handler: PushNotificationHandler,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = setFlag(handler)
}
