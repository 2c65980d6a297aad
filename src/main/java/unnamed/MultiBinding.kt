/*
 * Inflates the order-summary row layout and finds its icon, title, value and action views by id,
 * so callers can fill the row without looking them up again.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/** An order-summary row: icon, title, value and the action text. */
class MultiBinding(
    val root: View,
    val icon: ImageView,
    val title: FontableTextView,
    val value: FontableTextView,
    val action: FontableTextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): MultiBinding {
            // Passing false applies the parent's layout parameters without attaching, so the
            // caller must add root to a view group itself.
            val view = inflater.inflate(R.layout.item_order_summary_row, parent, false)
            // A missing id or a view of the wrong type fails here.
            return MultiBinding(
                view,
                view.findViewById(R.id.icon),
                view.findViewById(R.id.title),
                view.findViewById(R.id.value),
                view.findViewById(R.id.action),
            )
        }
    }
}
