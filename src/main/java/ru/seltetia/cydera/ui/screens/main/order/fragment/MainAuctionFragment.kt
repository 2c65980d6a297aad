/*
 * Runs the auction price step of the order sheet. It shows a price field with minus and plus
 * buttons, a seek bar, a suggested-price line, a two-column options grid and one action button.
 * The Moxy-injected MainAuctionPresenter drives the screen through the view methods here: it shows
 * prices and loading, sets button labels and reports errors. User input goes back through listener
 * objects that are built with this fragment and an index. onCreate must fill the lateinit
 * dependencies before any override getter is read. The view binding exists only from onCreateView
 * to onDestroyView, so view access checks it for null first.
 */
package ru.seltetia.cydera.ui.screens.main.order.fragment

import ru.seltetia.cydera.R
import unnamed.OrderSettingsItem
import unnamed.trackFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.mvp.MainAuctionPresenter
import ru.seltetia.cydera.ui.view.DotProgressBar
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.core.view.text.DigitInputEditText
import unnamed.getStatusText
import unnamed.AndroidUtils
import unnamed.AppComponent
import unnamed.AuctionBinding
import unnamed.AuctionClickListener
import unnamed.AuctionFragmentView
import unnamed.AuctionLongClickListener
import androidx.transition.AutoTransition
import unnamed.BaseOrderFragment
import unnamed.AccessibilityAnnouncer
import unnamed.CarouselItemType
import unnamed.CitySettingsManager
import unnamed.ComponentHolder
import unnamed.ContentListener
import unnamed.CoroutineJob
import kotlinx.coroutines.CoroutineScope
import unnamed.CoroutineScopes
import unnamed.Country
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.DriverHelpType
import unnamed.DurationFormatter
import unnamed.FixedTariffView
import unnamed.GeneralHelpers
import unnamed.LayoutChangeListener
import unnamed.MappingFunction
import unnamed.OptionsInteractor
import unnamed.PaymentTextFormatter
import unnamed.PaymentType
import unnamed.FindAddressRouter
import unnamed.DriverInfoLoader
import unnamed.PhoneTextWatcher
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.AmountFormatter
import unnamed.PriceListener
import unnamed.PriceRangeCalculator
import unnamed.PriceFormatter
import unnamed.PromoInteractor
import unnamed.QuoteBase
import unnamed.RecyclerAdapter
import unnamed.SeekBarListener
import unnamed.SpacingDecoration
import unnamed.SpanSizeListener
import unnamed.TariffManager
import unnamed.TouchListener
import unnamed.UiMessageHandler
import unnamed.VehicleType
import unnamed.ViewFinder
import androidx.transition.Transition
import androidx.transition.TransitionManager
import unnamed.ViewUtils
import unnamed.WindowInsetsPaddingHandler

