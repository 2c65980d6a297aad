/*
 * Computes an ETA for the route points on the interactor's background dispatcher. When the
 * presenter's current order has an ActionFlagged status, it stores the minutes on the presenter
 * and shows them in the view.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class EtaUpdateLambda(
    private val preferences: OrderDetailsPresenter,
    private val jobs: ArrayList<GeoPoint2>,
    private val points: GeoPoint2,
    private val cars: HistoryOrderDriver,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val interactor = preferences.etaInteractor as EtaInteractorImpl
        val lockers = cars.id
        // An ETA needs at least two route points
        val eta: EtaInfo? = if (jobs.size < 2) {
            null
        } else {
            // The calculation runs off the caller's dispatcher, and the rest of the method resumes
            // afterwards on the caller's context.
            CoroutineBuilders.withContext(
                interactor.dispatchers.background,
                EtaForStopsLambda(interactor, jobs, points, lockers),
            ) as EtaInfo?
        }
        if (eta != null) {
            val statuses = preferences.order
            if (statuses != null) {
                val currentStatus = statuses.status
                if (currentStatus != null && currentStatus is ActionFlagged) {
                    // A result below one minute is shown as one, so an ETA of 0 minutes displays
                    // as 1.
                    preferences.etaMinutes = maxOf(eta.minutes, 1)
                    preferences.getViewState().showEta(statuses, preferences.etaMinutes)
                }
            }
        }
    }
}
