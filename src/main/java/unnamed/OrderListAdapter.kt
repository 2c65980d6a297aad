/*
 * Shows auction orders in a RecyclerView, one card per entry in orders. onCreateViewHolder
 * inflates OrdersItemBinding into an OrderViewHolder that keeps this adapter. onBindViewHolder
 * rebuilds the whole card from the order's AuctionState on each bind: addresses, price, driver
 * offers, status icon, title and background. Tariff names come from the tariff manager and avatar
 * file ids from the drivers interactor. Picking an offer goes through OfferClickListener, which
 * receives the adapter, order and offer.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class OrderListAdapter(
    val context: Context,
    val tariffsInteractor: TariffManager,
    val driversInteractor: DriversInteractor,
    val on_edit_click: ItemActionHandler,
    val on_pay_click: ItemActionHandler,
    val on_confirm_click: WindowInsetsPaddingHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The backing list that position indexes into; its size is the item count.
     */
    val orders = ArrayList<AuctionOrderEntity>()
    val inflator: LayoutInflater = LayoutInflater.from(context)
    val colorNormal = context.getColor(R.color.color_base)
    val colorHighlight = context.getColor(R.color.color_highlight)
    /**
     * Used as the status icon tint in every case except an uncolored payment icon during
     * PROCESS_PAYMENT.
     */
    val colorMuted = context.getColor(R.color.color_contentTertiary)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = OrdersItemBinding.inflate(inflator, parent, false)
        // The holder keeps this adapter, and onBindViewHolder reads it back for context, inflater,
        // colors and interactors.
        return OrderViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val order = orders[position]
        val orderHolder = holder as OrderViewHolder
        val adapter = orderHolder.adapter
        with(orderHolder.binding) {
            // Rows are recycled, so addresses from a previously bound order are removed before the
            // current ones are added. Each address gets a running index starting at 0.
            addresses.removeAllViews()
            var index = 0
            val list = order.getAllAddresses()
            val availableDrivers = order.availableDriversCount
            val cityId = order.cityId
            val state = order.state

            val context = adapter.context
            list.forEach {
                val addressView = AddressBlockViewFactory.createAddressView(context, index++, it)
                addresses.addView(addressView)
            }

            // Before payment starts the client's own price is shown; in PROCESS_PAYMENT, ORDERING
            // and SUCCESS the final price is shown.
            val priceFormatter =
                if (state != AuctionState.PROCESS_PAYMENT
                    && state != AuctionState.ORDERING
                    && state != AuctionState.SUCCESS) {
                    PriceFormatter(context, order.clientPrice, cityId)
                } else {
                    PriceFormatter(context, order.finalPrice, cityId)
                }
            val priceReadable = priceFormatter.format2()
            priceText.text = priceReadable

            // Only ACCEPTED gets the end drawable and the accepted accessibility text. Other
            // states clear the drawable so a recycled row does not keep it.
            if (state == AuctionState.ACCEPTED) {
                priceText.setDrawableResources()
                priceText.contentDescription = context.getString(R.string.label_price_accepted_expanded, priceReadable)
            } else {
                priceText.clearEndDrawable()
                priceText.contentDescription = context.getString(R.string.label_price_offer_expanded, priceReadable)
            }

            // Offer rows are listed only in ACCEPTED, PROCESS_PAYMENT, ORDERING and SUCCESS. In
            // other states the container stays empty, which also hides actionsGroup below.
            dropOffs.removeAllViews()
            if (state == AuctionState.ACCEPTED
                || state == AuctionState.PROCESS_PAYMENT
                || state == AuctionState.ORDERING
                || state == AuctionState.SUCCESS) {
                order.offers.forEach { offer ->
                    val offerItem = adapter.inflator.inflate(R.layout.layout_dropoff_list_item, dropOffs, false)
                    val driverAvatar = offerItem.findViewById<ImageView>(R.id.driverAvatar)
                    val priceText = offerItem.findViewById<TextView>(R.id.priceText)
                    val durationText = offerItem.findViewById<TextView>(R.id.durationText)
                    val driverName = offerItem.findViewById<TextView>(R.id.driverName)
                    val driverRatingText = offerItem.findViewById<TextView>(R.id.driverRatingText)
                    val carTitleText = offerItem.findViewById<TextView>(R.id.carTitleText)
                    val selectArea = offerItem.findViewById<View>(R.id.selectArea)

                    // Offers can be picked only while ACCEPTED; in the other listed states the
                    // select area is hidden.
                    if (state == AuctionState.ACCEPTED) {
                        selectArea.isVisible = true
                        val clickListener = OfferClickListener(adapter, order, offer)
                        selectArea.setOnClickListener(clickListener)
                    } else {
                        selectArea.isVisible = false
                    }

                    if (state == AuctionState.SUCCESS || state == AuctionState.PROCESS_PAYMENT) {
                        // hide price and duration in these states
                        durationText.isVisible = false
                        priceText.isVisible = false
                    } else {
                        val priceReadable = PriceFormatter(context, offer.driverPrice, offer.driver.ratingCount).format2()
                        priceText.text = priceReadable

                        // The ETA is cut to whole minutes with a floor of one: 150 s gives 2, and
                        // 45 s gives 0, which is raised to 1. Zero or a negative value hides the
                        // text.
                        val eta = offer.etaSeconds
                        if (eta > 0) {
                            var durationMins = eta / 60
                            if (durationMins <= 0) {
                                durationMins = 1
                            }
                            durationText.text = DurationFormatter.formatDurationLocalized(context, durationMins)
                        } else {
                            durationText.isVisible = false
                        }
                    }

                    // With a file id, Glide loads the avatar with the default profile drawable as
                    // placeholder; without one, that drawable is set directly.
                    val fileId = GeneralHelpers.fetchByKey(adapter.driversInteractor, offer.driver.id)
                    if (fileId != null) {
                        Glide.with(driverAvatar).load(DriverAvatarTransform(fileId))
                            .placeholder(R.drawable.ic_profile_default_reverted)
                            .into(driverAvatar)
                    } else {
                        driverAvatar.setImageResource(R.drawable.ic_profile_default_reverted)
                    }

                    driverName.text = offer.driver.lazyInitials.value
                    // The rating gets one decimal digit in the app locale: 4.86 shows as 4.9, or
                    // as 4,9 where the locale uses a comma.
                    val rating = String.format(LocaleManager.getLocale(context), "%.01f", offer.driver.rating)
                    driverRatingText.text = rating
                    var carTitle = offer.driver.carTitle
                    val tariffId = offer.driver.tariffId
                    // A tariff id of -1 skips the lookup. A non-empty tariff name goes on a second
                    // line in parentheses, so title T with tariff X becomes T, a newline, then
                    // (X).
                    val carModel = if (tariffId != -1) {
                        adapter.tariffsInteractor
                                .getTariffName(tariffId)
                    } else {
                        ""
                    }
                    if (!carModel.isNullOrEmpty()) {
                        carTitle = "${carTitle}\n(${carModel})"
                    }
                    carTitleText.text = carTitle

                    dropOffs.addView(offerItem)
                }
            }

            // The action group shows only when offer rows were added; the action button shows only
            // during PROCESS_PAYMENT.
            actionsGroup.isVisible = dropOffs.childCount > 0
            actionButton.isVisible = (state == AuctionState.PROCESS_PAYMENT)

            val payIcon = BaseDataWrapper.iconForType(order.payment.type, null)
            // The tint is cleared only during PROCESS_PAYMENT when the payment icon's isColored is
            // false; every other case gets colorMuted.
            if (state == AuctionState.PROCESS_PAYMENT && !payIcon.isColored) {
                statusIcon.clearColorFilter()
            } else {
                statusIcon.setColorFilter(adapter.colorMuted)
            }

            // Branches on the enum's declaration position, so reordering AuctionState constants
            // changes the icon and title each state gets. Ordinal 0 shows a vehicle icon chosen
            // from the city's cached service; ordinal 1 shows the payment-type icon.
            when (state.ordinal) {
                0 -> {
                    statusIcon.setImageResource(
                        VehicleIconMapper.getVehicleIcon(
                            InteractorHolder.interactor.getCachedService(cityId),
                            VehicleIcon.CAR
                        )
                    )
                    // With 3 drivers, the plural form for 3 is inserted into the offers label.
                    // With 0 drivers, the waiting label shows instead.
                    if (availableDrivers > 0) {
                        val availString = context.resources
                        .getQuantityString(
                            R.plurals.label_auction_drivers,
                                availableDrivers, availableDrivers)
                        val ordersStatus = context.getString(R.string.label_auction_drivers_offers, availString)
                        titleText.text = ordersStatus
                    } else {
                        titleText.setText(R.string.label_auction_driver_waiting)
                    }
                }
                1 -> {
                    statusIcon.setImageResource(payIcon.resId)
                    titleText.setText(R.string.label_auction_payment_process)
                }
                2 -> {
                    statusIcon.setImageResource(2131231207)
                    titleText.setText(2131886494)
                }
                3 -> {
                    statusIcon.setImageResource(2131231098)
                    titleText.setText(2131886493)
                }
                4 -> {
                    statusIcon.setImageResource(2131231203)
                    titleText.setText(2131886770)
                }
                5 -> {
                    statusIcon.setImageResource(2131231203)
                    titleText.setText(2131886491)
                }
                6 -> {
                    statusIcon.setImageResource(2131231203)
                    titleText.setText(2131886490)
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // ACCEPTED, PROCESS_PAYMENT and ORDERING take colorNormal; every other state, SUCCESS
            // included, takes colorHighlight.
            val stateHighlight = (state == AuctionState.ACCEPTED
                    || state == AuctionState.PROCESS_PAYMENT
                    || state == AuctionState.ORDERING)
            card.setCardBackgroundColor(if (stateHighlight) {
                adapter.colorNormal
            } else {
                adapter.colorHighlight
            })
        }
    }

    override fun getItemCount(): Int = orders.size

    /** The order at [position], or null outside the list (a holder's NO_POSITION is -1). */
    fun getOrder(position: Int): AuctionOrderEntity? = orders.getOrNull(position)

    /** A row's edit button: the order's price editor opens. */
    fun showInfoDialog(order: AuctionOrderEntity) {
        on_edit_click(order)
    }
}
