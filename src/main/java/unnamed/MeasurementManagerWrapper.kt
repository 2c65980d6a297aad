/*
 * Exposes the suspending attribution measurement calls as futures for callers that cannot suspend.
 * Each method starts an async block in a scope built from the shared dispatcher, calls the
 * matching manager method inside it, and hands the resulting Deferred to asListenableFuture. The
 * methods share no state apart from the wrapped manager.
 */
package unnamed

import android.net.Uri
import android.view.InputEvent

class MeasurementManagerWrapper(val mMeasurementManager: AttributionMeasurement) {
    /**
     * Every call builds its own scope rather than reusing one across calls.
     */
    fun deleteRegistrations(deletionRequest: DeletionRequest) =
        FutureAdapters.asListenableFuture(
            AsyncBuilders.async(CoroutineScopes.scopeOf(DispatcherHolder.dispatcher)) {
                mMeasurementManager.deleteRegistrations(deletionRequest)
            }
        )

    /**
     * The status that the manager returns is the value the future carries.
     */
    fun getMeasurementApiStatus() =
        FutureAdapters.asListenableFuture(
            AsyncBuilders.async(CoroutineScopes.scopeOf(DispatcherHolder.dispatcher)) {
                mMeasurementManager.getMeasurementApiStatus()
            }
        )

    /**
     * A null event is passed through to the manager as it is.
     */
    fun registerSource(attributionSource: Uri, event: InputEvent?) =
        FutureAdapters.asListenableFuture(
            AsyncBuilders.async(CoroutineScopes.scopeOf(DispatcherHolder.dispatcher)) {
                mMeasurementManager.registerSource(attributionSource, event)
            }
        )

    fun registerTrigger(trigger: Uri) =
        FutureAdapters.asListenableFuture(
            AsyncBuilders.async(CoroutineScopes.scopeOf(DispatcherHolder.dispatcher)) {
                mMeasurementManager.registerTrigger(trigger)
            }
        )

    fun registerWebSource(request: WebSourceRequest) =
        FutureAdapters.asListenableFuture(
            AsyncBuilders.async(CoroutineScopes.scopeOf(DispatcherHolder.dispatcher)) {
                mMeasurementManager.registerWebSource(request)
            }
        )

    fun registerWebTrigger(request: WebTriggerRequest) =
        FutureAdapters.asListenableFuture(
            AsyncBuilders.async(CoroutineScopes.scopeOf(DispatcherHolder.dispatcher)) {
                mMeasurementManager.registerWebTrigger(request)
            }
        )
}
