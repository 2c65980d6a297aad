/*
 * On resume, has the interactor refresh order statuses and suspends until that returns.
 */
package unnamed

class OffersSearchContinuation(private val owner: ActiveOrdersInteractor) {
    suspend fun resume() {
        return owner.refreshOrderStatuses()
    }
}
