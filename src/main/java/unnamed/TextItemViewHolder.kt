package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A plain text row of the order template; its root view is the TextView. */
class TextItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
