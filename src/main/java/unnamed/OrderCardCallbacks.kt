/*
 * Feeds a RecyclerView with order cards, optionally split into titled sections. `submitOrders`
 * turns orders into rows (`IntValueCommand` title rows and `OrderListItem` order rows), diffs them
 * against the current items, swaps the list and dispatches the changes. `getItemViewType` maps
 * title rows to 0 and order rows to `orderViewType`, and `onCreateViewHolder` uses this to inflate
 * either a title view or a card whose child views it gathers into an `ItemOrderCardBinding`.
 * `onBindViewHolder` fills each card from its order; the styling and which parts are shown depend
 * on `mode`, `lastTapId` and the colors resolved at construction.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.OrderStatusView

class OrderCardCallbacks(
    context: Context,
    timezoneProvider: CityTimeZoneProvider,
    onItemClick: Function1<TgfOrder, Unit>?,
    onActionClick: Function2<TgfOrder, View, Any?>?,
    onDetailsClick: Function1<TgfOrder, Unit>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val context: Context = context
    val onDetailsClick: Function1<TgfOrder, Unit>? = onDetailsClick
    val onActionClick: Function2<TgfOrder, View, Any?>? = onActionClick
    val onItemClick: Function1<TgfOrder, Unit>? = onItemClick
    val timezoneProvider: CityTimeZoneProvider = timezoneProvider
    /**
     * View type for order cards. Title rows use 0, and `onCreateViewHolder` treats every type
     * other than 0 as a card, so this value must stay non-zero.
     */
    val orderViewType: Int = 1
    /**
     * Rows currently shown. `submitOrders` is the only place that replaces them, and it computes
     * the diff against the old contents first.
     */
    val items: MutableList<OrderListRow> = ArrayList()
    /**
     * Set when the adapter is attached to a RecyclerView; null until then.
     */
    var recyclerView: RecyclerView? = null
    /**
     * In `ACTIVE_ORDERS_POPUP` mode, the card whose `orderId` equals this id gets the confirm
     * stroke and every other card the inactive stroke. With the default 0, only an order with id 0
     * would be highlighted.
     */
    var lastTapId: Long = 0
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Chooses the grouping in `submitOrders` and the card styling in `onBindViewHolder`. Assigning
     * it does not refresh anything, so it takes effect on the next `submitOrders` or rebind.
     */
    var mode: OrderListMode = OrderListMode.ORDERS_HISTORY
    /**
     * Order dates are formatted with this pattern in the time zone of the order's city.
     */
    val dateFormatter: DateFormatter = DateFormatter("dd.MM.yyyy, HH:mm")
    /**
     * Colors are resolved once from the constructor's context and shared by every card this
     * adapter binds.
     */
    val confirmStrokeColor: Int = context.getColor(2131099784)
    val tintColor: Int = context.getColor(2131100707)
    val inactiveStrokeColor: Int = context.getColor(2131099951)
    val historyCardColor: Int = context.getColor(2131100704)
    val noticeCardColor: Int = context.getColor(2131100705)

    /**
     * In `ORDERS_HISTORY` mode, finished orders go under one title and unfinished ones under
     * another, finished first. Each group is sorted by `SortKeyComparator` and gets a title only
     * if non-empty. For example, 2 finished orders and 1 active order give 5 rows: title, 2
     * orders, title, 1 order. Other modes produce a flat sorted list with no titles.
     */
    fun submitOrders(orders: List<TgfOrder>) {
        val newItems: List<OrderListRow>
        if (mode != OrderListMode.ORDERS_HISTORY) {
            newItems = orders.sortedWith(SortKeyComparator()).map { order -> OrderListItem(order) }
        } else {
            val historyOrders: MutableList<TgfOrder> = ArrayList()
            val activeOrders: MutableList<TgfOrder> = ArrayList()

            for (order in orders) {
                if (order.status.isFinished()) {
                    historyOrders.add(order)
                } else {
                    activeOrders.add(order)
                }
            }

            val data: MutableList<OrderListRow> = ArrayList()
            if (!historyOrders.isEmpty()) {
                data.add(IntValueCommand(2131887533))
                val sorted = historyOrders.sortedWith(SortKeyComparator())
                val destination: MutableList<OrderListItem> = ArrayList()
                for (orderx in sorted) {
                    destination.add(OrderListItem(orderx))
                }
                data += destination
            }

            if (!activeOrders.isEmpty()) {
                data.add(IntValueCommand(2131887534))
                val sorted = activeOrders.sortedWith(SortKeyComparator())
                val destination: MutableList<OrderListItem> = ArrayList()
                for (orderx in sorted) {
                    destination.add(OrderListItem(orderx))
                }
                data += destination
            }
            newItems = data
        }

        // The diff must be calculated while `items` still holds the old rows and dispatched only
        // after `items` holds the new ones, so the adapter's counts match what the notifications
        // describe.
        val diff = DiffUtil.calculateDiff(DiffCallback(items, newItems, 2))
        items.clear()
        items.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is IntValueCommand) {
            0
        } else {
            orderViewType
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Title rows take their text from the resource id in `item.value`. Order rows are bound only
     * when the holder is a `RatingViewHolder`; any other row and holder combination is left
     * untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: OrderListRow = items[position]
        if (item is IntValueCommand) {
            if (holder is SectionTitleViewHolder) {
                val titleView: TextView? = holder.itemView as? TextView
                titleView?.setText(item.value)
            }
            return
        }

        if (item !is OrderListItem) {
            return
        }

        val order: TgfOrder = item.order
        if (holder !is RatingViewHolder) {
            return
        }

        // Colors, formatter and mode come from the adapter that created the holder.
        val owner: OrderCardCallbacks = holder.adapter
        val ctx: Context = owner.context
        val orderStatus: OrderState = order.status
        val res: DeliveryHelp = order.truckOptions
        val price: HistoryOrderPrice = order.price
        val cityId: Int = order.cityId
        val isHistory: Boolean = orderStatus.isFinished()
        val binding: ItemOrderCardBinding = holder.binding

        // Each binding field is cast to its concrete view type; a mismatch would throw
        // `ClassCastException` here on every bind.
        val card: MaterialCardView = binding.card as MaterialCardView
        val blocksContainer: LinearLayout = binding.blocksContainer as LinearLayout
        val durationView: FontableTextView = binding.duration as FontableTextView
        val warningBadge: FontableTextView = binding.helpers as FontableTextView
        val primaryPaymentAmount: FontableTextView = binding.primaryPayment as FontableTextView
        val secondaryPaymentAmount: FontableTextView = binding.secondaryPayment as FontableTextView
        val dateView: FontableTextView = binding.date as FontableTextView
        val statusView: OrderStatusView = binding.statusView as OrderStatusView
        val orderTypeIcon: ImageView = binding.orderTypeIcon as ImageView
        val badgesRow: ConstraintLayout = binding.badgesRow as ConstraintLayout
        val separator: View = binding.separator as View

        // Finished orders get the history background, and unfinished ones the notice background.
        card.setCardBackgroundColor(if (isHistory) owner.historyCardColor else owner.noticeCardColor)
        val currentMode: OrderListMode = owner.mode
        val tintColorx: Int = owner.tintColor
        val confirmStrokeColorx: Int = owner.confirmStrokeColor
        // Only `CANCEL_ORDER_CONFIRM` and `ACTIVE_ORDERS_POPUP` set a stroke color; other modes
        // leave the card's stroke as it is.
        if (currentMode == OrderListMode.CANCEL_ORDER_CONFIRM) {
            card.setStrokeColor(confirmStrokeColorx)
        }

        dateView.setText(
            DateFormatter.formatCalendar(
                owner.dateFormatter,
                order.date,
                owner.timezoneProvider.getTimeZoneForCity(cityId)
            )
        )
        statusView.set(order)

        // In `ORDERS_HISTORY` mode, the order-type icon is tinted with the confirm stroke color
        // for finished orders and with a separate resource color otherwise.
        if (currentMode == OrderListMode.ORDERS_HISTORY) {
            val iconColor: Int =
                if (isHistory) confirmStrokeColorx else ctx.getColor(2131100706)
            orderTypeIcon.setColorFilter(iconColor)
        }
        if (currentMode == OrderListMode.ACTIVE_ORDERS_POPUP) {
            val cardStrokeColor =
                if (owner.lastTapId == order.orderId.toLong()) confirmStrokeColorx else owner.inactiveStrokeColor
            card.setStrokeColor(cardStrokeColor)
        }

        // Holders are recycled, so the address views of the previously bound order must be removed
        // before this order's are added; without this they would pile up.
        blocksContainer.removeAllViews()
        // One view per address, each built with its position in `getAllAddresses`.
        for ((index, addr) in order.getAllAddresses().withIndex()) {
            blocksContainer.addView(
                AddressBlockViewFactory.createAddressView(
                    ctx,
                    index,
                    addr
                )
            )
        }

        // Only `ORDERS_HISTORY` and `ACTIVE_ORDERS_NOTICE` show prices and badges. Every other
        // mode hides the badges row and separator and stops here, so nothing below runs for them.
        if (currentMode != OrderListMode.ORDERS_HISTORY && currentMode != OrderListMode.ACTIVE_ORDERS_NOTICE) {
            badgesRow.setVisibility(View.GONE)
            separator.setVisibility(View.GONE)
            return
        }

        // Both branches format `firstPaymentPrice` for the city; finished orders also pass their
        // `taximeterType` to the formatter before `format2` is called.
        val priceString = if (isHistory) {
            val formatter = PaymentAmountFormatter(
                ctx,
                price.firstPaymentPrice,
                cityId
            )
            formatter.type = order.taximeterType
            formatter.format2()
        } else {
            PaymentAmountFormatter(ctx, price.firstPaymentPrice, cityId).format2()
        }

        val payment: HistoryOrderPayment = order.payment
        // The icon, and whether it may be tinted, depend on the payment type. A non-tintable icon
        // has its tint list cleared so a tint left by an earlier bind does not carry over.
        val paymentRes = BaseApiClient.iconForType(payment.type, null)
        primaryPaymentAmount.setDrawableResources(paymentRes.iconRes)
        primaryPaymentAmount.setText(priceString)
        if (paymentRes.tintable) {
            primaryPaymentAmount.setDrawableTint(tintColorx)
        } else {
            TextViewCompat.setCompoundDrawableTintList(primaryPaymentAmount, null)
        }

        val secondaryPayment = order.secondPayment
        // The second payment is shown only when it exists, has a type other than `UNKNOWN` and has
        // a positive price. For example, a `secondPaymentPrice` of 0 hides the view even with a
        // valid type.
        if (secondaryPayment != null && secondaryPayment.type != PaymentType.UNKNOWN && price.secondPaymentPrice > 0) {
            val secondPaymentRes = BaseApiClient.iconForType(
                secondaryPayment.type,
                null
            )
            secondaryPaymentAmount.setVisibility(View.VISIBLE)
            secondaryPaymentAmount.setDrawableResources(secondPaymentRes.iconRes)
            secondaryPaymentAmount.setText(
                PaymentAmountFormatter(
                    ctx,
                    price.secondPaymentPrice,
                    cityId
                ).format2()
            )
            if (secondPaymentRes.tintable) {
                secondaryPaymentAmount.setDrawableTint(tintColorx)
            } else {
                TextViewCompat.setCompoundDrawableTintList(secondaryPaymentAmount, null)
            }
        } else {
            secondaryPaymentAmount.setVisibility(View.GONE)
        }

        val helpersMode = res.helpType
        val expectedDuration = res.trucksCount
        // Every helpers mode except NO and DRIVER_HELP shows the badge; the quantity string picks
        // its plural form from moversCount, so 1 and 5 get different wording.
        if (helpersMode != DriverHelpType.NO && helpersMode != DriverHelpType.DRIVER_HELP) {
            warningBadge.setVisibility(View.VISIBLE)
            val helpers = res.moversCount
            warningBadge.setText(
                ctx.getResources().getQuantityString(
                    2131755018,
                    helpers,
                    helpers
                )
            )
        } else {
            warningBadge.setVisibility(View.GONE)
        }

        val vehicleType = order.service?.vehicleType
        // expectedDuration equals res.trucksCount, so this needs a GRUZ vehicle and a positive
        // duration other than 31.
        if (vehicleType == VehicleType.GRUZ && expectedDuration > 0 && res.trucksCount != 31) {
            durationView.setVisibility(View.VISIBLE)
            durationView.setText(
                DurationFormatter.formatDurationLocalized(
                    ctx,
                    expectedDuration
                )
            )
        } else {
            durationView.setVisibility(View.GONE)
        }
    }

    /**
     * View type 0 inflates the section title layout into a `SectionTitleViewHolder`. Any other
     * type inflates the card layout, collects its required children by id and wraps them in a
     * `RatingViewHolder`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val titleView = inflater.inflate(2131493019, parent, false)
            return SectionTitleViewHolder(titleView)
        }

        val itemView = inflater.inflate(2131493018, parent, false)
        // Each required child is looked up in the inflated card. A null result throws a
        // `NullPointerException` naming the missing resource, so a layout without one of these ids
        // fails when the holder is created rather than during binding.
        val blocksContainer = ViewLookup.findChild(itemView, 2131297171) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297171)
            )

        val orderTypeIcon = ViewLookup.findChild(itemView, 2131297261) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297261)
            )

        val dividerView = ViewLookup.findChild(itemView, 2131297323)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297323)
            )

        val badgesRow = ViewLookup.findChild(itemView, 2131297331) as ConstraintLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297331)
            )

        val statusView = ViewLookup.findChild(itemView, 2131297477) as OrderStatusView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297477)
            )

        val distanceAmount = ViewLookup.findChild(itemView, 2131297651) as FontableTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297651)
            )

        val helpersCount = ViewLookup.findChild(itemView, 2131297659) as FontableTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297659)
            )

        val secondaryPaymentAmount = ViewLookup.findChild(itemView, 2131297669) as FontableTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297669)
            )

        val primaryPaymentAmount = ViewLookup.findChild(itemView, 2131297679) as FontableTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297679)
            )

        val statusDate = ViewLookup.findChild(itemView, 2131297680) as FontableTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.getResources()
                    .getResourceName(2131297680)
            )

        // The card layout's root must be a `MaterialCardView`, since it is cast directly.
        val card = itemView as MaterialCardView
        val binding = ItemOrderCardBinding(
            card,
            blocksContainer,
            orderTypeIcon,
            dividerView,
            badgesRow,
            statusView,
            distanceAmount,
            helpersCount,
            secondaryPaymentAmount,
            primaryPaymentAmount,
            statusDate,
            3
        )
        return RatingViewHolder(this, binding)
    }
}
