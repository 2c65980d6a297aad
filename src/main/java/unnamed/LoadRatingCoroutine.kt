/*
 * Fetches an order's rating in the rating interactor's scope context and, on success with the flag
 * set, shows the rate on the activity's rating bar. LoadRatingCoroutine runs this and ignores its
 * scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity

suspend fun loadRating(activity: NotificationOrderHasCompletedActivity) {
  val ratingInteractor = activity.rateInteractor
  // The fetch runs in the rating interactor's own scope context.
  val statusData = withContext(ratingInteractor.scope.coroutineContext) {
    GainUpdateCoroutine(ratingInteractor, activity.orderId).run()
  } as OrderRatingResult
  if (statusData.isSuccess()) {
    // Any exception from setting the rating bar is caught and dropped.
    runCatching {
      if (statusData.flag) {
        activity.binding.rateBar.setRating(statusData.rate)
      }
    }
  }
}

class LoadRatingCoroutine(private val activity: NotificationOrderHasCompletedActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = loadRating(activity)
}
