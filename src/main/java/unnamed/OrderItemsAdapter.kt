package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/**
 * The route of a trip template: one row per address and a last row that adds one. Tapping an
 * address edits it, its action removes it (only while more than two remain), and the last row
 * asks for a new address at the end.
 */
class OrderItemsAdapter(
    context: Context,
    private val onEdit: (Int) -> Unit,
    private val onRemove: (Int) -> Unit,
    private val onAdd: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<AddressEntity>()
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemBinding2.inflate(inflater, parent)
        return object : RecyclerView.ViewHolder(binding.root) {}.also { it.itemView.tag = binding }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = holder.itemView.tag as ItemBinding2
        val context = holder.itemView.context
        if (position == items.size) {
            binding.viewIvIcon.setImageResource(R.drawable.ic_favorite)
            binding.viewTvTitle.text = context.getString(R.string.ord_add_address_title)
            binding.viewTvSubtitle.visibility = View.GONE
            binding.viewTvAction.visibility = View.GONE
            holder.itemView.setOnClickListener { onAdd(items.size) }
            return
        }
        val address = items[position]
        binding.viewIvIcon.setImageResource(R.drawable.full_location)
        // An empty slot has no location yet and shows the "where from" or "where to" prompt.
        binding.viewTvTitle.text = if (address.hasNoLocation()) {
            context.getString(if (position == 0) R.string.ord_add_address_where_from else R.string.ord_add_address_where_to)
        } else {
            address.getStatusText()
        }
        val title = address.title
        binding.viewTvSubtitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.viewTvSubtitle.text = title
        binding.viewTvAction.visibility = if (items.size > 2) View.VISIBLE else View.GONE
        binding.viewTvAction.setText(R.string.remove)
        binding.viewTvAction.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
        holder.itemView.setOnClickListener { onEdit(holder.bindingAdapterPosition) }
    }
}
