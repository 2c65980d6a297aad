/*
 * Warning row holder that finds its click target, icon and text views by id and reports taps on
 * the target to the adapter's listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

class WarningViewHolder(
    viewHolder: DetailsListAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    val clickTarget = itemView.findViewById<View>(R.id.warning_click_target)
    val icon = itemView.findViewById<ImageView>(R.id.warning_icon)
    val title = itemView.findViewById<TextView>(R.id.warning_text)

    init {
        clickTarget.setOnClickListener {
            // The position is read at tap time, so it follows the row after moves.
            viewHolder.adapterListener.showWarningDetails(bindingAdapterPosition)
        }
    }
}
