/*
 * Emits a fixed location as a successful Result into a shared flow, and the call may suspend
 * depending on the flow's buffer.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import android.location.Location

class LocationFlowEmitter(private val flow: MutableSharedFlow<Result<Location>>, private val location: Location) {
    suspend fun emitLocation() {
        flow.emit(Result.success(location))
    }
}
