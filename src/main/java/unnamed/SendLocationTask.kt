/*
 * Suspending task that publishes one location fix, wrapped as Result.success, to the subscribers
 * of the shared flow it was built with.
 */
package unnamed

import android.location.Location
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Hands a new location fix to the request's flow.
 */
class SendLocationTask(
    private val flow: MutableSharedFlow<Result<Location>>,
    private val location: Location,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // emit can suspend until subscribers make room, depending on the flow's buffer.
        flow.emit(Result.success(location))
    }
}
