/*
 * Drives one RecyclerView in either of two modes fixed by the constructor used: mode 1 shows route
 * points and header rows for the route editor, with gestures handled by an attached
 * ItemTouchHelper, and mode 0 shows balance operations after a header row and before an optional
 * footer. Several fields change meaning with the mode: callback, touchHelper and footerViewType.
 * Item count, view type, holder creation and binding each branch on mode first.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity
import ru.seltetia.cydera.ui.view.FontableTextView

class RouteEditAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 0 - balance operations list, 1 - route editor list
    private val mode: Int

    private val context: Context
    /**
     * Read by position in both modes: mode 1 binds AddressArgument entries and types
     * RouteHeaderItem entries as headers, mode 0 binds BalanceOperationItem entries.
     */
    val items = arrayListOf<Any>()

    /**
     * Set to the RouteEditorActivity in mode 1 and to a PaymentCacheManager in mode 0, which
     * binding casts back to compute bonuses.
     */
    val callback: Any
    /**
     * In mode 1 the ItemTouchHelper already attached to the list; in mode 0 a MultiTypeHolder2
     * built with a date pattern and used to format operation dates.
     */
    private val touchHelper: Any

    private val inflater: LayoutInflater

    private val headerViewType: Int
    /**
     * 11 in mode 0; mode 1 stores a theme color here instead and uses it for the address text of
     * editable rows.
     */
    private val footerViewType: Int
    /**
     * Mode 0 colors gains and losses with these two; mode 1 uses positiveColor for rows without a
     * location and for the header text, and negativeColor for the locked first row.
     */
    private val positiveColor: Int
    private val negativeColor: Int

    /**
     * Mode 0 adds one trailing footer row when true and starts false; mode 1 sets it true, and
     * when it is false the row at position 0 binds as not editable.
     */
    var showFooter: Boolean = false

    /**
     * Route editor mode; the ItemTouchHelper wraps a RouteItemTouchCallback given this adapter and
     * the activity, and attaching it sends the list's touch gestures there.
     */
    constructor(list: RecyclerView, callback: RouteEditorActivity) {
        mode = 1
        this.callback = callback
        headerViewType = 1
        context = list.context
        showFooter = true
        footerViewType = list.context.resources.getColor(2131100798, list.context.theme)
        positiveColor = list.context.resources.getColor(R.color.address_number_color, list.context.theme)
        negativeColor = list.context.resources.getColor(R.color.route_item_number_active_color, list.context.theme)
        inflater = LayoutInflater.from(list.context)
        val touchCallback = RouteItemTouchCallback(this, callback)
        val helper = ItemTouchHelper(touchCallback)
        helper.attachToRecyclerView(list)
        touchHelper = helper
    }

    /**
     * Balance operations mode; showFooter keeps its false default, so no footer row appears until
     * a caller sets it.
     */
    constructor(context: Context, personalAccountInteractor: PaymentCacheManager) {
        mode = 0
        this.context = context
        callback = personalAccountInteractor
        headerViewType = 10
        footerViewType = 11
        inflater = LayoutInflater.from(context)
        touchHelper = MultiTypeHolder2("dd.MM.yyyy, HH:mm")
        positiveColor = context.getColor(R.color.changes_positive)
        negativeColor = context.getColor(R.color.changes_negative)
    }

    /**
     * Mode 0 example: 5 items with showFooter gives 6 rows, without it 5; an empty list gives 0,
     * so header and footer never show without data.
     */
    override fun getItemCount(): Int = when (mode) {
        1 -> items.size
        else -> if (items.isEmpty()) 0 else items.size + if (showFooter) 1 else 0
    }

    override fun getItemViewType(position: Int): Int = when (mode) {
        1 -> if (items[position] is RouteHeaderItem) headerViewType else 0
        else -> when {
            // Position 0 is the header, checked before the footer; with 5 items and showFooter,
            // positions 1 to 4 are operation rows and 5 is the footer.
            position == 0 -> headerViewType
            showFooter && position == itemCount - 1 -> footerViewType
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            1 -> {
                if (holder is OrderItemViewHolder) {
                    // Entries that are not an AddressArgument, or that have no address, leave the
                    // holder as it was.
                    val item = items.getOrNull(position) as? AddressArgument ?: return
                    val address = item.address ?: return
                    val owner = holder.adapter
                    val ownerContext = owner.context
                    val binding = holder.binding
                    // the first point stays fixed while the route can't be extended
                    val editable = !(holder.absoluteAdapterPosition == 0 && !owner.showFooter)
                    val card = binding.root as CardView
                    val dragIcon = binding.dragIcon as ImageView
                    val deleteButton = binding.deleteButton as ImageView
                    val specifyButton = binding.specifyButton as MaterialButton
                    val numberText = binding.numberText as FontableTextView
                    val addressText = binding.addressText as FontableTextView
                    card.isClickable = editable
                    numberText.text = PointLabels.labelFor(ownerContext, holder.absoluteAdapterPosition)
                    numberText.setTextColor(
                        if (editable) {
                            if (holder.absoluteAdapterPosition == 0) {
                                ownerContext.getColor(2131099779)
                            } else {
                                ownerContext.getColor(2131099780)
                            }
                        } else {
                            owner.negativeColor
                        }
                    )
                    // Points with a location show the formatted address; the specify button
                    // appears only on an editable point with neither note nor additional details,
                    // so a note alone hides it.
                    if (!address.hasNoLocation()) {
                        addressText.text = AddressFormatter.format(address)
                        addressText.setTextColor(if (editable) owner.footerViewType else owner.negativeColor)
                        specifyButton.visibility =
                            if (editable && address.note.isNullOrEmpty() && address.additionalDetails.isNullOrEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        deleteButton.visibility = if (editable) View.VISIBLE else View.GONE
                        dragIcon.visibility = if (editable) View.VISIBLE else View.GONE
                    } else {
                        // A point without a location shows one of two string resources, chosen by
                        // whether it is at position 0, and keeps its drag icon while delete and
                        // specify are hidden.
                        addressText.setText(if (holder.absoluteAdapterPosition == 0) 2131886743 else 2131886742)
                        addressText.setTextColor(owner.positiveColor)
                        specifyButton.visibility = View.GONE
                        deleteButton.visibility = View.GONE
                        dragIcon.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                if (holder is BalanceOperationViewHolder) {
                    val wrapper = items.getOrNull(position) as BalanceOperationItem?
                    val order = wrapper?.operation ?: return
                    val simpleNumber = order.description
                    val costDetailsOrNumber = order.currencyCode
                    // Net change: income 500 and expense 200 give 300, shown as "+" before the
                    // formatted amount in positiveColor; a negative change gets no added sign and
                    // negativeColor, and zero gets no sign but positiveColor.
                    val costChange = order.income - order.expense

                    val sign = if (costChange > 0) "+" else ""
                    val currency = Countries.findByCode(costDetailsOrNumber)
                    holder.amountView.text = sign + MoneyFormatter(context, costChange, currency).format()
                    holder.amountView.setTextColor(if (costChange < 0) negativeColor else positiveColor)
                    // A null or empty description falls back to one of two string resources chosen
                    // by whether the change is negative.
                    if (simpleNumber != null && simpleNumber.length > 0) {
                        holder.titleView.text = simpleNumber
                    } else {
                        holder.titleView.setText(if (costChange < 0) 2131886597 else 2131886591)
                    }
                    val date = order.date
                    if (date != null) {
                        holder.dateView.visibility = View.VISIBLE
                        holder.dateView.text = MultiTypeHolder2.formatCalendar(touchHelper as MultiTypeHolder2, date, null)
                    } else {
                        holder.dateView.visibility = View.GONE
                    }
                    // bonus is shown only for top-ups without a description
                    var bonusVisible = true
                    // The lookup also needs a date; calculateFeeForAmount gets the change, the
                    // date in epoch milliseconds and the currency code, and a null result counts
                    // as 0, which hides the bonus.
                    if (date != null && costChange > 0 && (simpleNumber == null || simpleNumber.length == 0)) {
                        val bonus = (callback as PaymentCacheManager)
                            .calculateFeeForAmount(costChange, date.timeInMillis, costDetailsOrNumber) ?: 0
                        if (bonus > 0) {
                            val bonusCurrency = Countries.findByCode(costDetailsOrNumber)
                            holder.bonusView.text = "+" + context.getString(
                                2131886512,
                                MoneyFormatter(context, bonus, bonusCurrency).format()
                            )
                        } else {
                            bonusVisible = false
                        }
                    } else {
                        bonusVisible = false
                    }
                    holder.bonusView.visibility = if (bonusVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            1 -> {
                // View type 0 builds an address row; any other type in mode 1 builds the header.
                if (viewType == 0) {
                    val view = inflater.inflate(R.layout.route_item, parent, false)
                    // missingId follows each lookup, so the exception names the first absent child
                    // in the order drag icon, delete, specify, address text, number text.
                    var missingId = 2131296616
                    val dragIcon = ViewLookup.findChildViewById(view, 2131296616) as ImageView?
                    if (dragIcon != null) {
                        missingId = 2131297247
                        val deleteButton = ViewLookup.findChildViewById(view, 2131297247) as ImageView?
                        if (deleteButton != null) {
                            missingId = 2131297290
                            val specifyButton = ViewLookup.findChildViewById(view, 2131297290) as MaterialButton?
                            if (specifyButton != null) {
                                missingId = 2131297623
                                val addressText = ViewLookup.findChildViewById(view, 2131297623) as FontableTextView?
                                if (addressText != null) {
                                    missingId = 2131297655
                                    val numberText = ViewLookup.findChildViewById(view, 2131297655) as FontableTextView?
                                    if (numberText != null) {
                                        val binding = RouteItemBinding(
                                            view as CardView,
                                            dragIcon,
                                            deleteButton,
                                            specifyButton,
                                            addressText,
                                            numberText,
                                            3
                                        )
                                        return OrderItemViewHolder(this, binding)
                                    }
                                }
                            }
                        }
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                // The header layout's root is itself a FontableTextView; a different root would
                // fail the cast below.
                val view = inflater.inflate(R.layout.route_order_header, parent, false)
                    ?: throw NullPointerException("rootView")
                val textView = view as FontableTextView
                TextViewBinding(textView, 1)
                val headerHolder = SimpleViewHolder(textView)
                textView.setTextColor(positiveColor)
                textView.setOnClickListener(DispatchingClickListener(this, 4))
                return headerHolder
            }
            else -> {
                // These branches match getItemViewType: the header and footer values set by the
                // mode 0 constructor, and any other type an operation row.
                when (viewType) {
                    headerViewType -> {
                        val view = inflater.inflate(R.layout.order_item_header, parent, false)
                        val headerHolder = SimpleViewHolder(view)
                        (headerHolder.itemView as? TextView)?.setText(R.string.cost_calculation_title)
                        headerHolder
                    }
                    footerViewType -> SimpleViewHolder(inflater.inflate(R.layout.order_item_footer, parent, false))
                    else -> BalanceOperationViewHolder(inflater.inflate(R.layout.order_item_cost, parent, false))
                }
            }
        }
    }
}
