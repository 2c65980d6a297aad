/*
 * Shows a list of payment cards in a RecyclerView, where each CardListItem is either a header row
 * or a card row, chosen by its viewType. onCreateViewHolder builds each row, and onBindViewHolder
 * fills card rows only. A card's availability sets the icon tint, the subtitle colour and whether
 * its checkbox shows. The checkbox is ticked only when the card id equals selectedBusinessCardId.
 * A tap on a row goes through CardViewHolder to on_click with that card's id. items and
 * selectedBusinessCardId are public mutable state, and nothing in this class calls a notify
 * method, so whoever changes them must refresh the adapter.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.DiscountCardsActivity

class DiscountCardsAdapter(
    val context: DiscountCardsActivity,
    val selectedPaymentType: Int,
    val service: ServiceType,
    val businessCardsInteractor: CardCacheRepository,
    val on_click: DiscountCardsCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * An item whose viewType equals 1 is inflated as a header. Every other value, including the
     * default of an unexpected type, becomes a card row.
     */
    val headerViewType = 1
    val inflater: LayoutInflater = LayoutInflater.from(context)
    var recyclerView: RecyclerView? = null
    var selectedBusinessCardId: String? = null
    val items: ArrayList<CardListItem> = ArrayList()
    /**
     * All four colours are read from the activity once, when the adapter is built. Changing these
     * resources later does not affect an existing adapter.
     */
    val selectedIconColor = context.getColor(R.color.colorPrimary)
    val idleIconColor = context.getColor(R.color.text_primary)
    val selectedTextColor = context.getColor(R.color.text_primary)
    val idleTextColor = context.getColor(R.color.text_primary)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Игнорируем заголовки
        if (holder is CardViewHolder) {
            val item = items[position]
            // An item without a card returns here and leaves the row's views as they were.
            val card = item.card ?: return
            val title = holder.title
            val subtitle = holder.subtitle
            val icon = holder.icon
            val checkBox = holder.checkBox
            title.text = CardTitleFormatter.format(card)
            holder.subtitle.text = context.getString(R.string.discount_card_subtitle) + " " +
                card.cardName
            if (item.available) {
                icon.setColorFilter(selectedIconColor)
                subtitle.setTextColor(selectedTextColor)
                checkBox.visibility = View.VISIBLE
                // An unavailable card only hides the checkbox and does not reset its checked
                // state. The box is simply invisible.
                checkBox.isChecked = card.id == selectedBusinessCardId
            } else {
                icon.setColorFilter(idleIconColor)
                subtitle.setTextColor(idleTextColor)
                checkBox.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.list_header_item, parent, false)
            val viewHolder: RecyclerView.ViewHolder = HeaderViewHolder(view)
            val itemView: View = viewHolder.itemView
            // The header text is set once at creation, because onBindViewHolder never touches
            // header holders.
            if (itemView is TextView) itemView.setText(R.string.payment_cards_title)
            viewHolder
        } else {
            val view = inflater.inflate(R.layout.list_item_discount_card, parent, false)
            CardViewHolder(this, view)
        }
    }

    /** A card row; a tap hands the row's card id to on_click. */
    class CardViewHolder(adapter: DiscountCardsAdapter, view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.discount_card_icon)
        val title: TextView = view.findViewById(R.id.discount_card_title)
        val subtitle: TextView = view.findViewById(R.id.discount_card_subtitle)
        val checkBox: CheckBox = view.findViewById(R.id.discount_card_check)

        init {
            view.setOnClickListener {
                // During layout changes bindingAdapterPosition can be RecyclerView.NO_POSITION
                // (-1). In that case getOrNull returns null and the tap is ignored, as it is for
                // header rows.
                val card = adapter.items.getOrNull(bindingAdapterPosition)?.card
                if (card != null) {
                    adapter.on_click(card.id)
                }
            }
        }
    }
}
