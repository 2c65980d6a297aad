/*
 * Rating-bar listener for the order-completed screen. Once a rating is set, it opens the rating
 * dialog for that activity's order and city.
 */
package unnamed

import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.view.RateBarView

class OrderRatingCallback(
    val activity: NotificationOrderHasCompletedActivity,
    val ratingEnabled: Boolean
) : Function3<RateBarView, Float, Boolean, Unit> {

    override fun invoke(ratingBar: RateBarView, rating: Float, ratingSet: Boolean) {
        // Changes that leave no rating set are ignored. The dialog is built from the activity, not
        // from the rating value.
        if (ratingSet) {
            CompositeHandler.newRatingDialog(activity.orderId, activity.cityId, ratingEnabled)
                .show(activity.supportFragmentManager, "TAG_FRAGMENT_ORDER_RATE")
        }
    }
}
