package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Carries the last payment saved by the old preferences over to the payments interactor, once
 * (AppSettings.isMigrateOldLastPaymentOk).
 */
object StatusSyncHelper {
    var currentStatus: PaymentType? = null
    var statusMessage: String? = null
    var primaryStore: PreferenceStore? = null
    var secondaryStore: PreferenceStore? = null
    val scope: CoroutineScope = CoroutineScope(DispatcherProvider.newJob() + DispatcherHolder.dispatcher)
    var job: Job? = null

    suspend fun syncStatus(settings: AppSettings, repository: PaymentsInteractor) {
        val synced = settings.isMigrateOldLastPaymentOk
        if (synced) return
        
        // The flag is set before the status check, so sync runs at most once even when no status
        // is known.
        settings.isMigrateOldLastPaymentOk = true
        
        val status = currentStatus
        // A null or UNKNOWN status sends nothing.
        if (status == null || status == PaymentType.UNKNOWN) return
        
        val serviceId = ActiveServiceTracker.currentServiceId
        val orderId = ActiveServiceTracker.currentServiceId
        val error = statusMessage
        
        val request = repository.resolvePayment(orderId, status, error)
        // A payment that no longer resolves is not selected.
        request?.let {
            repository.selectPayment(it)
        }
    }
}
