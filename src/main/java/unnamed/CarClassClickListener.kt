package unnamed

import android.view.View
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderCarClassUpActivity

/**
 * Buttons of the car-class-up notice: 0 is the accept button, 1 the dismiss button. The class is
 * already raised on the order, so either one closes the notice.
 */
class CarClassClickListener(private val activity: NotificationOrderCarClassUpActivity, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            else -> activity.finish()
        }
    }
}
