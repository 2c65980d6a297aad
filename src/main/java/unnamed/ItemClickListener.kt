/*
 * Forwards a click to the adapter's increment callback when kind is 0, otherwise to its decrement
 * callback, passing the holder's item view.
 */
package unnamed

import android.view.View

class ItemClickListener(
    val adapter: PreparingOrderAdapter,
    val holder: CountableOptionViewHolder,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            val e = adapter.on_inc_click
            val itemView = holder.itemView
            e.invoke(itemView)
        } else {
            val f = adapter.on_dec_click
            val itemView = holder.itemView
            f.invoke(itemView)
        }
    }
}
