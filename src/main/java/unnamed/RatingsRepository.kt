/*
 * Caches family member scores in companion fields that every instance shares, and fetches them
 * through at most one active background job. fetchScores returns the cache when it is valid and
 * not forced. Otherwise it starts or joins a refresh on an IO scope, where the SupervisorJob keeps
 * one failed child from cancelling the scope. clearScores empties the caches and pushes empty
 * lists to both flows.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class RatingsRepository(val repository: FamilyApi) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var refreshJob: Deferred<FetchResult>? = null

    /**
     * Replay 1 and extra buffer 1, so a new collector gets the latest list and emit rarely
     * suspends.
     */
    val updates = MutableSharedFlow<List<FamilyMember>>(1, 1)

    val stateFlow = MutableStateFlow<List<FamilyMember>?>(null)

    companion object {
        // Cached score
        @JvmField
        var cachedScores: List<FamilyMember> = ArrayList()
        @JvmField
        var cachedRatings: List<FamilyMember> = ArrayList()

        @JvmField
        var cacheValid = false

        // Reads only the cache, without fetching, and returns the first member whose parent phone
        // matches, or null.
        fun findByPhone(phone: String): FamilyMember? {
            for (score in cachedScores) {
                if (score.parentPhoneNumber == phone) {
                    return score
                }
            }
            return null
        }
    }

    suspend fun getScoreForPhone(phone: String): FamilyMember? {
        for (score in fetchScores(false).scores) {
            if (score.parentPhoneNumber == phone) {
                return score
            }
        }
        return null
    }

    suspend fun fetchScores(z: Boolean): FetchResult {
        // z forces a refresh even when the cache is valid.
        if (cacheValid && !z) {
            return FetchResult(ResultStatus.OK, null, cachedScores)
        } else {
            val job = refreshJob
            // Callers arriving while a refresh is active await the same Deferred instead of
            // starting another request.
            if (job == null || !job.isActive) {
                refreshJob = scope.async { collectScores() }
            }

            // If collectScores throws, await rethrows the exception to every waiting caller.
            return refreshJob!!.await()
        }
    }

    suspend fun clearScores() {
        cacheValid = false
        cachedScores = emptyList()
        cachedRatings = emptyList()

        updates.emit(emptyList())
        stateFlow.emit(emptyList())
    }

    suspend fun hasScores(z: Boolean): Boolean {
        return fetchScores(z).isSuccessful()
    }
}