class MainAuctionFragment : BaseOrderFragment<MainAuctionPresenter, AuctionFragmentView>(), AuctionFragmentView, ContentListener,
        PriceListener {

    /**
     * Used only by showPrice to turn the city id and the quoted amount into priceRange.
     */
    lateinit var auctionOrderHelper: PriceRangeCalculator

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var tariffsInteractor: TariffManager

    lateinit var promoInteractor: PromoInteractor

    lateinit var priceFormat: AmountFormatter

    lateinit var optionsInteractor: OptionsInteractor

    lateinit var gfCallUtils: FindAddressRouter

    lateinit var citySettingsInteractor: CitySettingsManager

    /**
     * Non-null only after onCreateView found every required child, and set back to null in
     * onDestroyView.
     */
    var binding: AuctionBinding? = null
    var optionsAdapter: RecyclerAdapter? = null
    var tariffPriceHelper: AccessibilityAnnouncer? = null
    var sheetState: CoroutineJob? = null
    val disposables: CoroutineScope = CoroutineScopes.create()
    var updatingPrice = false

    /**
     * Starts at -1 before the sheet is measured. getBottomInset reports this value until
     * updateSheetOffset stores a real one.
     */
    var currentSheetOffset = -1
    /**
     * Starts as the widest range, 0 to Int.MAX_VALUE, and is replaced on every showPrice.
     * updateSeekBarProgress maps the entered price onto it.
     */
    var priceRange = IntRange(0, Int.MAX_VALUE)

    val handler: Handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 7))

    @InjectPresenter
    lateinit var presenter: MainAuctionPresenter

    /**
     * These overrides expose the lateinit fields to the base class, so reading any of them before
     * onCreate throws UninitializedPropertyAccessException.
     */
    override val router: FindAddressRouter
        get() = gfCallUtils

    override val orderInteractor: PreparingOrderInteractor
        get() = preparingOrderInteractor

    override val cityProvider: OptionsInteractor
        get() = optionsInteractor

    override val priceFormatter: AmountFormatter
        get() = priceFormat

    override val preferences: TariffManager
        get() = tariffsInteractor

    override val countryCodes: PromoInteractor
        get() = promoInteractor

    val sheetOffset: Int
        get() = currentSheetOffset

    override fun getBottomInset(): Int = sheetOffset

    /**
     * Resolves every dependency from the application component before the view is created. The
     * override getters and priceStep rely on these fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        auctionOrderHelper = appComponent.unaryBinding18.get() as PriceRangeCalculator
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        promoInteractor = appComponent.promoInteractorProvider.get() as PromoInteractor
        priceFormat = appComponent.priceFormatProvider.get() as AmountFormatter
        appComponent.cityTimeZoneProviderProvider.get()
        optionsInteractor = appComponent.optionsInteractorProvider.get() as OptionsInteractor
        // The router is built here from the driver info loader and the config repository, not
        // taken from a provider.
        gfCallUtils = FindAddressRouter(appComponent.driverInfoLoader.get() as DriverInfoLoader, appComponent.configRepository.get())
        citySettingsInteractor = appComponent.citySettingsInteractorProvider.get() as CitySettingsManager
        appComponent.truckSettingsInteractorProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        // The view is inflated with attachToRoot false, and the inflated root is what this method
        // returns to the fragment manager.
        val root = inflater.inflate(R.layout.fragment_main_auction, container, false)
        // Every required child is looked up; the first missing one is reported by its resource name
        var id = R.id.main_auction_view
        // id is updated before each lookup, so any return@run leaves the block with the missing
        // child's id and falls through to the throw below. A complete lookup returns from
        // onCreateView inside the block.
        run {
            if (ViewFinder.findById(root, id) as FontableTextView? == null) return@run
            id = R.id.main_auction_fontable_text_view
            if (ViewFinder.findById(root, id) as FontableTextView? == null) return@run
            id = R.id.minus_button
            val firstStepButton = ViewFinder.findById(root, id) as ImageView? ?: return@run
            id = R.id.plus_button
            val secondStepButton = ViewFinder.findById(root, id) as ImageView? ?: return@run
            id = R.id.price_input
            val priceInput = ViewFinder.findById(root, id) as DigitInputEditText? ?: return@run
            id = R.id.order_button
            val actionButton = ViewFinder.findById(root, id) as MaterialButton? ?: return@run
            id = R.id.order_options_first_text
            if (ViewFinder.findById(root, id) as ConstraintLayout? == null) return@run
            // The root must be a CardView, or the cast throws ClassCastException instead of the
            // missing-view error.
            val card = root as CardView
            id = R.id.main_auction_recycler_view
            val optionsList = ViewFinder.findById(root, id) as RecyclerView? ?: return@run
            id = R.id.progress_view
            val priceProgress = ViewFinder.findById(root, id) as DotProgressBar? ?: return@run
            id = R.id.main_auction_price_seek_bar
            val priceSeekBar = ViewFinder.findById(root, id) as AppCompatSeekBar? ?: return@run
            id = R.id.price_input_layout
            val priceInputLayout = ViewFinder.findById(root, id) as TextInputLayout? ?: return@run
            id = R.id.main_auction_fontable_text_view_561
            if (ViewFinder.findById(root, id) as FontableTextView? == null) return@run
            id = R.id.main_auction_fontable_text_view_562
            if (ViewFinder.findById(root, id) as FontableTextView? == null) return@run
            id = R.id.suggested_price_text
            val suggestedPriceText = ViewFinder.findById(root, id) as FontableTextView? ?: return@run
            // The same CardView is passed as both the root and the card of the binding.
            binding = AuctionBinding(card, firstStepButton, secondStepButton, priceInput, actionButton, card,
                    optionsList, priceProgress, priceSeekBar, priceInputLayout, suggestedPriceText)

            // Options are shown in two columns, and SpanSizeListener decides how many columns each
            // item spans.
            val gridLayoutManager = GridLayoutManager(inflater.context, 2)
            gridLayoutManager.spanSizeLookup = SpanSizeListener(this, 0)
            tariffPriceHelper = AccessibilityAnnouncer(inflater.context)
            optionsAdapter = RecyclerAdapter(inflater.context, this)
            binding?.let {
                (it.optionsList as RecyclerView).layoutManager = gridLayoutManager
            }
            binding?.let {
                (it.optionsList as RecyclerView).adapter = optionsAdapter
            }
            binding?.let {
                (it.optionsList as RecyclerView).addItemDecoration(SpacingDecoration(inflater.context))
            }
            // When the animator is a SimpleItemAnimator, change animations are switched off
            // so that updated items are not animated.
            val itemAnimator = binding?.let { (it.optionsList as RecyclerView).itemAnimator } as? SimpleItemAnimator
            if (itemAnimator != null) {
                itemAnimator.supportsChangeAnimations = false
            }
            // The index given with each listener tells it which control it serves: 0 for the
            // action button, 1 for minus, 2 for plus and 3 for the suggested price.
            binding?.let {
                (it.actionButton as MaterialButton).setOnClickListener(AuctionClickListener(this, 0))
            }
            binding?.let {
                (it.firstStepButton as ImageView).setOnClickListener(AuctionClickListener(this, 1))
            }
            binding?.let {
                (it.secondStepButton as ImageView).setOnClickListener(AuctionClickListener(this, 2))
            }
            // The step buttons also get long-click and touch listeners, indexed 0 for minus and 1
            // for plus.
            binding?.let {
                (it.firstStepButton as ImageView).setOnLongClickListener(AuctionLongClickListener(this, 0))
            }
            binding?.let {
                (it.secondStepButton as ImageView).setOnLongClickListener(AuctionLongClickListener(this, 1))
            }
            binding?.let {
                (it.firstStepButton as ImageView).setOnTouchListener(TouchListener(this, 0))
            }
            binding?.let {
                (it.secondStepButton as ImageView).setOnTouchListener(TouchListener(this, 1))
            }
            // Layout changes of the card are reported to a listener that holds this fragment.
            binding?.let {
                (it.card as CardView?)?.addOnLayoutChangeListener(LayoutChangeListener(this, 1))
            }
            binding?.let {
                (it.root as CardView?)?.let { rootCard ->
                    ViewUtils.setInsetsListener(rootCard, WindowInsetsPaddingHandler(this, 21))
                }
            }
            // Each edit of the price field goes to a text watcher that holds this fragment.
            binding?.let {
                (it.priceInput as DigitInputEditText).addTextChangedListener(PhoneTextWatcher(this, 5))
            }
            binding?.let {
                (it.priceSeekBar as AppCompatSeekBar).setOnSeekBarChangeListener(SeekBarListener(this, 1))
            }

            binding?.let {
                (it.suggestedPriceText as FontableTextView).setOnClickListener(AuctionClickListener(this, 3))
            }
            // The suggested-price line shows "..." until showPrice writes the formatted amount.
            binding?.let {
                (it.suggestedPriceText as FontableTextView).text = getString(R.string.chat_translate_subtitle, "...")
            }
            return binding?.let { it.root as CardView }
        }
        // Reached only when a lookup returned null, with id naming that child.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After the binding is cleared, late presenter calls fall through the null checks and
        // touch no destroyed views.
        binding = null
    }

    /**
     * Price errors stay hidden from onStarted until onFinished turns them back on.
     */
    override fun onStarted() {
        getOrderPresenter().showPriceErrors = false
    }

    /**
     * Re-enables price errors and resyncs the price state. The sheet offset is reported only if
     * the card is already laid out, since an unmeasured card has height 0.
     */
    override fun onFinished() {
        val orderPresenter = getOrderPresenter()
        orderPresenter.showPriceErrors = true
        orderPresenter.syncViewPriceState(true)
        binding?.let {
            val cardView = it.card as CardView?
            if (cardView != null) {
                val height = cardView.height
                if (height > 0) {
                    updateSheetOffset(cardView, height)
                }
            }
        }
    }

    /**
     * A null text clears the error and disables it, and a non-null text enables and shows it. A
     * 200 ms AutoTransition on the root card animates the resulting layout change.
     */
    fun setPriceError(text: String?) {
        binding?.let {
            val rootCard = it.root as CardView?
            if (rootCard != null) {
                val transition: Transition = AutoTransition()
                transition.setDuration(200L)
                TransitionManager.beginDelayedTransition(rootCard, transition)
            }
        }
        binding?.let {
            (it.priceInputLayout as TextInputLayout).isErrorEnabled = text != null
        }
        binding?.let {
            (it.priceInputLayout as TextInputLayout).error = text
        }
    }

    /**
     * Returns -1 when there is no view. stepPrice treats that value as an empty field.
     */
    fun readPrice(): Int {
        if (binding != null && binding!!.priceInput != null) {
            return (binding!!.priceInput as DigitInputEditText).price
        }
        return -1
    }

    /**
     * Always writes the price. When accessibility is on, it also rebuilds the action button's
     * spoken order summary, one line per fact.
     */
    fun updatePrice(price: Int) {
        binding?.let {
            (it.priceInput as DigitInputEditText).setPrice(price)
        }
        if (tariffPriceHelper != null && tariffPriceHelper!!.isAccessibilityEnabled()) {
            // When the fragment is detached, the price is still written but the description is
            // left as it was.
            val context = context ?: return
            // Spoken description of the whole order for the action button
            val label: String? =
                    tariffPriceHelper?.let {
                        val order = PreparingOrderInteractorImpl.bookingState
                        val text = ArrayList<String>()
                        text.add(context.getString(R.string.order_line_price, PriceFormatter(context, price).format()))
                        // With three points, index 0 gets order_line_to, index 1 gets
                        // order_line_payment and index 2 gets order_line_from. A single point
                        // takes only the first branch.
                        val pointsCount = order.allAddresses().size
                        order.allAddresses().forEachIndexed { index, point ->
                            if (index == 0) {
                                text.add(context.getString(R.string.order_line_to, point.getStatusText()))
                            } else if (index == pointsCount - 1) {
                                text.add(context.getString(R.string.order_line_from, point.getStatusText()))
                            } else {
                                text.add(context.getString(R.string.order_line_payment, point.getStatusText()))
                            }
                        }
                        val paymentText = PaymentTextFormatter.paymentInfoShortName(context, order.payment)
                        val additionalPaymentText = order.secondPayment
                        // The second payment is appended after " + " only when it exists and its
                        // type is not UNKNOWN. Otherwise the first payment's short name is used
                        // alone.
                        text.add(context.getString(R.string.order_line_payment_method, when (additionalPaymentText != null && additionalPaymentText.type() != PaymentType.UNKNOWN) {
                            true -> GeneralHelpers.joinThree(paymentText, " + ", PaymentTextFormatter.paymentInfoShortName(context, additionalPaymentText))
                            false -> paymentText
                        }))
                        // The tariff name is added only when the tariff id resolves.
                        preferences.getTariff(order.tariff.id)?.let { tariff -> text.add(tariff.name()) }

                        if (order.options.selected.isNotEmpty()) {
                            // Option ids that do not resolve for the tariff's city are dropped.
                            // The line is added only if some names remain.
                            val additionalOptions = order.options.allOptionIds()
                                    .mapNotNull { cityProvider.findOption(it, order.tariff.cityId(), true) }
                                    .joinToString(", ") { it.name }
                            if (additionalOptions.length > 0) {
                                text.add(context.getString(R.string.add_favorite_address, additionalOptions))
                            }
                        }
                        // Cargo lines appear only for GRUZ vehicles. Loading time is added when it
                        // is above 0. DRIVER_HELP adds one fixed line, other help types add a
                        // plural count when the count is above 0, and NO adds nothing.
                        if (order.tariff.serviceType().vehicleType == VehicleType.GRUZ) {
                            val loadingTimeMinutes = order.loaders.loadingTimeMinutes
                            if (loadingTimeMinutes > 0) {
                                text.add(context.getString(R.string.order_line_loading_time, DurationFormatter.formatDuration(context, loadingTimeMinutes)))
                            }

                            val loaders = order.loaders
                            if (loaders.helpType != DriverHelpType.NO) {
                                if (loaders.helpType == DriverHelpType.DRIVER_HELP) {
                                    text.add(context.getString(R.string.loaders_needed_text))
                                } else if (loaders.loadersCount > 0) {
                                    val loadersCount = order.loaders.loadersCount
                                    text.add(context.resources.getQuantityString(R.plurals.loaders_count, loadersCount, loadersCount))
                                }
                            }
                        }
                        text.joinToString("\n")
                    }
            // An empty summary clears the description instead of setting an empty one.
            binding?.let {
                (it.actionButton as MaterialButton).contentDescription = if (label?.isEmpty() == false) label else null
            }
        }
    }

    /**
     * The offset is the height minus the bottom content padding and the truncated elevation. For
     * example, 600 - 24 - 8.5 gives 600 - 24 - 8 = 568. The activity is told only when the value
     * changes, and only if it is a MainActivity.
     */
    fun updateSheetOffset(sheet: CardView, newHeight: Int) {
        val offset = newHeight - sheet.contentPaddingBottom - sheet.cardElevation.toInt()
        if (currentSheetOffset != offset) {
            currentSheetOffset = offset
            (activity as? MainActivity)?.setBottomPadding(offset)
        }
    }

    /**
     * Uses the step of the city's tariff, or 10 when the city has no tariff.
     */
    val priceStep: Int
        get() {
            val priceTariff = citySettingsInteractor.getTariffForCity((orderInteractor as PreparingOrderInteractorImpl).cityId)
            return priceTariff?.priceStep ?: 10
        }

    override fun getOrderPresenter(): MainAuctionPresenter = presenter
    override fun clearPriceInput() {
        binding?.let {
            (it.priceInput as DigitInputEditText).setText("")
        }
    }
    /**
     * showPriceLoading, showPrice and hidePriceLoading switch between the suggested-price line and
     * the progress dots. Only showPrice makes the text visible.
     */
    override fun showPriceLoading(byButton: Boolean) {
        binding?.let {
            (it.suggestedPriceText as FontableTextView).setVisibility(View.GONE)
        }
        binding?.let {
            (it.priceProgress as DotProgressBar).setVisibility(View.VISIBLE)
        }
    }
    override fun setOrderItems(options: List<OrderSettingsItem>) {
        optionsAdapter?.setItems(options.toMutableList<OrderSettingsItem?>())
    }
    /**
     * The currency's callingCode sets the field's precision and its icon becomes the suffix, with
     * a hint of "0".
     */
    override fun setCurrency(currency: Country) {
        (binding?.priceInput as DigitInputEditText?)?.apply {
            setPrecision(currency.callingCode)
            suffix = currency.icon
            hint = "0"
        }
    }
    /**
     * Each of these label setters writes one fixed string resource to the action button. The
     * resource, not the method name, decides the shown text.
     */
    override fun setBidButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.order_button_book)
        }
    }
    override fun setSubmitButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.order_button_confirm)
        }
    }
    override fun setConfirmButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.order_button_next)
        }
    }
    override fun setRetryButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.call_button)
        }
    }
    override fun setPrimaryButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.order_button_searching)
        }
    }
    override fun setBackButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.order_button_update)
        }
    }
    override fun setRaiseButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.order_button_place)
        }
    }
    override fun setNextButtonText(byButton: Boolean) {
        binding?.let {
            val button = it.actionButton as MaterialButton
            button.text = button.context.getString(R.string.order_button_create)
        }
    }
    override fun selectTariff(tariffId: Int) {
        getOrderPresenter().onItemClick(tariffId)
    }
    /**
     * priceRange is recomputed first, so later seek bar updates use the new quote's range.
     * requireContext throws if the fragment is detached.
     */
    override fun showPrice(price: QuoteBase, byButton: Boolean) {
        priceRange = auctionOrderHelper.getRoundedRange((orderInteractor as PreparingOrderInteractorImpl).cityId, price.amountScale)

        binding?.let {
            (it.suggestedPriceText as FontableTextView).setVisibility(View.VISIBLE)
        }
        val priceText = requireContext().let {
            PriceFormatter(it, price.amountScale).format()
        }
        binding?.let {
            (it.suggestedPriceText as FontableTextView).text = getString(R.string.suggested_price, priceText)
        }
        binding?.let {
            (it.priceProgress as DotProgressBar).setVisibility(View.GONE)
        }
    }
    /**
     * Hiding and showing loading call changeTrucksCount on the interactor with false and true
     * respectively.
     */
    override fun hideLoading() {
        (orderInteractor as PreparingOrderInteractorImpl).changeTrucksCount(false)
    }

    override fun showLoading() {
        (orderInteractor as PreparingOrderInteractorImpl).changeTrucksCount(true)
    }
    override fun hidePriceLoading(byButton: Boolean) {
        binding?.let {
            (it.suggestedPriceText as FontableTextView).setVisibility(View.GONE)
        }
        binding?.let {
            (it.priceProgress as DotProgressBar).setVisibility(View.GONE)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val orderPresenter = getOrderPresenter()
        if (requestCode == 2714 && resultCode == Activity.RESULT_OK) {
            // The auction rules were accepted (AuctionRulesActivity returns OK only then): the
            // readiness check runs again with the agreement known. Any other result is ignored.
            orderPresenter.isOrderAllowed = true
            orderPresenter.checkOrderReadiness()
        }
    }
    override fun onPriceRangeChanged(min: Int, max: Int) {
        getOrderPresenter().onCalculationClicked(min, max)
    }
    /**
     * Only an item of type FIXED_TARIFF triggers the presenter's view state. A position out of
     * range yields null, and nothing happens.
     */
    override fun onTariffSelected(position: Int) {
        val orderPresenter = getOrderPresenter()
        val option = orderPresenter.items.getOrNull(position)
        if (option?.itemType == CarouselItemType.FIXED_TARIFF) {
            (orderPresenter.viewState as FixedTariffView).onFixedTariffSelected()
        }
    }
    /**
     * An empty field falls back to the presenter's orderCount. If that is negative too, the price
     * is left unchanged. The result never goes below 0: 30 with a step of -50 gives -20, which is
     * written as 0. setTextSelection(false) runs in every case.
     */
    fun stepPrice(step: Int) {
        var price = readPrice()
        if (price == -1) {
            price = getOrderPresenter().orderCount
        }
        if (price >= 0) {
            price += step
            updatePrice(if (price >= 0) price else 0)
        }
        binding?.let {
            (it.priceInput as DigitInputEditText).setTextSelection(false)
        }
    }

    /**
     * Shows the keyboard for the price field, then calls setTextSelection(true) on it.
     */
    fun focusPriceInput() {
        binding?.let {
            AndroidUtils.showKeyboard(it.priceInput as DigitInputEditText)
        }
        binding?.let {
            (it.priceInput as DigitInputEditText).setTextSelection(true)
        }
    }

    companion object {
        @JvmStatic
        fun updateSeekBarProgress(mainFragment: MainAuctionFragment) {
            var progress = 0
            var position = mainFragment.readPrice()
            if (position <= 0) {
                progress = 0
            } else if (position >= mainFragment.priceRange.last) {
                progress = 100
            } else if (position > mainFragment.priceRange.first) {
                progress = ((position - mainFragment.priceRange.first) / (mainFragment.priceRange.last - mainFragment.priceRange.first).toDouble() * 100).toInt()
            }
            if (mainFragment.binding != null) {
                (mainFragment.binding!!.priceSeekBar as AppCompatSeekBar).progress = progress
            }
        }
    }
}
