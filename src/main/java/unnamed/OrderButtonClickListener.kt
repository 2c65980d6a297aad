package unnamed

import android.view.View

import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity

/**
 * The two buttons of the completed-order notice: button 0 (OK) and button 1 (CANCEL). The rating
 * and tips act on their own, so either button closes the notice.
 */
class OrderButtonClickListener(
    private val activity: NotificationOrderHasCompletedActivity,
    private val button: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (button) {
            0, 1 -> activity.finish()
        }
    }
}
