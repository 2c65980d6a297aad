/*
 * Drives the order panel: a grid of order settings items and an order button that shows a price, a
 * progress bar or a fixed action label. onCreate pulls every dependency from the app component,
 * and onCreateView checks for each required child view before building the binding. onViewCreated
 * then sets up the list, the button listeners and the seasonal background, and relies on the
 * fields set in onCreate. After that, the presenter drives the screen through the view-state
 * methods, each of which goes through the binding and does nothing once onDestroyView has cleared
 * it. When accessibility is on, showPrice also builds a multi-line spoken summary of the booking,
 * and the measured card height is passed on to MainActivity as a bottom padding.
 */
package ru.seltetia.cydera.ui.screens.main.order.fragment

import ru.seltetia.cydera.R
import unnamed.OrderSettingsItem
import unnamed.trackFragment
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager

import java.util.ArrayList

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.mvp.MainOrderPresenter
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.OrderButton

import unnamed.ActiveServiceTracker
import unnamed.getStatusText
import unnamed.AppComponent
import unnamed.AppFeatures
import unnamed.ArrayUtils
import unnamed.SpannableTextBuilder
import unnamed.AuctionRulesBinding
import unnamed.BaseOrderFragment
import unnamed.DateFormatter
import unnamed.AccessibilityAnnouncer
import unnamed.CarouselItemType
import unnamed.ContentListener
import unnamed.relativeDayOf
import unnamed.DisableChangeItemAnimator
import unnamed.DiscountMode
import unnamed.DriverHelpType
import unnamed.DurationFormatter
import unnamed.ScheduledTime
import unnamed.FixedTariffView
import unnamed.GeneralHelpers
import unnamed.HighlightSpan
import unnamed.HolidayDecorationResolver
import unnamed.HolidayMode
import unnamed.ComponentHolder
import unnamed.LayoutChangeListener
import unnamed.MainOrderClickListener
import unnamed.MainOrderLongClickListener
import unnamed.MappingFunction
import unnamed.NearTime
import unnamed.OptionsInteractor
import unnamed.OrderDetailsView
import unnamed.OrderSpanSizeLookup
import unnamed.FindAddressRouter
import unnamed.DriverInfoLoader
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.AmountFormatter
import unnamed.PriceFormatter
import unnamed.PriceInputDialog
import unnamed.PriceListener
import unnamed.PriceCalculationManager
import unnamed.PromoInteractor
import unnamed.QuoteBase
import unnamed.RecyclerAdapter
import unnamed.RelativeDay
import unnamed.SeasonalDecorManager
import unnamed.TrueTime
import unnamed.SpacingDecoration
import unnamed.TariffManager
import unnamed.VehicleKind
import unnamed.PaymentTextFormatter
import unnamed.PaymentType
import unnamed.VehicleType
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowInsetsPaddingHandler

class MainOrderFragment : BaseOrderFragment<MainOrderPresenter, OrderDetailsView>(), OrderDetailsView, ContentListener,
        PriceListener {

    /**
     * Moxy fills this through the generated binder, which registers the field by the name
     * "presenter", so renaming the field breaks injection.
     */
    @InjectPresenter
    lateinit var presenter: MainOrderPresenter
    /**
     * Non-null only between onCreateView and onDestroyView; every UI method reads it through
     * binding?.let, so calls outside that window are silently dropped.
     */
    var binding: AuctionRulesBinding? = null
    var adapter: RecyclerAdapter? = null
    /**
     * Created in onViewCreated; before that, every isAccessibilityEnabled() check through ?.
     * compares null with true and counts as disabled.
     */
    var orderPriceHelper: AccessibilityAnnouncer? = null
    /**
     * Created lazily by the first showTooltip call that has a context, then reused; hideTooltip
     * and onStarted only dismiss it.
     */
    var tooltip: PriceInputDialog? = null
    /**
     * Stays -1 until updateBottomInset stores a measured value, and getBottomInset returns it as
     * is, so callers see -1 before the first measurement.
     */
    private var bottomInset = -1

    /**
     * These lateinit fields are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var tariffsInteractor: TariffManager

    lateinit var promoInteractor: PromoInteractor

    lateinit var priceFormat: AmountFormatter

    lateinit var appFeatures: AppFeatures

    lateinit var optionsInteractor: OptionsInteractor

    lateinit var gfCallUtils: FindAddressRouter

    lateinit var appConfigurationInteractor: HolidayDecorationResolver

    lateinit var uiDecorationUtils: SeasonalDecorManager

    /**
     * BaseOrderFragment reaches the same objects through these overrides, so they are valid only
     * after onCreate has run.
     */
    override fun getOrderPresenter(): MainOrderPresenter = presenter
    override val orderInteractor: PreparingOrderInteractor get() = preparingOrderInteractor
    override val cityProvider: OptionsInteractor get() = optionsInteractor
    override val priceFormatter: AmountFormatter get() = priceFormat
    override val countryCodes: PromoInteractor get() = promoInteractor
    override val router: FindAddressRouter get() = gfCallUtils
    override val preferences: TariffManager get() = tariffsInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies are taken straight from the component's providers.
        val component: AppComponent = ComponentHolder.getAppComponent()
        // Each provider result is cast to the expected type, and a provider that returns another
        // type fails here with ClassCastException.
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        promoInteractor = component.promoInteractorProvider.get() as PromoInteractor
        priceFormat = component.priceFormatProvider.get() as AmountFormatter
        appFeatures = component.createRouteSettings()
        component.citySettingsInteractorProvider.get()
        optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
        // The router is not taken from a provider but built here from the driver info loader and
        // the config repository.
        gfCallUtils = FindAddressRouter(component.driverInfoLoader.get() as DriverInfoLoader, component.configRepository.get())
        appConfigurationInteractor = component.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        uiDecorationUtils = component.seasonalDecorManagerProvider.get() as SeasonalDecorManager
        component.themeUtilsProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        val view = inflater.inflate(R.layout.fragment_main_order, container, false)
        // missingId always holds the id of the view being looked up, so the exception below names
        // the first view that is missing. For example, if header_view is found but background is
        // not, the message names background.
        var missingId = R.id.header_view
        val headerView = ViewFinder.findChildViewById(view, R.id.header_view)
        if (headerView != null) {
            missingId = R.id.background
            val decorView = ViewFinder.findChildViewById(view, R.id.background)
            if (decorView != null) {
                missingId = R.id.order_button
                val orderButton = ViewFinder.findChildViewById(view, R.id.order_button) as OrderButton?
                if (orderButton != null) {
                    missingId = R.id.order_options_first_text
                    val contentLayout = ViewFinder.findChildViewById(view, R.id.order_options_first_text) as ConstraintLayout?
                    if (contentLayout != null) {
                        // A root that is not a CardView throws ClassCastException here; the same
                        // root fills two slots of the binding.
                        val root = view as CardView
                        missingId = R.id.main_auction_recycler_view
                        val recyclerView = ViewFinder.findChildViewById(view, R.id.main_auction_recycler_view) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = R.id.main_order_fontable_text_view
                            // This view is checked only for being present and is not stored in the
                            // binding.
                            if ((ViewFinder.findChildViewById(view, R.id.main_order_fontable_text_view) as FontableTextView?) != null) {
                                binding = AuctionRulesBinding(root, headerView, decorView, orderButton, contentLayout, root,
                                        recyclerView, 5)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name, so the message is
        // readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The card root gets its padding from window insets through WindowInsetsPaddingHandler.
        binding?.let { current ->
            (current.cardRoot as CardView?)?.let { card ->
                ViewUtils.applyInsets(card, WindowInsetsPaddingHandler(this, 22))
            }
        }

        // Landscape gives a 4-column grid and portrait gives 2. The same flag goes to
        // OrderSpanSizeLookup so that item spans match the column count.
        val isTablet = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val layoutManager = GridLayoutManager(view.context, if (isTablet) 4 else 2)
        layoutManager.spanSizeLookup = OrderSpanSizeLookup(this, isTablet)
        orderPriceHelper = AccessibilityAnnouncer(view.context)

        // The fragment itself is passed to the adapter as its callback target.
        adapter = RecyclerAdapter(view.context, this)
        binding?.let { (it.recyclerView as RecyclerView).layoutManager = layoutManager }
        binding?.let { (it.recyclerView as RecyclerView).adapter = adapter }
        binding?.let { (it.recyclerView as RecyclerView).addItemDecoration(SpacingDecoration(view.context)) }

        // The safe cast leaves change animations alone when the recycler's animator is not a
        // DisableChangeItemAnimator.
        val itemAnimator = binding?.let { (it.recyclerView as RecyclerView).itemAnimator } as? DisableChangeItemAnimator
        itemAnimator?.supportsChangeAnimations = false

        // Initial auction visibility comes from the feature flag; onFinished sets it again through
        // the presenter's view state.
        binding?.let { (it.orderButton as OrderButton).setAuctionButtonVisible(appFeatures.isAuctionEnabled) }

        // Both listeners wrap this fragment and differ only in the int they are given.
        binding?.let { (it.orderButton as OrderButton).setOnOrderClickListener(MainOrderClickListener(this, 1)) }
        binding?.let { (it.orderButton as OrderButton).setOnAuctionClickListener(MainOrderClickListener(this, 2)) }

        // The long-click listener is added only if accessibility is on when the view is created;
        // turning it on later has no effect until the view is rebuilt.
        if (orderPriceHelper?.isAccessibilityEnabled() == true) {
            binding?.let { (it.orderButton as OrderButton).setOnOrderLongClickListener(MainOrderLongClickListener(this, 1)) }
        }
        binding?.let { (it.cardContent as CardView?)?.addOnLayoutChangeListener(LayoutChangeListener(this, 2)) }

        // The decor view is shown only in NEW_YEAR mode and only when a background pattern
        // resource is found; otherwise it keeps the visibility set in the layout.
        if (appConfigurationInteractor.getDecoration() == HolidayMode.NEW_YEAR) {
            uiDecorationUtils.findBackPattern(view.context)?.let { background ->
                binding?.let { (it.decorView as View).setBackgroundResource(background) }
                binding?.let { (it.decorView as View).setVisibility(View.VISIBLE) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here so that no destroyed
        // views are kept.
        binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val mainPresenter = presenter
        // -1 is Activity.RESULT_OK: the auction rules (request 2714) were accepted. The flag is
        // set before the check so checkOrders goes on with the auction instead of reopening them.
        if (requestCode == 2714 && resultCode == -1) {
            mainPresenter.hasOrders = true
            mainPresenter.checkOrders()
        }
    }

    override fun setOrderItems(items: List<OrderSettingsItem>) {
        // The adapter gets a new mutable copy, not the presenter's list.
        adapter?.setItems(items.toMutableList<OrderSettingsItem?>())
    }

    /**
     * Fills the order button with a price, an optional bonus line and bold price text, then
     * updates the spoken description if accessibility is on.
     */
    override fun showPrice(price: QuoteBase, isAuction: Boolean, isFromCache: Boolean) {
        binding?.let {
            val view = it.orderButton as OrderButton
            val priceTextView = view.orderTextView
            val textView = view.priceTextView

            // Cached prices appear at once, while fresh ones fade in over 200 ms.
            if (!isFromCache) {
                val fade = Fade()
                fade.setDuration(200L)
                TransitionManager.beginDelayedTransition(view, fade)
            }

            priceTextView.setVisibility(View.VISIBLE)
            textView.setVisibility(View.VISIBLE)
            // This reverses setPriceHidden: both texts are shown and the progress bar is hidden.
            view.progressBar.setVisibility(View.GONE)

            val bonus = price.info
            val factor = price.amountScale
            // The bonus line appears only when info is non-null and its amount is above zero. The
            // wording depends on isAuction: bonus_paid for an auction, bonus_earned otherwise.
            if (bonus != null && bonus.amount > 0) {
                textView.setVisibility(View.VISIBLE)

                if (isAuction) {
                    textView.setText(view.context.getString(R.string.bonus_paid, PriceFormatter(view.context, bonus.amount).format()))
                } else {
                    textView.setText(view.context.getString(R.string.bonus_earned, PriceFormatter(view.context, bonus.amount).format()))
                }
            } else {
                textView.setVisibility(View.GONE)
            }

            val priceText: String
            // BY_A prices are formatted without applyType; for every other mode the discount type
            // is applied to the formatter.
            if (price.getDetails() == DiscountMode.BY_A) {
                priceText = PriceFormatter(view.context, factor).format()
            } else {
                val formatter = PriceFormatter(view.context, factor)
                PriceFormatter.applyType(formatter, price.getDetails())
                priceText = formatter.format()
            }

            val text: String
            // Auction wording takes priority, so an auction price in BY_A mode uses action_save,
            // not order_price_discount.
            if (isAuction) {
                text = view.context.getString(R.string.action_save, view.context.getString(R.string.order_price_prefix), priceText)
            } else if (price.getDetails() == DiscountMode.BY_A) {
                text = view.context.getString(R.string.order_price_discount, priceText)
            } else {
                text = view.context.getString(R.string.order_price_text, priceText)
            }
            // The price part of the text is shown in bold.
            val builder = SpannableTextBuilder(priceTextView)
            // The formatted price string is handed to HighlightSpan as the text to make bold
            // inside the full sentence.
            builder.addSpan(HighlightSpan(arrayOf(priceText), StyleSpan(Typeface.BOLD), false))
            builder.applyText(text)
            // The button becomes clickable again, undoing the clickable=false set by
            // setPriceHidden.
            view.setEnabled(true)
            view.setClickable(true)
        }

        // The description is built only while accessibility is on and a context is attached; an
        // empty result clears the content description to null.
        if (orderPriceHelper?.isAccessibilityEnabled() == true) {
            val context = context
            if (context != null) {
                val descriptionData = orderPriceHelper?.let { helper ->
                    getOrderDescription(helper, context, price, preparingOrderInteractor, tariffsInteractor, optionsInteractor)
                }
                binding?.let {
                    (it.orderButton as OrderButton).setContentDescription(
                            if (descriptionData?.isNotEmpty() == true) descriptionData else null)
                }
            }
        }
    }

    // Builds the spoken summary of the order for the order button.
    private fun getOrderDescription(
            helper: AccessibilityAnnouncer,
            context: Context,
            price: QuoteBase,
            preparingOrderInteractor: PreparingOrderInteractor,
            tariffsInteractor: TariffManager,
            optionsInteractor: OptionsInteractor
    ): String {
        // The cast throws if the injected interactor is another implementation, and the booking
        // state is read from the class, not from this instance.
        val interactorImpl = preparingOrderInteractor as PreparingOrderInteractorImpl
        val order = PreparingOrderInteractorImpl.bookingState
        val lines = ArrayList<String>()

        val priceFormatter = PriceFormatter(context, price.amountScale)
        PriceFormatter.applyType(priceFormatter, price.getDetails())
        lines.add(context.getString(R.string.order_line_price, priceFormatter.format()))

        // Address roles depend on the index: the first gets order_line_to, the last gets
        // order_line_from, and any in between get order_line_payment. With three addresses that
        // gives one of each; with one address, only the index-0 branch runs.
        val size = order.addresses.size
        order.addresses.forEachIndexed { index, address ->
            if (index == 0) {
                lines.add(context.getString(R.string.order_line_to, address.getStatusText()))
            } else if (index == size - 1) {
                lines.add(context.getString(R.string.order_line_from, address.getStatusText()))
            } else {
                lines.add(context.getString(R.string.order_line_payment, address.getStatusText()))
            }
        }

        // For NearTime, a positive addMinutes reads as "in N minutes" and zero or less reads as
        // now. Any other subtype of orderDate throws NoWhenBranchMatchedException.
        val timeText = when (val time = order.orderDate) {
            is NearTime -> {
                val minutes = time.addMinutes
                if (minutes > 0) {
                    context.getString(R.string.time_in_minutes, DurationFormatter.formatMinutes(context, minutes))
                } else {
                    context.getString(R.string.order_time_now)
                }
            }
            is ScheduledTime -> {
                val calendar = time.calendar
                // The relative day is measured against TrueTime.getTrueCalendar(), not the device clock.
                val day = calendar.relativeDayOf(TrueTime.getTrueCalendar())
                // Only TODAY, TOMORROW and YESTERDAY get the time plus a day label; any other day
                // is spoken as a full date in helper.dateFormat.
                if (ArrayUtils.isAnyOf(day, arrayOf(RelativeDay.TODAY, RelativeDay.TOMORROW, RelativeDay.YESTERDAY))) {
                    // Picked by the enum's position.
                    val dayName = when (day.ordinal) {
                        0 -> context.getString(R.string.weekday_monday)
                        1 -> context.getString(R.string.weekday_tuesday)
                        2 -> context.getString(R.string.weekday_wednesday)
                        else -> ""
                    }
                    context.getString(R.string.time_at_day, DateFormatter.format(helper.timeFormat, calendar), dayName)
                } else {
                    DateFormatter.format(helper.dateFormat, calendar)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        lines.add(context.getString(R.string.order_line_comment, timeText))

        val paymentName = PaymentTextFormatter.paymentInfoShortName(context, order.payment)
        val secondPayment = order.secondPayment
        // The second payment is appended as "main + second" unless it is null or of UNKNOWN type.
        lines.add(context.getString(R.string.order_line_payment_method,
                if (secondPayment != null && secondPayment.type() != PaymentType.UNKNOWN) {
                    "$paymentName + ${PaymentTextFormatter.paymentInfoShortName(context, secondPayment)}"
                } else {
                    paymentName
                }))

        // The tariff name is added only when the tariff id resolves to a tariff.
        val tariff = tariffsInteractor.findTariff(order.tariff.id)
        if (tariff != null) {
            lines.add(tariff.name)
        }

        // Each option id is looked up in the tariff's city, and ids that resolve to nothing are
        // dropped by mapNotNull. For example, if ids a and b are selected but only a resolves, the
        // text is just a's name; if none resolve, no line is added.
        if (!order.options.selected.isEmpty()) {
            val optionsText = order.options.allOptionIds()
                    .mapNotNull { optionsInteractor.findOption(it, order.tariff.cityId(), true) }
                    .joinToString(", ") { it.name }
            if (optionsText.length > 0) {
                lines.add(context.getString(R.string.add_favorite_address, optionsText))
            }
        }

        // Loading time and mover lines are added only for these three vehicle types.
        if (ArrayUtils.isAnyOf(order.tariff.serviceType().vehicleType,
                        arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI))) {
            val hours = order.movers.hours
            // A loading time of zero hours adds no line.
            if (hours > 0) {
                lines.add(context.getString(R.string.order_line_loading_time, DurationFormatter.formatHours(context, hours)))
            }
            val movers = order.truckOptions
            val helpType = movers.helpType
            // NO adds nothing, DRIVER_HELP adds a fixed line, and any other help type adds a
            // plural count line only when moversCount is above zero. For example, a count of 3
            // lets getQuantityString pick the plural form for 3.
            if (helpType != DriverHelpType.NO) {
                if (helpType == DriverHelpType.DRIVER_HELP) {
                    lines.add(context.getString(R.string.loaders_needed_text))
                } else if (movers.moversCount > 0) {
                    val count = order.truckOptions.moversCount
                    lines.add(context.resources.getQuantityString(R.plurals.loaders_count, count, Integer.valueOf(count)))
                }
            }
        }

        // The best time slot for the order's own tariff (mask 3), offered only when strictly cheaper.
        val slot = PriceCalculationManager.findBestSlot(interactorImpl.priceInteractor, 0, 3)
        // The line needs a slot, a price in that slot for this tariff, and an amount strictly
        // below the current one. For example, 450 against 500 adds the line, but 500 against 500
        // does not.
        if (slot != null) {
            val cheaperPrice = slot.findTariffPrice(order.tariff.id, null)
            if (cheaperPrice != null) {
                val cheaperAmount = cheaperPrice.amountScale
                if (cheaperAmount < price.amountScale) {
                    val slotTime = DateFormatter.format(helper.timeFormat, slot.calculationOrderDate)
                    val cheaperFormatter = PriceFormatter(context, cheaperAmount)
                    PriceFormatter.applyType(cheaperFormatter, cheaperPrice.getDetails())
                    lines.add(context.getString(R.string.order_line_cheaper_slot, slotTime, cheaperFormatter.format()))
                }
            }
        }
        // The price line is always added first, so the joined result is never empty.
        return lines.joinToString("\n")
    }

    override fun hideTooltip() {
        // Dismissing keeps the instance, so the next showTooltip reuses it.
        tooltip?.dismiss()
    }

    /**
     * The button stays enabled but becomes unclickable while the progress bar shows, until
     * showPrice makes it clickable again.
     */
    override fun setPriceHidden(isFromCache: Boolean) {
        binding?.let {
            val view = it.orderButton as OrderButton
            if (!isFromCache) {
                val fade = Fade()
                fade.setDuration(200L)
                TransitionManager.beginDelayedTransition(view, fade)
            }

            view.orderTextView.setVisibility(View.GONE)
            view.priceTextView.setVisibility(View.GONE)
            view.progressBar.setVisibility(View.VISIBLE)
            view.setEnabled(true)
            view.setClickable(false)

        }
    }

    override fun setAuctionVisible(isVisible: Boolean) {
        // The nullable cast plus ?. makes this a no-op when the order button is missing from the
        // binding.
        binding?.let { (it.orderButton as OrderButton?)?.setAuctionButtonVisible(isVisible) }
    }

    override fun setAuctionButtonEnabled(isEnabled: Boolean) {
        binding?.let { (it.orderButton as OrderButton?)?.setAuctionButtonEnabled(isEnabled) }
    }

    /**
     * A null or empty hint shows no hint at all; otherwise the hint is wrapped in the
     * order_button_hint template.
     */
    override fun setOrderButtonHint(hint: String?, isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_choose_tariff),
                    if (hint != null && hint.length > 0) button.context.getString(R.string.order_button_hint, hint) else null, isLoading)
        }
    }

    /**
     * This and the following set...ButtonState methods differ only in their label resource; each
     * passes no hint and forwards isLoading.
     */
    override fun setConfirmButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_book), null, isLoading)
        }
    }

    override fun setOrderButtonLoading(isLoading: Boolean) {
        binding?.let { (it.orderButton as OrderButton).showLoadingState(isLoading) }
    }

    override fun setSearchButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_choose_tariff), null, isLoading)
        }
    }

    override fun setCallButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_confirm), null, isLoading)
        }
    }

    override fun setDetailsButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_next), null, isLoading)
        }
    }

    override fun setCancelButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.call_button), null, isLoading)
        }
    }

    override fun setAcceptButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_searching), null, isLoading)
        }
    }

    override fun setRouteButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_update), null, isLoading)
        }
    }

    override fun setPaymentButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_place), null, isLoading)
        }
    }

    override fun setInsuranceButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_wait), null, isLoading)
        }
    }

    override fun setContinueButtonState(isLoading: Boolean) {
        binding?.let {
            val button = it.orderButton as OrderButton
            button.showPrice(button.context.getString(R.string.order_button_create), null, isLoading)
        }
    }

    override
    fun showTooltip(messageRes: Int, length: Int) {
        // If no context is attached, the tooltip stays null and the show call below is skipped.
        if (tooltip == null) {
            tooltip = context?.let {
                PriceInputDialog(it, MainOrderClickListener(this, 0), MainOrderLongClickListener(this, 0),
                        null)
            }
        }
        // The tooltip is shown for the service id currently held by ActiveServiceTracker.
        tooltip?.show(ActiveServiceTracker.currentServiceId, messageRes, length, false)
    }

    override
    /**
     * From this call until onFinished, the presenter's showPriceErrors stays false and any open
     * tooltip is closed.
     */
    fun onStarted() {
        presenter.showPriceErrors = false
        tooltip?.dismiss()
    }

    /**
     * Turns price errors back on, refreshes items, restarts the refresh and reapplies the auction
     * flag. It then recomputes the bottom inset, but only if the card has a positive height.
     */
    override fun onFinished() {
        val mainPresenter = presenter
        mainPresenter.showPriceErrors = true
        mainPresenter.updateItems()
        mainPresenter.startRefresh(true)
        mainPresenter.viewState.setAuctionVisible(mainPresenter.appFeatures.isAuctionEnabled)

        // Returns early when the view is gone or the card is not in the binding.
        val card = binding?.cardContent as CardView? ?: return
        val totalHeight = card.height
        if (totalHeight > 0) {
            updateBottomInset(card, totalHeight)
        }
    }

    override
    fun selectTariff(position: Int) {
        presenter.onItemClick(position)
    }

    fun updateBottomInset(view: CardView, totalHeight: Int) {
        // The inset subtracts the bottom content padding and the elevation, truncated to an int.
        // For example, a height of 300, padding of 16 and elevation of 4.5f give 300-16-4=280.
        val inset = totalHeight - view.contentPaddingBottom - view.cardElevation.toInt()
        // The activity is notified only when the value changes. A host that is not MainActivity
        // still has the value stored, but nothing is sent.
        if (bottomInset != inset) {
            bottomInset = inset
            (activity as? MainActivity)?.setBottomPadding(inset)
        }
    }

    override fun getBottomInset(): Int {
        return bottomInset
    }

    /**
     * This goes through the presenter's interactor, cast to its implementation, and passes true;
     * the inactive counterpart below passes false.
     */
    override fun setPreparingOrderActive() {
        (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).changeTrucksCount(true)
    }

    override fun setPreparingOrderInactive() {
        (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).changeTrucksCount(false)
    }

    override fun showOrderDelivery() {
        // The tag check stops a second dialog while one is visible; a tagged fragment that is not
        // visible does not block a new one.
        if (childFragmentManager.findFragmentByTag("orderDeliveryFragment")?.isVisible == true) return

        val orderDeliveryFragment = OrderDeliveryFragment()
        val fragmentManager: FragmentManager = childFragmentManager
        orderDeliveryFragment.show(fragmentManager, "orderDeliveryFragment")
    }

    override fun onTariffSelected(position: Int) {
        val preparingPresenter = presenter
        // Positions out of range give null and do nothing. Only FIXED_TARIFF items react, and they
        // throw ClassCastException if the view state is not a FixedTariffView.
        when (preparingPresenter.items.getOrNull(position)?.itemType) {
            CarouselItemType.FIXED_TARIFF -> {
                (preparingPresenter.viewState as FixedTariffView).showFixedTariffInfo()
            }
            else -> {}
        }
    }

    override fun onPriceRangeChanged(groupId: Int, id: Int) {
        // Both ids are passed on unchanged to the presenter.
        presenter.onCalculationClicked(groupId, id)
    }
}
