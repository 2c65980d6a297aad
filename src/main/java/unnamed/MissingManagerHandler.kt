package unnamed

import android.location.Location
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Without a LocationManager no update can come, so the request's flow gets a failure instead.
 */
internal class MissingManagerHandler(
    private val flow: MutableSharedFlow<Result<Location>>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.emit(Result.failure(LocationRequestException("Location manager not available", 0)))
    }
}
