package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity

object OrderTimeNavigator {
    @JvmStatic
    fun startOrderTimeActivity(context: FragmentActivity) {
        // From API 34 the transition is set through MeasurementStubs. Older versions call
        // overridePendingTransition, which is deprecated from API 34.
        if (Build.VERSION.SDK_INT >= 34) {
            context.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 2130772000, 2130772001)
        } else {
            context.overridePendingTransition(2130772000, 2130772001)
        }
        val activityIntent = Intent(context, OrderTimeActivity::class.java)
        context.startActivity(activityIntent)
    }
}
