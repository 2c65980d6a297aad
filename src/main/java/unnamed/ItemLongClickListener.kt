package unnamed

import android.view.View

/**
 * Long-press listener shared by list rows. kind picks the owner: 0 hands the pressed row view to
 * PreparingOrderAdapter2.on_item_long_click, as PreparingOrderButtonListener does for the buttons.
 */
class ItemLongClickListener(private val owner: Any?, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return when (kind) {
            0 -> {
                (owner as PreparingOrderAdapter2).on_item_long_click(v)
                true
            }
            // No other owner has a long-press action here, so the press is left unconsumed.
            else -> false
        }
    }
}
