/*
 * Shows a list of taxi tariffs that may contain one header row. Each row gets its prices, arrival
 * time and availability from the order, price, ETA and availability interactors. updateItems
 * snapshots items and recomputes every row's fields in place. It then sorts the rows, puts a
 * header before the first unavailable tariff and dispatches a DiffUtil result against the
 * snapshot. getPriceLabel chooses price text from the current price calculation state, with a
 * from-price fallback. TariffViewHolder draws each row and routes taps to the two callbacks.
 */
package unnamed

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

class TariffsAdapter(
    val context: Context,
    val etaInteractor: EtaInteractor,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffsInteractor: TariffManager,
    val tariffAvailabilityUtils: DelegateHolder,
    val tariffsScreenPriceUtils: TariffsScreenPriceUtils,
    val expandedPrices: Boolean,
    val onItemClick: (View) -> Unit,
    val onChildItemClick: CallbackDispatcher4,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder inflates a header only for
     * headerViewType and treats any other code as a tariff row.
     */
    val tariffViewType = 10
    val headerViewType = 11
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val resources = context.resources
    val avatarSize = context.resources.getDimension(R.dimen.icon_size_large).toInt()
    /**
     * Stroke widths in pixels for a selected card (2 dp) and an unselected one (1 dp), applied in
     * TariffViewHolder.bind.
     */
    val marginSmall = 2.0f.dpToPx()
    val marginXSmall = 1.0f.dpToPx()
    val colorHighlight = context.getColor(R.color.tariff_item_highlight)
    val colorDisabled = context.getColor(R.color.tariff_item_disabled)
    /**
     * Backing list that mixes tariff rows with header rows. updateItems changes its entries in
     * place, reorders it and reports the changes itself through DiffUtil.
     */
    val items = ArrayList<AutoRule>()

    /**
     * Fills one row's three price fields from getPriceLabel. A row that is neither an
     * AutoCondition nor a group with a tariff has no entry and is left unchanged.
     */
    fun applyPriceLabel(item: AutoRule) {
        val rg = item as? ReferenceTariffGroup
        val entry = when {
            rg?.tariff != null -> rg.tariff
            item is AutoCondition -> item.autoSource
            else -> null
        }
        if (entry != null) {
            (item).apply {
                val state = getPriceLabel(entry)
                primaryPrice = state.first as String?
                secondaryPrice = state.second as String?
                promoInfo = state.third as DemandType
            }
        }
    }

    fun getPriceLabel(entry: TariffListEntry): ItemTariffBinding {
        // With expandedPrices set, every row shows the plain from-price and the price calculation
        // state is never read.
        if (expandedPrices) return fallbackPriceLabel(entry)

        val interactor = preparingOrderInteractor as PreparingOrderInteractorImpl

        // While the calculation is loading, the label has no prices and PromoInfo.NO. Any state
        // other than loading or ok falls back to the from-price.
        return when (interactor.priceInteractor.state()) {
            is CalculationLoading -> ItemTariffBinding(null, null, PromoInfo.NO)
            is CalculationOk -> {
                val tariff = entry.tariff()
                val fastest = interactor.orderDraft.fastestTariffIds
                // Only the first enabled option of a reference tariff is passed on. For other
                // entries, or when no option is enabled, optionId stays null.
                val optionId = (entry as? ReferenceTariffVH)?.options?.firstOrNull { it.enabled }?.option?.id
                val info =
                    tariffsScreenPriceUtils.getDemandInfo(tariffId = tariff.tariffId(), cityId = tariff.cityId, parentId = tariff.priceGroup(), optionId = optionId, addTariffIds = fastest, isService = tariff is ReferenceTariff, isOrder = true)
                        ?: return fallbackPriceLabel(entry)
                // The order of checks matters. An enabled demand entry wins over isRequired and
                // shows the fallback. A required one shows the required-option text with no second
                // price. Otherwise the demand price is the main price and the limit, if any, is
                // the second price, which bind draws crossed out.
                when {
                    info.isEnabled -> fallbackPriceLabel(entry)
                    info.isRequired -> ItemTariffBinding(
                        context.resources.getString(R.string.required_option, PaymentAmountFormatter(context, info.price).apply { type = info.type }.format2()),
                        null,
                        info.demandType,
                    )
                    else -> ItemTariffBinding(
                        PaymentAmountFormatter(context, info.price).apply { type = info.type }.format2(),
                        info.limit?.let { PaymentAmountFormatter(context, it).format2() },
                        info.demandType,
                    )
                }
            }

            else -> fallbackPriceLabel(entry)
        }
    }


    fun fallbackPriceLabel(entry: TariffListEntry): ItemTariffBinding {
        // Builds the from-price text from the tariff's own price, with no second price and no
        // demand icon.
        return ItemTariffBinding(
            context.resources.getString(R.string.from_price, PaymentAmountFormatter(context, entry.tariff().price).format2()),
            null,
            PromoInfo.NO,
        )
    }

    fun updateItems() {
        // The snapshot is taken before any field is changed below and serves as the old list for
        // DiffUtil at the end.
        val oldData = items.map { it.copy() }
        // Despite its name, this flag is true while the price calculation is loading. In that case
        // availability keeps its previous value and every row is marked as loading.
        val priceValid = preparingOrderInteractor.priceInteractor.state() is CalculationLoading
        items.forEach {
            val rg = it as? ReferenceTariffGroup
            val entry = when {
                rg?.tariff != null -> rg.tariff
                it is AutoCondition -> (it).autoSource
                else -> null
            }
            if (entry != null) {
                val tariffValid = expandedPrices || tariffAvailabilityUtils.isTariffValid(entry.tariff())
                val state = getPriceLabel(entry)

                if (!priceValid) it.available = tariffValid
                it.loadingState = priceValid
                it.durationText = run {
                    val serviceId =
                        (entry as TariffListEntry).tariff().tariffId()

                    // Tariff ID 2000000 gets order params flagged as fastest, with 67 removed from
                    // the fastest tariff set. Every other tariff just puts its own ID into the
                    // current order params.
                    val tariffParams = if (serviceId == 2000000) {
                        preparingOrderInteractor.createOrderParams().let { params ->
                            params.copy(
                                cityId = params.cityId,
                                tariffId = serviceId,
                                fastestTariffIds = preparingOrderInteractor.orderDraft.fastestTariffIds.filterNot { it == 67 }.toSet(),
                                isFastestTariff = true,
                            )
                        }
                    } else {
                        preparingOrderInteractor.createOrderParams().copy(tariffId = serviceId)
                    }

                    // The ETA location is the pickup point, else the center of the current
                    // service, else a fixed default chosen by build flavor.
                    val location = preparingOrderInteractor.orderDraft.pickUp?.location
                        ?: (InteractorHolder.interactor.findServiceById(ActiveServiceTracker.currentServiceId)?.centerLocation
                            ?: if (AppConfig.flavor == AppFlavor.AVTOFLOT) DefaultLatLng.AVTOFLOT else DefaultLatLng.DEFAULT)
                    val eta = etaInteractor.getEta(tariffParams, location)
                    // A missing setting counts as 0, which turns the limit off. With a limit of 30
                    // minutes, an ETA of 45 shows the wait message, while an ETA of 12 is
                    // formatted as a duration.
                    val threshold = SessionHolder.citySettings?.loadFromCache()?.no_cars_time_limit_min ?: 0
                    if (threshold > 0 && eta.minutes > threshold)
                        context.getString(R.string.moment_for_wait) else {
                            DurationFormatter.formatDurationAuto(context, eta.minutes)
                    }
                }
                it.primaryPrice = state.first as String?
                it.secondaryPrice = state.second as String?
                it.promoInfo = state.third as DemandType
            }
        }

        if (items.size > 1) items.sortWith(ItemComparator())
        // Any old header ends up among the sorted rows via the comparator's id fallback. All
        // headers are dropped here before the position is recomputed, so the list ends with at
        // most one header.
        items.removeAll { it is HeaderItem }
        // The header goes right before the first unavailable tariff
        var firstValid = -1
        for (index in items.indices) {
            if (!items[index].available) {
                firstValid = index
                break
            }
        }
        // If every tariff is available, no header is added. If the first row is unavailable, the
        // header becomes row 0.
        if (firstValid >= 0) {
            items.add(firstValid, HeaderItem(R.string.list_no_available_tariffs))
        }
        // The diff is dispatched to this adapter, so the list gets separate insert, move and
        // change events instead of a full refresh.
        DiffUtil.calculateDiff(
            ListDiffCallback(oldData, items, 1)
        ).dispatchUpdatesTo(this@TariffsAdapter)
    }

    override fun getItemCount(): Int = items.size

    /**
     * IDs are positions, so a row's ID changes whenever sorting moves it.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int) = when (items[position]) {
        is HeaderItem -> headerViewType
        else -> tariffViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A tariff holder binds only AutoCondition or ReferenceTariffGroup rows. The first uses
        // its autoSource and the second its tariff, and in both conditionType is passed as the
        // selected flag.
        if (holder is TariffViewHolder) {
            if (item is AutoCondition) {
                holder.bind(item.autoSource, item.conditionType, item.available, item.loadingState, item.primaryPrice,
                    item.secondaryPrice, item.durationText, item.promoInfo)
                return
            }
            if (item is ReferenceTariffGroup) {
                holder.bind(item.tariff, item.conditionType, item.available, item.loadingState, item.primaryPrice,
                    item.secondaryPrice, item.durationText, item.promoInfo)
                return
            }
        }
        else if (holder is HeaderViewHolder && item is HeaderItem) {
            // A header shows its string resource as text, and only when its view is a TextView.
            val headerItem = item
            (holder.itemView as? TextView)?.setText(headerItem.title)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            headerViewType -> {
                val view: View = inflater.inflate(R.layout.row_list_header, parent, false)
                HeaderViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_tariff, parent, false)
                // missingId always holds the ID about to be looked up. When a lookup returns null,
                // the exception below names that first missing view.
                var missingId = 2131297302
                val container = ViewBindings.findChildViewById<LinearLayout>(view, 2131297302)
                if (container != null) {
                    missingId = 2131297423
                    val infoIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297423)
                    if (infoIcon != null) {
                        missingId = 2131297427
                        val tariffImage = ViewBindings.findChildViewById<TariffImageView>(view, 2131297427)
                        if (tariffImage != null) {
                            missingId = 2131297647
                            val etaText = ViewBindings.findChildViewById<FontableTextView>(view, 2131297647)
                            if (etaText != null) {
                                missingId = 2131297664
                                val nameText = ViewBindings.findChildViewById<FontableTextView>(view, 2131297664)
                                if (nameText != null) {
                                    missingId = 2131297681
                                    val priceText = ViewBindings.findChildViewById<FontableTextView>(view, 2131297681)
                                    if (priceText != null) {
                                        missingId = 2131297698
                                        val secondaryPriceText = ViewBindings.findChildViewById<FontableTextView>(view, 2131297698)
                                        if (secondaryPriceText != null) {
                                            // The root is cast to MaterialCardView, so item_tariff
                                            // is expected to have a card as its root element.
                                            val binding = BlackListBinding(view as MaterialCardView, container, infoIcon, tariffImage,
                                                etaText, nameText, priceText, secondaryPriceText)
                                            return TariffViewHolder(this, binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * Sorts temporary tariffs last, then by ascending price. On equal price it sorts by ascending
     * base time. On equal time it puts the larger base distance first; when either distance is
     * missing, the higher fareBase comes first. Row id breaks the remaining ties. Rows with no
     * entry, headers included, reach the id comparison because all their values are null.
     */
    private class ItemComparator : Comparator<AutoRule> {
        override fun compare(o1: AutoRule, o2: AutoRule): Int {
            val entry1 = when {
                o1 is ReferenceTariffGroup && o1.tariff != null -> o1.tariff
                o1 is AutoCondition -> o1.autoSource
                else -> null
            }
            val entry2 = when {
                o2 is ReferenceTariffGroup && o2.tariff != null -> o2.tariff
                o2 is AutoCondition -> o2.autoSource
                else -> null
            }
            val p1 = entry1?.params
            val p2 = entry2?.params
            val fare1 = p1?.fareBase
            val fare2 = p2?.fareBase
            val price1 = entry1?.tariff()?.price
            val price2 = entry2?.tariff()?.price
            val time1 = entry1?.tariff()?.paidTime?.baseMinutes
            val time2 = entry2?.tariff()?.paidTime?.baseMinutes
            val trip1 = entry1?.tariff()?.paidDistance?.baseDistance
            val trip2 = entry2?.tariff()?.paidDistance?.baseDistance

            return when {
                // Example: a temporary tariff priced 100 against a permanent one priced 500
                // returns 1, so the temporary one still sorts after it.
                entry1?.tariff()?.isTariffTemporary() == true && entry2?.tariff()?.isTariffTemporary() != true -> 1
                entry2?.tariff()?.isTariffTemporary() == true && entry1?.tariff()?.isTariffTemporary() != true -> -1
                price2 == price1 -> when {
                    time2 == time1 -> when {
                        trip1 == null || trip2 == null -> when {
                            !(fare1 == fare2 || fare1 == null || fare2 == null) -> fare2.compareTo(fare1)
                            // This is reached only when both prices are equal. Two equal non-null
                            // prices give 0 here, so the id is not used.
                            price2 != null && price1 != null -> price1.compareTo(price2)
                            else -> o1.id.compareTo(o2.id)
                        }
                        // Distance is compared in reverse, so a base distance of 10 sorts before
                        // 5.
                        trip2 != trip1 -> trip2.compareTo(trip1)
                        else -> o1.id.compareTo(o2.id)
                    }
                    // Example: equal prices with base times 15 and 10 put the 10-minute tariff
                    // first.
                    time2 != null && time1 != null -> time1.compareTo(time2)
                    else -> o1.id.compareTo(o2.id)
                }
                // Example: prices 300 and 250 put the 250 row first. If either price is null, the
                // row ids decide.
                price2 != null && price1 != null -> price1.compareTo(price2)
                else -> o1.id.compareTo(o2.id)
            }
        }
    }

    /**
     * A taxi tariff row (item_tariff): its tariff, selected look, availability, ETA, prices and
     * demand; a reference tariff also shows its options as chips. A tap on the row goes to
     * onItemClick, a tap on a chip to onChildItemClick with the chip's option index.
     */
    inner class TariffViewHolder(val adapter: TariffsAdapter, val binding: BlackListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is attached once per holder and receives the clicked view, so it keeps
            // working as the holder is rebound to other rows.
            itemView.setOnClickListener { adapter.onItemClick(it) }
        }

        fun bind(
            entry: TariffListEntry,
            selected: Boolean,
            available: Boolean,
            loading: Boolean,
            primaryPrice: String?,
            secondaryPrice: String?,
            durationText: String?,
            promoInfo: DemandType
        ) {
            val tariff = entry.tariff()
            val card = binding.rowCard
            // A stroke color of 0 is fully transparent, so an unselected card has its 1 dp width
            // but no visible color.
            card.strokeColor = if (selected) colorHighlight else 0
            card.strokeWidth = if (selected) marginSmall else marginXSmall
            // Unavailable tariffs are dimmed to 40% opacity.
            card.alpha = if (available) 1.0f else 0.4f

            binding.rowName.text = tariff.name()
            binding.rowImage.showTariff(tariff, true)

            // An empty or missing ETA hides the line.
            binding.rowEta.visibility = if (durationText.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.rowEta.text = durationText

            val price = binding.rowPrice
            // While loading, the price shows "..." with no icon and keeps its previous text color.
            if (loading) {
                price.text = "..."
                price.clearStartDrawable()
            } else {
                price.text = primaryPrice
                price.setTextColor(if (available) colorHighlight else colorDisabled)
                val icon = VehicleIconMapper.getDemandIcon(promoInfo)
                // A 0 from getDemandIcon is treated as no icon. The start drawable is then cleared
                // so a recycled view does not keep an icon from another row.
                if (icon != 0) price.setDrawableResources(icon) else price.clearStartDrawable()
            }
            // The second price is the crossed-out one before a discount.
            val oldPrice = binding.rowSecondaryPrice
            oldPrice.visibility = if (loading || secondaryPrice == null) View.GONE else View.VISIBLE
            oldPrice.text = secondaryPrice
            // The strike flag is OR-ed in, so it stays set across rebinds.
            oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            val chips = binding.rowOptions
            // Chips are rebuilt on every bind because the holder is recycled across tariffs with
            // different option lists.
            chips.removeAllViews()
            val options = (entry as? ReferenceTariffVH)?.options.orEmpty()
            chips.visibility = if (options.isEmpty()) View.GONE else View.VISIBLE
            options.forEachIndexed { index, option ->
                val chip = inflater.inflate(R.layout.rent_chip_tagged, chips, false) as Chip
                chip.text = option.option.name
                chip.isChecked = option.enabled
                // The chip passes the row view and its index in options to onChildItemClick.
                chip.setOnClickListener { adapter.onChildItemClick(itemView, index) }
                chips.addView(chip)
            }
        }
    }
}

// The taxi tariff row (item_tariff, PaymentItemBinding variant 5) in the slots its constructor fills.
private val PaymentItemBinding.rowCard: MaterialCardView get() = paymentsInteractor as MaterialCardView
/**
 * Like rowCard, each getter below casts a fixed slot to a concrete view type. A binding whose slot
 * holds another view fails with ClassCastException on first access.
 */
private val PaymentItemBinding.rowImage: TariffImageView get() = preparingOrderInteractor as TariffImageView
private val PaymentItemBinding.rowOptions: LinearLayout get() = paymentValidator as LinearLayout
private val PaymentItemBinding.rowEta: FontableTextView get() = paymentSettingsUtils as FontableTextView
private val PaymentItemBinding.rowName: FontableTextView get() = appFeatures as FontableTextView
private val PaymentItemBinding.rowPrice: FontableTextView get() = addCardActions as FontableTextView
private val PaymentItemBinding.rowSecondaryPrice: FontableTextView get() = paymentTypeOrder as FontableTextView
