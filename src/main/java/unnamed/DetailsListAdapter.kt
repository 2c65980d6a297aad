/*
 * Drives one RecyclerView in one of three modes, which are fixed by the constructor that ran and
 * stored in kind. Mode 0 lists order actions with icons, mode 1 lists payment cards with item and
 * header rows, and mode 2 lists currency balances. The untyped fields host, secondaryCallback and
 * extra hold different things in each mode. onCreateViewHolder, getItemViewType and
 * onBindViewHolder each branch on kind and cast those fields back to match. Callers fill items
 * with the type the mode expects.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity

class DetailsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once per constructor: 2 for the currency list, 0 for order actions and 1 for the payment
     * card list. Every override switches on it.
     */
    val kind: Int
    /**
     * Mode 0 stores the action click lambda here. Modes 1 and 2 store the Context, which
     * onBindViewHolder casts back to format text.
     */
    val host: Any
    /**
     * Holds the currency click listener in mode 2 and the action click listener in mode 1. In mode
     * 0, onBindViewHolder reads it as the order's VehicleType, and the mode 0 constructor leaves
     * it null.
     */
    var secondaryCallback: Any? = null
    /**
     * The element type depends on the mode: OrderDetailsAction, CardListItem or CurrencyBalance.
     * An element of the wrong type fails with a ClassCastException when it is bound.
     */
    val items: ArrayList<Any>
    val inflater: LayoutInflater

    // The attached RecyclerView, or the "more" click listener of the payment list.
    var extra: Any? = null

    constructor(
        context: Context,
        on_currency_click: (Any?) -> Unit
    ) : super() {
        kind = 2
        host = context
        secondaryCallback = on_currency_click
        items = ArrayList()
        inflater = LayoutInflater.from(context)
    }

    constructor(
        context: OrderDetailsActivity,
        on_item_click: (OrderDetailsAction) -> Unit
    ) : super() {
        kind = 0
        host = on_item_click
        inflater = LayoutInflater.from(context)
        items = ArrayList()
    }

    constructor(
        context: Context,
        on_action_click: ActionClickListener,
        on_more_click: (Any?, Any?) -> Any?
    ) : super() {
        kind = 1
        host = context
        secondaryCallback = on_action_click
        extra = on_more_click
        items = ArrayList()
        inflater = LayoutInflater.from(context)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Mode 1 skips the assignment because extra already holds its more click listener, which
        // the attached RecyclerView would overwrite.
        when (kind) {
            0 -> {
                super.onAttachedToRecyclerView(recyclerView)
                this.extra = recyclerView
            }

            2 -> {
                super.onAttachedToRecyclerView(recyclerView)
                this.extra = recyclerView
            }

            else -> super.onAttachedToRecyclerView(recyclerView)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only the card list has several row types. The other modes return the default, so they use a
     * single holder type.
     */
    override fun getItemViewType(position: Int): Int = when (kind) {
        1 -> (items[position] as CardListItem).viewType
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                holder as OrderActionViewHolder
                val item = items[position] as OrderDetailsAction
                val orderType = secondaryCallback as VehicleType?
                holder.icon.setImageResource(
                    when (item.ordinal) {
                        0 ->
                            VehicleIconMapper.resolveVehicleIcon(
                                orderType,
                                VehicleIcon.SHARE_ORDER
                            )

                        1 -> 2131231206
                        2 -> 2131231324
                        3 -> 2131231207
                        4 -> 2131231208
                        5 -> 2131231202
                        6 -> 2131231203
                        7 ->
                            VehicleIconMapper.resolveVehicleIcon(
                                orderType,
                                VehicleIcon.NEW_ORDER
                            )

                        8 -> 2131231067
                        9 -> 2131231134
                        else -> throw NoWhenBranchMatchedException()
                    }
                )
                holder.title.setText(item.label)
            }

            1 -> {
                val context = host as Context
                when (holder) {
                    is ActionViewHolder2 -> {
                        val item = items[position] as CardListItem
                        val card = item.card
                        if (card != null) {
                            holder.icon.setImageResource(BaseDataWrapper.iconForType(PaymentType.BUSINESS_CARD, null).iconRes)
                            holder.title.text = card.cardName
                            // An unavailable card shows a fixed text. Otherwise the company
                            // balance is formatted with the card's company city and put into a
                            // format string.
                            holder.subtitle.text = if (!item.available) context.getString(2131887420) else context.getString(
                                2131887418,
                                PriceFormatter(
                                    context,
                                    card.companyBalance,
                                    card.companyCity,
                                ).format2()
                            )
                        }
                    }

                    is DetailsItemViewHolder -> {
                        val item = items[position] as CardListItem
                        // viewType 1 picks one icon and title pair, and viewType 0 picks the
                        // other.
                        holder.icon.setImageResource(
                            if (item.viewType == 1) 2131231251 else 2131231259
                        )
                        holder.title.setText(if (item.viewType == 1) 2131886242 else 2131886148)
                    }
                }
            }

            else -> {
                holder as TextViewHolder
                // Looks up the currency whose id matches currency_id in the cached city settings.
                // If there are no settings or no match, null is passed to PriceFormatter.
                val item = items[position] as CurrencyBalance
                val currencyValue = PriceFormatter(
                    host as Context,
                    item.balance,
                    SessionHolder.citySettings?.loadFromCache()?.currencies?.firstOrNull { it.id == item.currency_id }
                ).format2()
                holder.nameView.text = currencyValue
                holder.priceView.text = item.currency_name
            }
        }
    }

    /**
     * Mode 0 gets action rows and mode 2 falls to the else branch for text rows. Mode 1 branches
     * further on viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        0 -> OrderActionViewHolder(
            this,
            inflater.inflate(
                2131492992,
                parent,
                false,
            ),
        )

        // These view types must match CardListItem.viewType. Types 0 and 1 are item rows, 3 is
        // a header, and any other value gets a card row.
        1 -> when (viewType) {
            0, 1 -> DetailsItemViewHolder(this, inflater.inflate(2131492953, parent, false))
            // The header text is set once here; onBindViewHolder never touches HeaderViewHolder.
            3 -> HeaderViewHolder(inflater.inflate(2131492977, parent, false))
                .also { (it.itemView as? TextView)?.setText(2131887602) }

            else -> ActionViewHolder2(this, inflater.inflate(2131492954, parent, false))
        }

        else -> TextViewHolder(
            this,
            inflater.inflate(
                2131493020,
                parent,
                false,
            ),
        )
    }
}
