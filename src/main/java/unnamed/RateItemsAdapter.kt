/*
 * One RecyclerView adapter serves eight different lists, and the integer variant set by whichever
 * constructor built it decides how it behaves. Each constructor stores a variant number, a
 * listener object, usually a LayoutInflater, and a backing store: an ArrayList for most variants,
 * or an OrderSummaryItems holder for variant 3. onCreateViewHolder, onBindViewHolder,
 * getItemViewType and getItemCount all branch on that variant, so a holder created by one branch
 * is bound only by the matching branch. The rating variant (4) gets no inflater; it inflates from
 * the parent's context and puts the RecyclerView into the inflater field once attached.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip

import java.util.Calendar

import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.view.FontableTextView

class RateItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, ItemAdapterListener {

    // Selects which of the list variants this adapter serves
    private val viewType: Int
    /**
     * Typed Any because what it holds depends on the constructor: an activity, a view model, a
     * handler or an (Int) -> Unit. Branches that need it cast it back, and a cast to the wrong
     * type throws ClassCastException.
     */
    val listener: Any
    /**
     * Every variant except 3 starts with an empty ArrayList<Any?>. No method in this class adds to
     * it, so it is filled through this reference from outside. Variant 3 holds an
     * OrderSummaryItems instead, and its row count comes from OrderRowType rather than from this
     * object.
     */
    val items: Any

    // Holds the LayoutInflater, or the attached RecyclerView for the rating list
    private var inflater: Any? = null

    /** The list the rating variant is attached to (RateOrderDialog defers refreshes while it lays out). */
    val recyclerView: RecyclerView?
        get() = inflater as? RecyclerView

    /**
     * Variant 1 keeps the activity as listener because onCreateViewHolder casts it back and hands
     * it to each FoundCityViewHolder.
     */
    constructor(activity: FindCityActivity) : super() {
        viewType = 1
        listener = activity
        inflater = LayoutInflater.from(activity)
        items = ArrayList<Any?>()
    }

    /**
     * Variant 4 sets no inflater. The field stays null until onAttachedToRecyclerView, and
     * onCreateViewHolder inflates from the parent's context, so rating rows never read it.
     */
    constructor(listener: RatingViewModel) : super() {
        viewType = 4
        this.listener = listener
        items = ArrayList<Any?>()
    }

    /**
     * Variant 7 matches no explicit branch, so it always takes the else branches that inflate an
     * ImageHolder and bind Bitmap entries.
     */
    constructor(context: Context, onDelete: PhotoActionHandler) : super() {
        viewType = 7
        listener = onDelete
        inflater = LayoutInflater.from(context)
        items = ArrayList<Any?>()
    }

    /**
     * Variant 2 shows two-column text rows; onBindViewHolder expects every entry to be a Pair of
     * CharSequence values.
     */
    constructor(context: OrderDetailsActivity) : super() {
        viewType = 2
        listener = context
        inflater = LayoutInflater.from(context)
        items = ArrayList<Any?>()
    }

    /**
     * Variant 3 is the only variant whose listener is a function, and onMoreClick invokes it with
     * the row position. Its items object bundles the context and interactors, and the rows read
     * them at bind time, so the rows are computed rather than stored.
     */
    constructor(
        context: Context,
        preparingOrderInteractor: PreparingOrderInteractor,
        tariffsInteractor: TariffManager,
        optionsInteractor: OptionsInteractor,
        timezoneProvider: CityTimeZoneProvider,
        onItemClick: (Int) -> Unit
    ) : super() {
        viewType = 3
        listener = onItemClick
        inflater = LayoutInflater.from(context)
        items = OrderSummaryItems(
            context,
            preparingOrderInteractor,
            tariffsInteractor,
            optionsInteractor,
            timezoneProvider
        )
    }

    /**
     * Variant 5 binds AddressEntity entries into two-line rows.
     */
    constructor(context: Context, onMoreClick: WindowInsetsPaddingHandler) : super() {
        viewType = 5
        listener = onMoreClick
        inflater = LayoutInflater.from(context)
        items = ArrayList<Any?>()
    }

    /**
     * Variant 0 binds ChildContact entries, showing the name and the phone.
     */
    constructor(context: Context, onMoreClick: CallbackDispatcher4) : super() {
        viewType = 0
        listener = onMoreClick
        inflater = LayoutInflater.from(context)
        items = ArrayList<Any?>()
    }

    /**
     * Variant 6 keeps the activity as listener because onCreateViewHolder casts it back for each
     * SelectCityViewHolder.
     */
    constructor(activity: SelectCityActivity) : super() {
        viewType = 6
        listener = activity
        inflater = LayoutInflater.from(activity)
        items = ArrayList<Any?>()
    }

    /**
     * Returns 0 when the entry at pos is dirty and 1 otherwise, so it separates two groups rather
     * than giving unique ids. It casts the entry to ModelHolder, the type variant 6 binds, and
     * throws for other contents or for a position out of range.
     */
    fun itemIdAt(pos: Int): Long {
        return if (((items as ArrayList<*>)[pos] as ModelHolder).dirty) 0L else 1L
    }

    /**
     * This and the other ItemAdapterListener callbacks, except onMoreClick, do nothing, so none of
     * these events triggers a notify call from this adapter.
     */
    override fun onDataLoaded() {
    }

    override fun onItemRemoved(pos: Int) {
    }

    override fun onItemsRangeChanged(i: Int, n: Int) {
    }

    /**
     * Only the order-summary constructor stores an (Int) -> Unit row callback as the listener. Every
     * other variant fails this cast.
     */
    override fun onMoreClick(pos: Int) {
        (listener as (Int) -> Unit).invoke(pos)
    }

    override fun onListCleared() {
    }

    /**
     * The super call runs in both branches. Only the rating variant then replaces the inflater
     * field with the RecyclerView. Its onCreateViewHolder never reads the field, so it no longer
     * has to hold a LayoutInflater.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        when (viewType) {
            4 -> {
                super.onAttachedToRecyclerView(recyclerView)
                inflater = recyclerView
            }

            else -> super.onAttachedToRecyclerView(recyclerView)
        }
    }

    /**
     * Dispatches on the adapter variant rather than on the holder's view type, then casts the
     * holder and the item to what that variant's creation branch produced; a mismatch throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        when (viewType) {
            0 -> {
                val placeHolder = holder as ChildContactViewHolder
                val item = (items as ArrayList<*>)[pos] as ChildContact
                placeHolder.titleView.setText(item.name)
                val subtitleView = placeHolder.subtitleView
                subtitleView.setText(item.phone)
            }

            1 -> {
                val cityHolder = holder as FoundCityViewHolder
                val item = (items as ArrayList<*>)[pos] as PlaceSummary
                val binding = cityHolder.binding
                val titleView: TextView = binding.titleView as FontableTextView
                val subtitleView = binding.subtitleView as FontableTextView
                titleView.setText(item.name)
                // Joins parent and info with one space and drops null or empty parts. For example,
                // parent "X" with info null gives "X", and both empty gives "", which hides the
                // subtitle.
                val subtitle = listOf(item.parent, item.info).filterNot { it.isNullOrEmpty() }.joinToString(" ")
                // Visibility is set on both paths because holders are recycled: a row that hid its
                // subtitle must show it again when it is rebound.
                if (subtitle.length > 0) {
                    subtitleView.visibility = View.VISIBLE
                    subtitleView.setText(subtitle)
                } else {
                    subtitleView.visibility = View.GONE
                }
            }

            2 -> {
                val detailHolder = holder as DetailRowViewHolder
                // first goes to the first view and second to the second; a component that is not a
                // CharSequence or null makes the cast throw.
                val item = (items as ArrayList<*>)[pos] as Pair<*, *>
                val binding = detailHolder.binding
                (binding.firstView as FontableTextView).setText(item.first as CharSequence?)
                (binding.secondView as FontableTextView).setText(item.second as CharSequence?)
            }

            3 -> {
                val rowHolder = holder as OrderSummaryViewHolder
                val summary = items as OrderSummaryItems
                // Resets what a recycled holder may carry from another row before the
                // position-specific branch fills it in.
                rowHolder.value().clearStartDrawable()
                rowHolder.action().visibility = View.GONE
                // entries[pos].ordinal equals pos, so rows 0, 1 and 2 show the order time, the
                // payment and the options. getItemCount returns entries.size, which keeps pos
                // inside the enum.
                when (OrderRowType.entries[pos].ordinal) {
                    0 -> {
                        val interactor = summary.preparingOrderInteractor as PreparingOrderInteractor
                        val context = summary.context as Context
                        rowHolder.icon().setImageResource(2131231214)
                        rowHolder.icon().setColorFilter(summary.iconColor)
                        rowHolder.action()?.setText(2131886181)
                        rowHolder.value().setTextColor(summary.textColor)
                        // Reads the draft through the concrete PreparingOrderInteractorImpl, so
                        // any other implementation of the interface makes this cast throw.
                        val orderTime = (interactor as PreparingOrderInteractorImpl).orderDraft.orderDate
                        // The order date must be a NearTime or a ScheduledTime; any other subtype
                        // throws NoWhenBranchMatchedException.
                        val text: String = when (orderTime) {
                            is NearTime -> {
                                val minutes = orderTime.addMinutes
                                // A positive delay is formatted into the template; for example, 15
                                // passes through DurationFormatter.formatMinutes. Zero or a
                                // negative value uses a fixed string instead.
                                if (minutes > 0) {
                                    context.getString(2131887479, DurationFormatter.formatMinutes(context, minutes))
                                } else {
                                    context.getString(2131887456)
                                }
                            }

                            is ScheduledTime -> {
                                // now keeps the device's default zone but takes the city's current
                                // epoch millis, so relativeDayOf compares the scheduled calendar
                                // with the city's present moment.
                                val now = Calendar.getInstance()
                                now.timeInMillis = (summary.timezoneProvider as CityTimeZoneProvider).getCityTimeMillis()
                                val calendar = orderTime.calendar
                                val relativeDay = calendar.relativeDayOf(now)
                                // Only these three relative days get a day word plus the time-only
                                // format. Any other day falls back to the full date-time format in
                                // the calendar's own zone.
                                if (ArrayUtils.isAnyOf(
                                        relativeDay,
                                        arrayOf(RelativeDay.TODAY, RelativeDay.TOMORROW, RelativeDay.YESTERDAY)
                                    )
                                ) {
                                    var dayName = ""
                                    // Picks the day word by RelativeDay ordinal; an ordinal
                                    // outside 0 to 2 leaves dayName empty.
                                    when (relativeDay.ordinal) {
                                        0 -> dayName = context.getString(2131887900)
                                        1 -> dayName = context.getString(2131887902)
                                        2 -> dayName = context.getString(2131887926)
                                    }
                                    context.getString(
                                        2131887480,
                                        (summary.timeFormatter as DateFormatter).format(calendar, calendar.timeZone),
                                        dayName
                                    )
                                } else {
                                    (summary.dateTimeFormatter as DateFormatter).format(calendar, calendar.timeZone)
                                }
                            }

                            else -> throw NoWhenBranchMatchedException()
                        }
                        rowHolder.title().setText(2131887478)
                        rowHolder.value().setText(text)
                        rowHolder.value().visibility = View.VISIBLE
                        // The accessibility description wraps the same text shown in the value
                        // view.
                        rowHolder.itemView.contentDescription = context.getString(2131886140, text)
                    }

                    1 -> {
                        val context = summary.context as Context
                        val orderDraft =
                            (summary.preparingOrderInteractor as PreparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft
                        val paymentInfo = orderDraft.payment
                        val extraPaymentInfo = orderDraft.secondPayment
                        val primaryText: String
                        val secondaryText: String
                        val untinted: Boolean
                        // A second payment counts only when it is present and its type is not
                        // UNKNOWN. In that case the icon is the cash icon, always tinted, and the
                        // secondary text is the second payment's short name prefixed with "+ ".
                        // With names A and B, the description argument becomes "A + B".
                        if (extraPaymentInfo != null && extraPaymentInfo.type != PaymentType.UNKNOWN) {
                            rowHolder.icon().setImageResource(BaseDataWrapper.iconForType(PaymentType.CASH, null).iconRes)
                            primaryText = PaymentTextFormatter.paymentInfoShortName(context, paymentInfo)
                            secondaryText = "+ " + PaymentTextFormatter.paymentInfoShortName(context, extraPaymentInfo)
                            untinted = false
                        } else {
                            // Single payment: the icon depends on the type and, for a
                            // CarPaymentItem, on the card number. The tint is dropped when the
                            // icon is not tintable. Secondary text is the card number or "", so a
                            // non-card payment A yields "A " in the description.
                            val paymentIcon = BaseDataWrapper.iconForType(paymentInfo.type, (paymentInfo as? CarPaymentItem)?.card?.number)
                            untinted = !paymentIcon.tintable
                            rowHolder.icon().setImageResource(paymentIcon.iconRes)
                            primaryText = PaymentTextFormatter.paymentInfoShortName(context, paymentInfo)
                            secondaryText = if (paymentInfo is CarPaymentItem) paymentInfo.card.number else ""
                        }
                        // Both branches set the filter explicitly, so a recycled row never keeps
                        // the previous row's tint.
                        if (untinted) {
                            rowHolder.icon().setColorFilter(null as ColorFilter?)
                        } else {
                            rowHolder.icon().setColorFilter(summary.iconColor)
                        }
                        rowHolder.value().setTextColor(summary.textColor)
                        // Uses the same split condition as the payment branch above, so the title
                        // and the icon choice always agree.
                        rowHolder.title().setText(
                            if (extraPaymentInfo != null && extraPaymentInfo.type != PaymentType.UNKNOWN) 2131887462 else 2131887463
                        )
                        rowHolder.value().visibility = View.VISIBLE
                        rowHolder.value().setText(primaryText)
                        rowHolder.action()?.setText(2131886181)
                        rowHolder.itemView.contentDescription =
                            context.getString(2131886137, primaryText + " " + secondaryText)
                    }

                    2 -> {
                        rowHolder.icon().setImageResource(2131231211)
                        rowHolder.icon().setColorFilter(summary.iconColor)
                        rowHolder.title().setText(2131887458)
                        rowHolder.value().setTextColor(summary.textColor)
                        val options =
                            (summary.preparingOrderInteractor as PreparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.options.selected
                        // With no options selected the value is hidden and the action gets a
                        // different label. Otherwise the count is both the plural selector and the
                        // format argument; for example, 3 selected options picks the plural form
                        // for 3, formatted with 3.
                        if (options.isEmpty()) {
                            rowHolder.value().visibility = View.GONE
                            rowHolder.action()?.setText(2131886186)
                        } else {
                            rowHolder.action()?.setText(2131886181)
                            rowHolder.value().visibility = View.VISIBLE
                            rowHolder.value().setText(
                                (summary.context as Context).resources
                                    .getQuantityString(2131755024, options.size, options.size)
                            )
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            4 -> {
                // Rating rows dispatch on the item's subtype, and holders are cast with as?, so a
                // holder of the wrong kind is skipped without binding instead of throwing.
                val item = (items as ArrayList<*>)[pos] as RateItem
                when (item) {
                    is RateTypeItem -> {
                        val radioHolder = holder as? RadioViewHolder
                        if (radioHolder != null) {
                            // The group listener is removed before the checked states are set and
                            // attached again afterward, so checks made while binding do not reach
                            // the holder as user changes.
                            val binding = radioHolder.binding
                            (binding.radioGroup as RadioGroup).setOnCheckedChangeListener(null)
                            binding.title.setText(item.text)
                            val yesButton: CompoundButton = binding.yesButton as RadioButton
                            val rating = item.rate
                            // A rate of exactly 5.0 checks yes, and 1.0 through 4.0 checks no.
                            // Anything else, such as 0.0 or 4.5, leaves both buttons unchecked.
                            yesButton.isChecked = rating == 5.0f
                            (binding.noButton as RadioButton).isChecked = 1.0f <= rating && rating <= 4.0f
                            (binding.radioGroup as RadioGroup).setOnCheckedChangeListener(radioHolder)
                        }
                    }

                    is ToggleItem -> {
                        // Follows the same remove-set-reattach order as RateTypeItem, copying the
                        // yes and no states straight from the item's two flags.
                        val radioHolder = holder as? RadioViewHolder
                        if (radioHolder != null) {
                            val binding = radioHolder.binding
                            (binding.radioGroup as RadioGroup).setOnCheckedChangeListener(null)
                            binding.title.setText(item.text)
                            (binding.yesButton as RadioButton).isChecked = item.isYesSelected
                            (binding.noButton as RadioButton).isChecked = item.isNoSelected
                            (binding.radioGroup as RadioGroup).setOnCheckedChangeListener(radioHolder)
                        }
                    }

                    is RateChipItem -> {
                        // Chips are bound without detaching any listener; text and checked state
                        // come straight from the item.
                        val chipHolder = holder as? ChipViewHolder
                        if (chipHolder != null) {
                            val binding = chipHolder.binding
                            binding.chip.setText(item.text)
                            binding.chip.isChecked = item.isSelected
                        }
                    }

                    is TextContent -> {
                        // TextContent and TextPayload rows differ only in holder type and layout;
                        // both copy the item's text into the single text view.
                        val textHolder = holder as? TextContentViewHolder
                        if (textHolder != null) {
                            (textHolder.binding.textView as FontableTextView).setText(item.text)
                        }
                    }

                    is TextPayload -> {
                        val textHolder = holder as? TextPayloadViewHolder
                        if (textHolder != null) {
                            (textHolder.binding.textView as FontableTextView).setText(item.text)
                        }
                    }
                }
            }

            5 -> {
                val lineHolder = holder as TwoLineViewHolder
                val item = (items as ArrayList<*>)[pos] as AddressEntity
                // Either part may be null; each falls back to "", so the emptiness check below
                // decides the layout.
                val primaryText = item.formatAddress() ?: ""
                val secondaryText = item.title ?: ""
                // With an address, the address goes on top and the title below, and the subtitle
                // is shown even when the title is empty. Without one, the title moves into the top
                // line and the subtitle is hidden.
                if (primaryText.length > 0) {
                    val titleView = lineHolder.titleView
                    val subtitleView = lineHolder.subtitleView
                    titleView.setText(primaryText)
                    subtitleView.visibility = View.VISIBLE
                    subtitleView.setText(secondaryText)
                } else {
                    lineHolder.titleView.setText(secondaryText)
                    lineHolder.subtitleView.visibility = View.GONE
                }
            }

            6 -> {
                val cityHolder = holder as SelectCityViewHolder
                val list = items as ArrayList<*>
                val item = list[pos] as ModelHolder
                // The divider shows only when a next entry exists with the same dirty flag. For
                // flags [true, true, false], the dividers are visible, gone, gone, so the last row
                // and the row before a group change have none.
                val next = list.getOrNull(pos + 1) as ModelHolder?
                cityHolder.titleView.setText(item.model.name)
                cityHolder.dividerView.visibility =
                    if (next != null && item.dirty == next.dirty) View.VISIBLE else View.GONE
            }

            else -> {
                // Covers variant 7 and any unlisted variant; a null entry passes null to
                // setImageBitmap, which clears the image.
                val imageHolder = holder as ImageHolder
                imageHolder.imageView.setImageBitmap((items as ArrayList<*>)[pos] as Bitmap?)
            }
        }
    }

    /**
     * itemType matters only for variant 4; the other variants return the default view type from
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = (inflater as LayoutInflater).inflate(2131492974, parent, false)
                return ChildContactViewHolder(this, view)
            }

            1 -> {
                val activity = listener as FindCityActivity
                val view = (inflater as LayoutInflater).inflate(2131492976, parent, false)
                // missingId follows the lookup in progress, so the exception names the first
                // required child that is absent, in search order.
                var missingId = 2131297323
                val leadingView = ViewFinder.findById(view, 2131297323)
                if (leadingView != null) {
                    missingId = 2131297694
                    val subtitleView = ViewFinder.findById(view, 2131297694) as FontableTextView?
                    if (subtitleView != null) {
                        missingId = 2131297701
                        val titleView = ViewFinder.findById(view, 2131297701) as FontableTextView?
                        if (titleView != null) {
                            val root = view as FrameLayout
                            val binding = CityRowBinding(4, root, leadingView, subtitleView, titleView)
                            return FoundCityViewHolder(activity, binding)
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            2 -> {
                val view = (inflater as LayoutInflater).inflate(2131492990, parent, false)
                // Uses the same lookup pattern as variant 1, with two required text views that
                // must both exist before the binding is built.
                var missingId = 2131297664
                val firstView = ViewFinder.findById(view, 2131297664) as FontableTextView?
                if (firstView != null) {
                    missingId = 2131297709
                    val secondView = ViewFinder.findById(view, 2131297709) as FontableTextView?
                    if (secondView != null) {
                        val root = view as LinearLayout
                        val binding = PairRowBinding(root, firstView, secondView, 7)
                        return DetailRowViewHolder(binding)
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            3 -> {
                // Inflation is delegated to MultiBinding, and the adapter itself is handed to the
                // holder.
                val binding = MultiBinding.inflate(inflater as LayoutInflater, parent)
                return OrderSummaryViewHolder(binding, this)
            }

            4 -> {
                // Inflates from the parent's context because this variant's inflater field is null
                // or holds the RecyclerView.
                val layoutInflater = LayoutInflater.from(parent.context)
                val created: RecyclerView.ViewHolder
                // The view type maps to a layout: 2 gives a chip, 3 a TextPayload label, and 4 a
                // TextContent text. Any other value, including 1 and -1, gives the radio row.
                if (itemType != 2) {
                    if (itemType != 3) {
                        if (itemType != 4) {
                            val view = layoutInflater.inflate(2131493003, parent, false)
                            var missingId = 2131296918
                            val radioGroup = ViewFinder.findById(view, 2131296918) as RadioGroup?
                            if (radioGroup != null) {
                                missingId = 2131296919
                                val firstButton = ViewFinder.findById(view, 2131296919) as RadioButton?
                                if (firstButton != null) {
                                    missingId = 2131296920
                                    val secondButton = ViewFinder.findById(view, 2131296920) as RadioButton?
                                    if (secondButton != null) {
                                        missingId = 2131297057
                                        val titleView = ViewFinder.findById(view, 2131297057) as FontableTextView?
                                        if (titleView != null) {
                                            val root = view as ConstraintLayout
                                            val binding =
                                                ItemBinding2(root, radioGroup, firstButton, secondButton, titleView, 10)
                                            return RadioViewHolder(this, binding)
                                        }
                                    }
                                }
                            }
                            throw NullPointerException(
                                "Missing required view with ID: " + view.resources.getResourceName(missingId)
                            )
                        }
                        val view = layoutInflater.inflate(2131493001, parent, false)
                        // Each single-view layout's root is cast directly to its view class, so
                        // the layout must have exactly that class as its root.
                        if (view == null) {
                            throw NullPointerException("rootView")
                        }
                        val textView = view as FontableTextView
                        val binding = SingleTextBinding(textView, 26)
                        created = TextContentViewHolder(binding)
                    } else {
                        val view = layoutInflater.inflate(2131493002, parent, false)
                        if (view == null) {
                            throw NullPointerException("rootView")
                        }
                        val textView = view as FontableTextView
                        val binding = SingleLabelBinding(textView, 9)
                        created = TextPayloadViewHolder(binding)
                    }
                } else {
                    val view = layoutInflater.inflate(2131493004, parent, false)
                    if (view == null) {
                        throw NullPointerException("rootView")
                    }
                    val chip = view as Chip
                    val binding = ChipRowBinding(chip, 1)
                    created = ChipViewHolder(this, binding)
                }
                return created
            }

            5 -> {
                val view = (inflater as LayoutInflater).inflate(2131492970, parent, false)
                return TwoLineViewHolder(this, view)
            }

            6 -> {
                // The cast throws unless this adapter came from the SelectCityActivity
                // constructor.
                val activity = listener as SelectCityActivity
                val view = (inflater as LayoutInflater).inflate(2131493033, parent, false)
                return SelectCityViewHolder(activity, view)
            }

            else -> {
                // Reached by variant 7 and by any variant number not listed above.
                val view = (inflater as LayoutInflater).inflate(2131493035, parent, false)
                return ImageHolder(this, view)
            }
        }
    }

    /**
     * In variant 4, both radio item kinds share code 1. getOrNull turns an out-of-range position
     * into -1, which onCreateViewHolder treats as a radio row.
     */
    override fun getItemViewType(pos: Int): Int {
        return when (viewType) {
            4 -> when ((items as ArrayList<*>).getOrNull(pos) as RateItem?) {
                is RateTypeItem, is ToggleItem -> 1
                is RateChipItem -> 2
                is TextContent -> 4
                is TextPayload -> 3
                null -> -1
            }

            else -> super.getItemViewType(pos)
        }
    }

    /**
     * Variant 3 always reports one row per OrderRowType entry, whatever its data holds; every
     * other variant reports the list size.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            3 -> OrderRowType.entries.size
            else -> (items as ArrayList<*>).size
        }
    }
}
