package unnamed

import android.view.View

/**
 * Click listener for the button and specify actions of a list item.
 */
class ItemClickListener3(
    private val owner: SpecifyAdapter,
    private val holder: SpecifyViewHolder,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Action 0 means the button; any other value, not only 1, means specify.
        when (action) {
            0 -> owner.onBtnClick(holder.itemView)
            else -> owner.onSpecifyClick(holder.itemView)
        }
    }
}
