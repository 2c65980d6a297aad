package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import tgf.platform.messaging.google.MessagingService

/** Hands a new push token on to the token flow, which the app's push handler collects. */
class TokenRefreshAction(
    private val token: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = MessagingService.newTokenFlow.emit(token)
}
