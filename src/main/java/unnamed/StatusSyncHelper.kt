package unnamed

import kotlinx.coroutines.CoroutineScope

object StatusSyncHelper {
    var currentStatus: ServiceStatus? = null
    var statusMessage: String? = null
    var primaryStore: StatusStore? = null
    var secondaryStore: StatusStore? = null
    val scope: CoroutineScope = CoroutineScope(Jobs.newJob() + AppDispatchers.dispatcher)

    suspend fun syncStatus(settings: AppSettings, repository: StatusRepository) {
        val synced = settings.statusSynced
        if (synced) return
        
        // The flag is set before the status check, so sync runs at most once even when no status
        // is known.
        settings.statusSynced = true
        
        val status = currentStatus
        // A null or UNKNOWN status sends nothing.
        if (status == null || status == ServiceStatus.UNKNOWN) return
        
        val serviceId = ActiveServiceTracker.currentServiceId
        val orderId = ActiveServiceTracker.currentServiceId
        val error = statusMessage
        
        val request = repository.reportStatus(orderId, status, error)
        // A null reply skips applyResult.
        request?.let {
            repository.applyResult(it)
        }
    }
}
