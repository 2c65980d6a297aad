package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/**
 * The list of the business cards page: an add-card row (type 0), a become-business row (1), a
 * header (3) and one row per card (2). A tap on the first two rows reaches [onItemClick] with the
 * row; a card's menu button reaches [onMoreClick] with the button and the card's row.
 */
class ClickCallbacks(
    context: Context,
    private val onItemClick: (View) -> Unit,
    private val onMoreClick: (Any?, Any?) -> Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /** Read by position with no copy; notify the adapter after each change. */
    val items = ArrayList<CardListItem>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 2) {
            val row = inflater.inflate(R.layout.list_item_business_card, parent, false)
            row.findViewById<View>(R.id.business_card_more).setOnClickListener { onMoreClick(it, row) }
            return RowHolder(row)
        }
        val row = inflater.inflate(R.layout.list_item_business_action, parent, false) as TextView
        when (viewType) {
            0 -> row.setText(R.string.activity_payment_items_add_business_card)
            1 -> row.setText(R.string.become_business_title)
            else -> row.setText(R.string.business_payment_title)
        }
        // The header is the only row that does nothing on a tap.
        if (viewType != 3) {
            row.setOnClickListener { onItemClick(it) }
        }
        return RowHolder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only card rows change with the data; the other rows are fixed at creation.
        val card = items[position].card ?: return
        holder.itemView.findViewById<TextView>(R.id.business_card_title).text = card.cardName
        holder.itemView.findViewById<TextView>(R.id.business_card_subtitle).text = card.companyName
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)
}
