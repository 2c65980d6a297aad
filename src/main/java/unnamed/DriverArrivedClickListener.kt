package unnamed

import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.seltetia.cydera.ui.activities.notifications.NotificationDriverHasArrivedActivity

/**
 * The button of the driver-has-arrived notice. For an auction driver it confirms the driver: the
 * radar gets RESULT_OK under its request code. Otherwise it tells the server that the client is
 * coming out (OrderCodeCache.prefetchOrderCode, client_notified 3); the request runs on in the
 * cache's own scope after the notice closes.
 */
class DriverArrivedClickListener(
    private val isAuction: Boolean,
    private val orderId: Long?,
    private val activity: NotificationDriverHasArrivedActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (isAuction) {
            activity.setResult(Activity.RESULT_OK)
        } else if (orderId != null) {
            activity.lifecycleScope.launch { ArrivedOrderLoadCoroutine(activity, orderId).run() }
        }
        activity.finish()
    }
}
