/*
 * Makes callers wait until agreement flags have been synced before reading whether the auction
 * agreement was accepted. The first caller while agreements are not inited starts a
 * PreferenceResetLambda on an IO scope. Callers arriving while it runs await the same Deferred.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

class SyncManager(val repository: UserFlagsRepository, val prefs: AgreementPreferences) {
    /**
     * SupervisorJob keeps one failed sync from cancelling the scope, so a later call can still
     * start a new job.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + LoggingExceptionHandler(CoroutineExceptionHandler.Key))
    var syncJob: Deferred<*>? = null

    suspend fun waitForSync(): Boolean {
        if (!this.prefs.agreementsInited) {
            val job = syncJob
            // A finished or failed job is not reused: if agreements are still not inited, a new
            // sync starts.
            if (job == null || !job.isActive) {
                syncJob = this.scope.async { PreferenceResetLambda(this@SyncManager)() }
            }

            // await rethrows the job's failure to the caller; once it returns, the flag is read
            // from prefs.
            syncJob!!.await()
        }
        return this.prefs.auctionAgreementAccepted
    }
}
