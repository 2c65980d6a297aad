package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A section title row of the order list (finished / unfinished orders); its view is the title text. */
class SectionTitleViewHolder(view: View) : RecyclerView.ViewHolder(view)
