package unnamed

import android.location.Location

class LocationFlowEmitter(private val flow: EventFlow, private val location: Location) {
    /**
     * Always emits the stored location as a success, never as a failure.
     */
    suspend fun emitLocation() {
        flow.emit(Result.success(location))
    }
}
