package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A section header row; the row view itself is the TextView. */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
