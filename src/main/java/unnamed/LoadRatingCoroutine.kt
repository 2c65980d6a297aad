package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.view.RateBarView

/**
 * Sets the rating only after a successful fetch with flag set. Exceptions from setRating are
 * swallowed.
 */
suspend fun loadRating(activity: NotificationOrderHasCompletedActivity) {
  val ratingInteractor = activity.rateInteractor
  val statusData = runInContext(
    ratingInteractor.scope.context,
    GainUpdateCoroutine(ratingInteractor, activity.orderId, null)
  ) as StatusResult2
  if (statusData.isSuccess()) {
    runCatching {
      if (statusData.flag) {
        (activity.binding.rateBarView as RateBarView).setRating(statusData.rate)
      }
    }
  }
}

class LoadRatingCoroutine(private val activity: NotificationOrderHasCompletedActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = loadRating(activity)
}
