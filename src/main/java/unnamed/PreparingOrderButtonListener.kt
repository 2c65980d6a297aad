package unnamed

import android.view.View

/**
 * Click listener for the button and specify actions of a list item.
 */
class PreparingOrderButtonListener(
    private val owner: PreparingOrderAdapter2,
    private val holder: PreparingOrderItemViewHolder,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Action 0 means the button; any other value, not only 1, means specify.
        when (action) {
            0 -> owner.on_btn_click(holder.itemView)
            else -> owner.on_specify_click(holder.itemView)
        }
    }
}
