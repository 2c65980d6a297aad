/*
 * Shares one in-flight place search per category, so concurrent callers with the same category
 * await the same Deferred. The search runs on an IO scope whose SupervisorJob keeps one failed
 * search from cancelling the others.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class CachedRepositoryLoader(
    internal val repository: AddressSearchApi
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mapLoadDeferred = GeneralHelpers.newSynchronizedMap<AddressCategory?, Deferred<PlacesResult>>()
    suspend fun loadDeferred(localCenter: Int?, localAreaBounds: String?, category: AddressCategory?, point: GeoPoint2?, name: String?): PlacesResult {
        val startValue = synchronized(mapLoadDeferred) {
            val deferred = mapLoadDeferred[category]
            if (deferred != null && deferred.isActive) deferred
            else scope.async {
                findPlaces(localCenter = localCenter, localAreaBounds = localAreaBounds, category = category, point = point, name = name)
            }.also { mapLoadDeferred.put(category, it) }
        }
        val await = startValue.await()
        // Removes the entry only if it still maps to this Deferred, so a newer search started
        // afterwards is not dropped.
        synchronized(mapLoadDeferred) { mapLoadDeferred.remove(category, startValue) }
        return await
    }
}
