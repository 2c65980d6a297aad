package unnamed

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity

object OrderTimeNavigator {
    @JvmStatic
    fun startOrderTimeActivity(context: FragmentActivity) {
        // From API 34 the transition goes with the start's options. Older versions call
        // overridePendingTransition after the start; it is deprecated from API 34.
        val activityIntent = Intent(context, OrderTimeActivity::class.java)
        if (Build.VERSION.SDK_INT >= 34) {
            context.startActivity(activityIntent, ActivityOptions.makeCustomAnimation(context, 2130772000, 2130772001).toBundle())
        } else {
            context.startActivity(activityIntent)
            context.overridePendingTransition(2130772000, 2130772001)
        }
    }
}
