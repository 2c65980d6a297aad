/*
 * Binds a list of AddressItem rows into a RecyclerView and marks rows whose title or subtitle
 * contains one of the current search strings. Each bind fills the title, subtitle and icon from
 * the item's address. Then, while holding the lock on queries, it tests every query against both
 * texts, attaches a HighlightSpan for each hit and picks each text colour.
 */
package unnamed

import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

class AddressSearchAdapter(
    context: FindAddressManuallyActivity,
    val onItemClick: ClickCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    val items = ArrayList<AddressItem>()
    /**
     * Stays null until the adapter is attached to a RecyclerView.
     */
    var recyclerView: RecyclerView? = null
    val queries = hashSetOf<String>()
    private val normalColor = context.getColor(2131100798)
    private val highlightColor = context.getColor(2131099933)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(2131493251, parent, false)
        return AddressSearchViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val holder = holder as AddressSearchViewHolder
        // An index past the end of items makes the bind return early, so the recycled holder keeps
        // whatever row it showed before.
        val item = items.getOrNull(index) ?: return
        holder.title.text = item.address.getStatusText()
        holder.subtitle.text = item.address.getTitle()
        holder.icon.setImageResource(
            when (item.address.itemType) {
                AddressType.ADDRESS -> {
                    // Address rows pick one of two icons depending on whether the tracked service
                    // id equals 29; every other item type gets one shared icon.
                    val id = ActiveServiceTracker.currentServiceId
                    if (id == 29) 2131231124 else 2131231125
                }

                else ->
                    2131231294
            }
        )

        // Code that changes queries from another thread must lock the same set, or this loop can
        // see it mid-change.
        synchronized(queries) {
            if (queries.isNotEmpty()) {
                val title = holder.title.text.toString()
                val subtitle = holder.subtitle.text.toString()
                val titleSpans = SpannableTextBuilder(holder.title)
                val subtitleSpans = SpannableTextBuilder(holder.subtitle)
                var matched1 = false
                var matched2 = false
                for (query in queries) {
                    val style = HighlightSpan(
                        arrayOf(query),
                        ForegroundColorSpan(normalColor),
                        true
                    )
                    // String.contains is case-sensitive: with queries {"Len"}, "Lenina 5" matches
                    // but "lenina 5" does not.
                    if (title.contains(query)) {
                        matched1 = true
                        titleSpans.addSpan(style)
                    }
                    if (subtitle.contains(query)) {
                        matched2 = true
                        subtitleSpans.addSpan(style)
                    }
                }
                // Both colours are set on every bind, including the no-match and empty-query
                // cases, because a recycled holder would otherwise keep the colour of an earlier
                // row.
                holder.title.setTextColor(if (matched1) highlightColor else normalColor)
                holder.subtitle.setTextColor(if (matched2) highlightColor else normalColor)
                if (matched1) titleSpans.applyText(title)
                if (matched2) subtitleSpans.applyText(subtitle)
            } else {
                holder.title.setTextColor(normalColor)
                holder.subtitle.setTextColor(normalColor)
            }
        }
    }

}
