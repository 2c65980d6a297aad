/*
 * Click listener that plays haptic feedback and then moves the fragment's price. Mode 0 raises the
 * price by value, and any other mode lowers it by the same amount.
 */
package unnamed

import android.view.View

import ru.seltetia.cydera.ui.fragment.BoostOrderFragment

class BoostOrderClickListener(
    val fragment: BoostOrderFragment,
    val value: Int,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                AndroidUtils.performHapticFeedback(view)
                fragment.changePrice(value)
            }
            else -> {
                AndroidUtils.performHapticFeedback(view)
                fragment.changePrice(-value)
            }
        }
    }
}
