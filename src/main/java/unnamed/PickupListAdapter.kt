package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/**
 * The rows of the pickup panel (MainPickupFragment): the header, the empty home and job slots,
 * loading rows, saved and recent addresses, and orders. A tap on the header goes to
 * [onHeaderClick]; a tap on any other row goes to [onClick] with the row's view.
 */
class PickupListAdapter(
    context: Context,
    private val onHeaderClick: PickupActions,
    private val onClick: (Any?) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    val items = ArrayList<ListItem>()

    /** True while the loading rows are shown (MainPickupFragment.showLoading). */
    var isLoading = false

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The panel's list is horizontal: each row is as wide as its texts, not the list.
        val view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false)
            .apply { layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val context = view.context
        val title = view.findViewById<TextView>(android.R.id.text1)
        val subtitle = view.findViewById<TextView>(android.R.id.text2)
        var subtitleText: String? = null
        title.text = when (val item = items[position]) {
            is PickupHeaderItem -> context.getString(R.string.ord_add_address_where_to)
            is EmptyFavoriteItem -> context.getString(
                if (item.type == FavoriteAddressType.JOB) R.string.address_category_work else R.string.address_category_home
            )
            is FavoriteAddressItem -> {
                subtitleText = item.address.getStatusText()
                item.address.details.name.ifEmpty { item.address.getStatusText() }
            }
            is RecentAddressItem -> item.address.getStatusText()
            is PickupOrderItem -> item.order.getAllAddresses().joinToString(" - ") { it.getStatusText() }
            else -> ""
        }
        subtitle.text = subtitleText
        subtitle.visibility = if (subtitleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        val item = items[position]
        view.setOnClickListener(
            when (item) {
                is PickupHeaderItem -> View.OnClickListener { onHeaderClick() }
                is LoadingItem -> null
                else -> View.OnClickListener { onClick(it) }
            }
        )
    }
}
