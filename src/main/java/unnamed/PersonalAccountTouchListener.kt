package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment

/**
 * A touch on the personal account screen (kind 0) or on its pager (kind 1) closes the currency
 * panel. The touch is not consumed, so the pager still scrolls.
 */
class PersonalAccountTouchListener(
    private val fragment: PaymentSettingsPersonalAccountFragment,
    private val kind: Int
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        fragment.collapsePanel()
        return false
    }
}
