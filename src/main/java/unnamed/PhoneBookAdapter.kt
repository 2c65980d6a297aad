/*
 * Shows contacts and header rows in a RecyclerView. ContactItem rows use view type 0 and every
 * other item uses type 1. Contact rows show the name, the number and a check mark for selected
 * contacts. When the activity's query is non-empty, the query is highlighted in both texts through
 * spans. Header rows put their text straight on the item view when it is a TextView.
 */
package unnamed

import android.text.style.ForegroundColorSpan
import ru.seltetia.cydera.ui.activities.PhoneBookActivity

class PhoneBookAdapter(val activity: PhoneBookActivity) :  androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    val items = java.util.ArrayList<ContactBase>()
    val inflater:android.view.LayoutInflater = android.view.LayoutInflater.from(activity)
    /**
     * All three colours are resolved once, when the adapter is built.
     */
    val highlightColor = activity.getColor(2131099784)
    val titleColor = activity.getColor(2131100798)
    val subtitleColor = activity.getColor(2131100798)

    override
    fun getItemCount() = items.size

    override
    /**
     * Any item that is not a ContactItem gets type 1, which onCreateViewHolder turns into a
     * HeaderViewHolder.
     */
    fun getItemViewType(position: Int) = if (items[position] is ContactItem) 0 else 1

    override
    @Suppress("NAME_SHADOWING")
    fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val item: ContactBase = items[position]
        if (item is ContactItem) {
            val holder_ = holder as? ContactViewHolder
            if (holder_ != null) {
                val view = holder_.title
                val subtitle = holder_.subtitle
                val contact = item.contact
                view.text = contact.name
                subtitle.text = contact.number
                // The mark is set on every bind because holders are recycled. GONE keeps
                // unselected rows from reserving its space.
                holder_.checkMark.visibility =
                        if (contact.selected) android.view.View.VISIBLE else android.view.View.GONE
                // Colours are reset on every bind, so a recycled holder shows the same base
                // colours wherever it is reused.
                view.setTextColor(titleColor)
                subtitle.setTextColor(subtitleColor)
                // Spans are built only for a non-empty query; otherwise the plain text set above
                // is what shows.
                if (activity.query.length > 0) {
                    val c = highlightColor
                    val titleSpans = SpannableTextBuilder(view)
                    titleSpans.addSpan(HighlightSpan(arrayOf<String?>(activity.query).copyOf(1), ForegroundColorSpan(c), false))
                    titleSpans.applyText(contact.name)
                    val subtitleSpans = SpannableTextBuilder(subtitle)
                    subtitleSpans.addSpan(HighlightSpan(arrayOf<String?>(activity.query).copyOf(1), ForegroundColorSpan(c), false))
                    subtitleSpans.applyText(contact.number)
                }
            }
        } else if (item is ContactHeaderItem) {
            // A header binds only when the item view itself is a TextView; any other view is left
            // as it is.
            val holder_ = holder.itemView as? android.widget.TextView
            if (holder_ != null) {
                holder_.setText(item.text)
            }
        }
    }

    override
    fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Matches getItemViewType: type 0 builds a ContactViewHolder, and any other type builds a
        // HeaderViewHolder.
        return if (viewType == 0) {
            val view = inflater.inflate(2131493022, parent, false)
            return ContactViewHolder(activity, view)
        } else {
            val view: android.view.View = inflater.inflate(2131492978, parent, false)
            return HeaderViewHolder(view)
        }
    }
}
