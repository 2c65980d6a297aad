/*
 * One RecyclerView adapter serving three lists chosen by constructor: address rows with a tinted
 * icon (mode 0), price option rows with check box and icon (mode 1) and tip rows (mode 2). Each
 * constructor sets mode and gives the shared fields arg, intArg, extra and items mode-specific
 * meanings. onCreateViewHolder inflates and checks the layout for the mode, and onBindViewHolder
 * casts the holder and the item to that mode's types, so the two must agree on mode.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

class RouteListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Selects which of the three item layouts this adapter serves.
    val mode: Int
    /**
     * Mode 0: the row click callback; mode 1: the Context; mode 2: the AmountFormatter that tip
     * rows format amounts with.
     */
    val arg: Any
    /**
     * Mode 0: the fallback icon tint; mode 1: passed to OptionIconLoader; mode 2: the accent
     * color, passed to formatPriceInCurrency.
     */
    val intArg: Int
    /**
     * Mode 0: FavoriteTab; modes 1 and 2: the item click callback.
     */
    var extra: Any?
    val inflater: LayoutInflater
    /**
     * Modes 0 and 1 start with a new empty list; mode 2 keeps the tips list it is given.
     */
    val items: List<Any?>

    constructor(context: Context, intArg: Int, service: ServiceType, onItemClick: (Int) -> Unit) : super() {
        this.mode = 1
        this.arg = context
        this.intArg = intArg
        this.extra = onItemClick
        this.inflater = LayoutInflater.from(context)
        this.items = mutableListOf()
    }

    constructor(context: Context, on_item_click: (View) -> Unit) : super() {
        this.mode = 0
        this.arg = on_item_click
        this.items = mutableListOf()
        this.extra = FavoriteTab
        this.intArg = Color.parseColor("#bbbbbb")
        this.inflater = LayoutInflater.from(context)
    }

    constructor(context: Context, priceFormat: AmountFormatter, accentColor: Int, tips: List<Any?>, onItemClick: (Any?) -> Unit) : super() {
        this.mode = 2
        this.arg = priceFormat
        this.intArg = accentColor
        this.items = tips
        this.extra = onItemClick
        this.inflater = LayoutInflater.from(context)
        context.getColor(2131100683)
        context.getColor(2131100684)
        context.getColor(2131100685)
        context.getColor(2131100686)
    }

    /**
     * Every mode returns items.size; the branches do not differ.
     */
    public override fun getItemCount(): Int {
        return when (this.mode) {
            0 -> this.items.size
            1 -> this.items.size
            else -> this.items.size
        }
    }

    /**
     * Only mode 0 gives stable IDs, the row position; other modes get RecyclerView's default,
     * NO_ID.
     */
    public override fun getItemId(position: Int): Long {
        return when (this.mode) {
            0 -> position.toLong()
            else -> super.getItemId(position)
        }
    }

    /**
     * Each branch casts holder to the class its mode's onCreateViewHolder branch builds, so a
     * holder from another adapter mode throws ClassCastException.
     */
    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.mode) {
            0 -> {
                val viewHolder = holder as RouteViewHolder
                // getOrNull gives null for a position outside items, and a null item skips the
                // text update and takes the fallback tint.
                val areaCode = this.items.getOrNull(position) as AddressEntity?
                var subtypeColor = -1
                if (areaCode != null) {
                    val addrText = areaCode.getStatusText()
                    val subText = areaCode.title
                    viewHolder.title.text = addrText
                    // An empty or missing title hides the subtitle with GONE, so it takes no
                    // space.
                    if (subText != null && subText.isNotEmpty()) {
                        viewHolder.subtitle.text = subText
                        viewHolder.subtitle.visibility = View.VISIBLE
                    } else {
                        viewHolder.subtitle.visibility = View.GONE
                    }
                    // Only SUBWAY items get a line color, looked up by itemSubType; a subtype
                    // outside the list, such as "teal", keeps -1 and falls back to intArg.
                    if (areaCode.itemType == AddressType.SUBWAY) {
                        val subtype = areaCode.itemSubType
                        if (subtype != null && subtype.isNotEmpty()) {
                            when (subtype) {
                                "darkgreen" -> subtypeColor = Color.parseColor("#109A57")
                                "orange" -> subtypeColor = Color.parseColor("#FA6D04")
                                "purple" -> subtypeColor = Color.parseColor("#AC4CA7")
                                "yellow" -> subtypeColor = Color.parseColor("#FFD803")
                                "lightgreen" -> subtypeColor = Color.parseColor("#B1D332")
                                "turquoise" -> subtypeColor = Color.parseColor("#5EBDBA")
                                "red" -> subtypeColor = Color.parseColor("#BF3232")
                                "blue" -> subtypeColor = Color.parseColor("#1779BA")
                                "gray" -> subtypeColor = Color.parseColor("#ACADAF")
                                "pink" -> subtypeColor = Color.parseColor("#B61D8E")
                                "brown" -> subtypeColor = Color.parseColor("#745D32")
                                "green" -> subtypeColor = Color.parseColor("#009953")
                                "grayblue" -> subtypeColor = Color.parseColor("#85D4F3")
                                "lightblue" -> subtypeColor = Color.parseColor("#149DDE")
                            }
                        }
                    }
                    // Also reached for SUBWAY items whose subtype is null or empty.
                    if (subtypeColor == -1) {
                        subtypeColor = this.intArg
                    }
                } else {
                    subtypeColor = this.intArg
                }
                // extra must be an FastAddressTab here; in mode 0 it is FavoriteTab.
                viewHolder.icon.setImageResource(VehicleIconMapper.getTabIcon(this.extra as FastAddressTab))
                // The tint is applied as a color filter over the tab icon.
                viewHolder.icon.setColorFilter(subtypeColor)
            }
            1 -> {
                val viewHolder = holder as PriceOptionViewHolder
                // The item must be a PriceOption; name, price text and enabled state fill the
                // row's slots.
                val ruleId = this.items[position] as PriceOption
                val menuItem = viewHolder.binding
                (menuItem.fourthView as FontableTextView).text = ruleId.name
                (menuItem.thirdView as FontableTextView).text = ruleId.priceText
                (menuItem.firstView as CheckBox).isChecked = ruleId.enabled
                // OptionIconLoader gets intArg, the option's sortOrder and the row's
                // ProgressedImageView.
                OptionIconLoader.loadOptionIcon(viewHolder.adapter.intArg, ruleId.sortOrder, menuItem.secondView as ProgressedImageView)
            }
            else -> {
                val viewHolder = holder as TipViewHolder
                val tip = this.items[position] as TipItem
                val viewBinding = viewHolder.binding
                // TipHeader is compared by equality and shows a fixed string resource; TipAmount
                // shows its value formatted with no discount; any other TipItem throws.
                if (tip == TipHeader) {
                    (viewBinding.firstView as FontableTextView).setText(2131887895)
                } else if (tip is TipAmount) {
                    (viewBinding.firstView as FontableTextView).text = (viewHolder.adapter.arg as AmountFormatter).formatPriceInCurrency(tip.value, viewHolder.adapter.intArg, DiscountMode.NONE)
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    /**
     * viewType is ignored; the layout depends only on mode.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.mode) {
            0 -> {
                val view = this.inflater.inflate(2131492971, parent, false)
                val viewHolder = RouteViewHolder(view)
                // The lateinit views must be set here, before binding, or onBindViewHolder throws
                // UninitializedPropertyAccessException.
                viewHolder.icon = view.findViewById(2131297425)
                viewHolder.title = view.findViewById(2131297701)
                viewHolder.subtitle = view.findViewById(2131297694)
                // Mode 0 rows get their click listener when the view is created, not on each bind.
                view.setOnClickListener(ClickDispatcher4(this, 19))
                return viewHolder
            }
            1 -> {
                val rootView = this.inflater.inflate(2131493044, parent, false)
                // viewId follows the lookup in progress; the views are checked in a fixed order
                // and the first missing one is named in the exception.
                var viewId = 2131297300
                val checkBox = ViewFinder.find(rootView, viewId) as CheckBox?
                if (checkBox == null) {
                    throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(viewId))
                } else {
                    // The icon and both text views reuse the IDs the mode 0 holder uses for icon,
                    // subtitle and title.
                    viewId = 2131297425
                    val imageView = ViewFinder.find(rootView, viewId) as ProgressedImageView?
                    if (imageView == null) {
                        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(viewId))
                    } else {
                        viewId = 2131297694
                        val textView1 = ViewFinder.find(rootView, viewId) as FontableTextView?
                        if (textView1 == null) {
                            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(viewId))
                        } else {
                            viewId = 2131297701
                            val textView2 = ViewFinder.find(rootView, viewId) as FontableTextView?
                            if (textView2 == null) {
                                throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(viewId))
                            } else {
                                // The layout root must be a ConstraintLayout; any other root
                                // throws ClassCastException.
                                val linearLayout = rootView as ConstraintLayout
                                val sectionBinding = ItemBinding2(linearLayout, checkBox, imageView, textView1, textView2, 13)
                                return PriceOptionViewHolder(this, sectionBinding)
                            }
                        }
                    }
                }
            }
            else -> {
                // The tip layout needs only its text view; the card root and that view go into a
                // kind 5 DelegateHolder.
                val rootView = this.inflater.inflate(2131493012, parent, false)
                var viewId = 2131297695
                val textView = ViewFinder.find(rootView, viewId) as FontableTextView?
                if (textView == null) {
                    throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(viewId))
                } else {
                    val cardView = rootView as MaterialCardView
                    val viewBinding = DelegateHolder(5, cardView, textView)
                    return TipViewHolder(this, viewBinding)
                }
            }
        }
    }
}

/** RouteListAdapter mode 0: an address row; the adapter sets the views after inflating. */
class RouteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Set by onCreateViewHolder right after construction.
     */
    lateinit var icon: ImageView
    lateinit var title: TextView
    lateinit var subtitle: TextView
}

/** RouteListAdapter mode 1: a price option row (ItemBinding2 kind 13). */
class PriceOptionViewHolder(val adapter: RouteListAdapter, val binding: ItemBinding2) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Registers the click listener once per holder, not on each bind.
     */
    init {
        // The adapter's click callback (ClickDispatcher2 kind 3) gets this row's position.
        itemView.setOnClickListener(ClickDispatcher2(3, adapter, this))
    }
}

// Slots of the price option row (kind 13): check box, icon, price text, name.
val ItemBinding2.firstView: View? get() = c
val ItemBinding2.secondView: View? get() = d
val ItemBinding2.thirdView: View? get() = e
val ItemBinding2.fourthView: View? get() = f

// DelegateHolder kind 5 (tips card): target is the card, extra its label.
val DelegateHolder.firstView: Any? get() = extra
