/*
 * Suspending wrapper that starts tracking on this interactor.
 */
package unnamed

suspend fun ActiveOrdersInteractor.suspendCall() {
    ActiveOrdersInteractor.ensureTrackingStarted(this)
}
