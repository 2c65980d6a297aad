package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row whose view is bound in place (headers, footers, info cards); the holder keeps nothing else. */
class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
