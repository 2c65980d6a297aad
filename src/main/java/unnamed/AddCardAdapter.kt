/*
 * Feeds a RecyclerView of payment rows from the items list, where each item's viewType picks the
 * layout: 0 gives the balance row, 2 the footer and any other value a card row. onCreateViewHolder
 * inflates the layout and attaches click listeners once per holder. onBindViewHolder then fills
 * card rows from each item's card and picks the balance icon by country. Taps leave through the
 * two callbacks passed in: a balance-row tap calls on_add_click, and a card's menu button calls
 * on_more_click.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AddCardAdapter(
    context: Context,
    val on_add_click: PaymentCardsCallback,
    val on_more_click: (Any?, Any?) -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Public and mutable, and the adapter never calls notify methods itself, so whoever changes
     * this list must tell RecyclerView afterwards.
     */
    val items = ArrayList<PaymentListItem>()

    /**
     * onCreateViewHolder never checks TYPE_CARD: every view type other than 0 and TYPE_FOOTER, 1
     * included, gets the card layout.
     */
    val TYPE_CARD = 1
    val TYPE_FOOTER = 2


    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The item's own viewType is returned unchanged, so each item must carry 0, TYPE_FOOTER or
        // a card value for onCreateViewHolder to pick the right layout.
        return item.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is CardViewHolder -> {
                val item = items[position]
                // A card row whose item has no card returns here without binding anything.
                val card = item.card ?: return

                val icon = BaseDataWrapper.iconForType(PaymentType.CARD, card.number)
                holder.icon.setImageResource(icon.iconRes)

                val name = card.name
                // A non-empty name becomes the title with brand and number below it, while a null
                // or empty name moves brand and number into the title and hides the subtitle.
                // Visibility is set in both branches because holders are reused across rows.
                if (name != null && name.isNotEmpty()) {
                    holder.titleView.text = card.name
                    holder.subtitleView.visibility = View.VISIBLE
                    holder.subtitleView.text = PaymentTextFormatter.cardBrandAndNumber(card)
                } else {
                    holder.subtitleView.visibility = View.GONE
                    holder.titleView.text = PaymentTextFormatter.cardBrandAndNumber(card)
                }
            }


            is BalanceViewHolder -> {
                // Cities paying in the currency of BY get their own balance icon; every other city uses the default one.
                holder.iconView.setImageResource(
                    if (CurrentCountry.isBelarus()) R.drawable.ic_balance_24dp_by else R.drawable.ic_balance_24dp
                )
            }

        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FOOTER -> {
                val itemView = inflater.inflate(R.layout.list_item_payment_footer, parent, false)
                // The footer text is set only here, since onBindViewHolder has no footer branch,
                // and only if the layout's root view is a TextView.
                val viewHolder = FooterViewHolder(itemView)
                (viewHolder.itemView as? TextView)?.setText(R.string.menu_show_all)
                viewHolder
            }

            0 -> {
                val itemView = inflater.inflate(R.layout.list_item_payment_balance, parent, false)
                BalanceViewHolder(this, itemView)
            }

            else -> {
                val itemView = inflater.inflate(R.layout.list_item_payment_card, parent, false)
                CardViewHolder(this, itemView)
            }
        }
    }

    /** A card row; the menu button hands itself and the row to on_more_click. */
    class CardViewHolder(adapter: AddCardAdapter, view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.payment_card_icon)
        val titleView: TextView = view.findViewById(R.id.payment_card_title)
        val subtitleView: TextView = view.findViewById(R.id.payment_card_subtitle)

        /**
         * The listener is attached once at creation, so rebinding this holder to another position
         * adds no further listeners.
         */
        init {
            view.findViewById<View>(R.id.payment_card_more).setOnClickListener { adapter.on_more_click(it, view) }
        }
    }

    /** The row above the cards; a tap runs on_add_click. */
    class BalanceViewHolder(adapter: AddCardAdapter, view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.payment_balance_icon)

        init {
            view.setOnClickListener { adapter.on_add_click() }
        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
