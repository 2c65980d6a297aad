package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/**
 * The refill dialog's payment list: one row per saved card and a pay-by-link row. One row is
 * chosen at a time (the first by default); a tap hands the row's item to [onItemClick].
 */
class PaymentCardsAdapter(
    context: Context,
    private val onItemClick: (Any?) -> Unit,
) : RecyclerView.Adapter<PaymentCardsAdapter.RowHolder>() {

    private val inflater = LayoutInflater.from(context)

    val items = ArrayList<RefillCardItem>()

    var selected: RefillCardItem? = null

    /** The chosen row, or the first one while none was tapped. */
    val selectedItem: RefillCardItem?
        get() = selected?.takeIf { it in items } ?: items.firstOrNull()

    fun select(item: RefillCardItem) {
        selected = item
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(inflater.inflate(R.layout.item_refill_card, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.row.text = item.title
        holder.row.isChecked = item == selectedItem
        holder.row.setOnClickListener { onItemClick(item) }
    }

    class RowHolder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)
}
