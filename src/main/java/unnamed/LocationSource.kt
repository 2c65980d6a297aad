/*
 * Contract for a location provider: continuous updates on and off, the last known fix, and one-off
 * requests returned as a flow of results.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.Flow

interface LocationSource {
    fun startUpdates()
    fun stopUpdates()
    fun getLastLocation(): Location?

    /**
     * Single request for new location
     */
    @Throws(LocationRequestException::class)
    suspend fun requestLocation(params: LocationRequestParams): Flow<Result<Location>>

    suspend fun getLocationUpdates(): Boolean
}
