package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity

/** Buttons of the cancel confirm screen: kind 0 confirms the cancel, any other kind goes back. */
class CancelOrderClickListener(private val activity: CancelOrderActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (activity.viewModelLazy.value as CancelOrderViewModel2).confirmCancel()
            else -> activity.finish()
        }
    }
}
