/*
 * RecyclerView holder whose item view must itself be a FontableTextView; any other view makes
 * construction throw ClassCastException.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

internal class TextViewHolder2(
    view: View
) : RecyclerView.ViewHolder(view) {
    val textView: FontableTextView = itemView as FontableTextView
}
