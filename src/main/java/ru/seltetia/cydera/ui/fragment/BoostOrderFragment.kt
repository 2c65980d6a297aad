/*
 * Shows a bottom-sheet dialog where the user raises the price of an order, either by typing a
 * price, tapping plus/minus or step chips, or accepting an acceleration offer. Constructor
 * arguments are turned into base, offer and maximum prices. onCreate hands the order data to the
 * presenter, or closes the dialog when there is no order. onStart and onStop start and stop the
 * presenter's orders and offers flows around the visible period. The chosen price and the
 * dismissal go back to the caller through forwardResult with the tags in the companion object.
 */
package ru.seltetia.cydera.ui.fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.BoostOrderPresenter
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.FullscreenProgressView
import ru.seltetia.cydera.ui.view.MMessageBox

import tgf.core.order.domain.entity.response.AccelerationOffer
import tgf.core.view.text.DigitInputEditText

import unnamed.AndroidUtils
import unnamed.AppComponent
import unnamed.BaseDialogFragment
import unnamed.BoostOrderClickListener
import unnamed.BaseResultFragment
import unnamed.BoostOrderView
import unnamed.CitySettingsCalculator
import unnamed.ComponentHolder
import unnamed.DensityUtils
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.DriversInteractor
import unnamed.trackFragment
import unnamed.OfferDialog
import unnamed.AccelerationOffersAdapter
import unnamed.PaymentType
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import unnamed.PriceChipAdapter
import unnamed.PriceFormatter
import unnamed.ViewFinder
import unnamed.SessionHolder
import unnamed.SpaceItemDecoration
import unnamed.TariffManager

/**
 * All arguments are copied into private properties below, so they stay as given for the fragment's
 * lifetime.
 */
class BoostOrderFragment(
    tariffId: Int,
    price: Int,
    totalPrice: Int,
    acceleration: Int,
    offersDiscount: Int,
    orderId: Long,
    firstPaymentType: PaymentType,
) : BaseResultFragment(), BoostOrderView {

    /**
     * A fragment built through this constructor gets orderId 0, so onCreate dismisses it at once.
     * This includes one the framework recreates this way.
     */
    constructor() : this(-1, 0, 0, 0, 0, 0L, PaymentType.UNKNOWN)

    /**
     * Holds the views only between a successful onCreateView and onDestroyView. Every view access
     * goes through ?., so presenter callbacks that arrive outside that window do nothing.
     */
    internal var binding: OfferDialog? = null
    private lateinit var orderAccelerationHelper: CitySettingsCalculator

    private lateinit var tariffsInteractor: TariffManager
    private lateinit var driversInteractor: DriversInteractor

    private var offersAdapter: AccelerationOffersAdapter? = null
    internal var priceAdapter: PriceChipAdapter? = null

    companion object {
        const val RESULT_TAG_BOOST_ORDER_DISMISSED = "RESULT_TAG_BOOST_ORDER_DISMISSED"
        const val RESULT_TAG_BOOST_ORDER_SET_PRICE = "RESULT_TAG_BOOST_ORDER_SET_PRICE"
        const val EXTRA_PRICE_INT = "EXTRA_PRICE_INT"
    }

    /**
     * The init block must stay above maxPrice. Kotlin runs initializers in declaration order, and
     * maxPrice reads orderAccelerationHelper, which would still be uninitialized lateinit if this
     * block came later.
     */
    init {
        val appComponent = ComponentHolder.getAppComponent()
        orderAccelerationHelper = appComponent.orderAccelerationHelperProvider.get() as CitySettingsCalculator
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        driversInteractor = appComponent.driversInteractorProvider.get() as DriversInteractor
    }

    /**
     * Injected by Moxy using the field list in the PresentersBinder. It is used from onCreate
     * onward.
     */
    @InjectPresenter
    lateinit var presenter: BoostOrderPresenter

    // An id of 0 means there is no order to boost
    private val orderId: Long? = if (orderId == 0L) null else orderId
    private val tariffId = tariffId
    private val price = price
    private val acceleration = acceleration
    /**
     * Example: price 500, acceleration 100, offersDiscount 20 give offersBasePrice 380 and
     * basePrice 400. A totalPrice of 550 gives totalBasePrice 450.
     */
    private val offersBasePrice = price - acceleration - offersDiscount
    internal val basePrice = price - acceleration
    private val totalBasePrice = totalPrice - acceleration
    private val firstPaymentType = firstPaymentType
    /**
     * The upper limit for any typed, stepped or chip price. If scaleByCityCoefficient returned 120
     * for basePrice 400, maxPrice would be 520.
     */
    internal val maxPrice = orderAccelerationHelper.scaleByCityCoefficient(basePrice) + basePrice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Presenter fields are filled only when an order exists. With a null orderId the presenter
        // keeps its own values and the dialog closes.
        orderId?.let {
            presenter.tariffId = tariffId
            presenter.orderId = it
            presenter.firstPaymentType = firstPaymentType
            presenter.totalBasePrice = totalBasePrice
        } ?: run { dismiss() }
    }

    /**
     * The sheet is expanded, skips the collapsed state, and has its peek height set to the full
     * screen height, so it opens fully.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        (dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        (dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        (dialog as? BottomSheetDialog)?.behavior?.isHideable = true
        (dialog as? BottomSheetDialog)?.behavior?.setPeekHeight(DensityUtils.getScreenSize(requireActivity()).y, false)
        val view = inflater.inflate(R.layout.offer_dialog, container, false)
        // missingId always holds the ID being looked up. The first null lookup leaves the run
        // block with that ID still set, and the code after the block uses it to name the missing
        // view. Subtitle and title are required but are not kept in the binding.
        var missingId = R.id.drag_handle
        run {
            ViewFinder.findChildViewById(view, R.id.drag_handle) as BottomSheetDragHandleView? ?: return@run
            missingId = R.id.progress
            val progressView = ViewFinder.findChildViewById(view, R.id.progress) as FullscreenProgressView? ?: return@run
            missingId = R.id.minus_button
            val minusButton = ViewFinder.findChildViewById(view, R.id.minus_button) as FontableTextView? ?: return@run
            missingId = R.id.plus_button
            val plusButton = ViewFinder.findChildViewById(view, R.id.plus_button) as FontableTextView? ?: return@run
            missingId = R.id.button
            val applyButton = ViewFinder.findChildViewById(view, R.id.button) as MaterialButton? ?: return@run
            missingId = R.id.price_container
            val priceContainer = ViewFinder.findChildViewById(view, R.id.price_container) as LinearLayout? ?: return@run
            missingId = R.id.price_input
            val priceInput = ViewFinder.findChildViewById(view, R.id.price_input) as DigitInputEditText? ?: return@run
            missingId = R.id.offers_list
            val offersList = ViewFinder.findChildViewById(view, R.id.offers_list) as RecyclerView? ?: return@run
            missingId = R.id.steps_list
            val stepsList = ViewFinder.findChildViewById(view, R.id.steps_list) as RecyclerView? ?: return@run
            missingId = R.id.boost_order_message_box
            val messageBox = ViewFinder.findChildViewById(view, R.id.boost_order_message_box) as MMessageBox? ?: return@run
            missingId = R.id.offers_divider
            val offersDivider = ViewFinder.findChildViewById(view, R.id.offers_divider) ?: return@run
            missingId = R.id.offers_title
            val offersTitle = ViewFinder.findChildViewById(view, R.id.offers_title) as FontableTextView? ?: return@run
            missingId = R.id.price_input_layout
            val priceInputLayout = ViewFinder.findChildViewById(view, R.id.price_input_layout) as TextInputLayout? ?: return@run
            missingId = R.id.boost_order_hint_text
            val hintText = ViewFinder.findChildViewById(view, R.id.boost_order_hint_text) as FontableTextView? ?: return@run
            missingId = R.id.subtitle
            ViewFinder.findChildViewById(view, R.id.subtitle) as FontableTextView? ?: return@run
            missingId = R.id.title
            ViewFinder.findChildViewById(view, R.id.title) as FontableTextView? ?: return@run
            // The layout's root must be a FrameLayout, or this cast throws.
            val root = view as FrameLayout
            binding = OfferDialog(
                root, progressView, minusButton, plusButton, applyButton, priceContainer, priceInput,
                offersList, stepsList, messageBox, offersDivider, offersTitle, priceInputLayout, hintText,
            )
            return root
        }
        // Reached only when some lookup above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getTheme(): Int {
        return R.style.RoundedBottomSheetDialogTheme
    }

    override fun onCancel(dialog: DialogInterface) {
        binding?.priceInput?.let { AndroidUtils.hideKeyboard(it) }
        super.onCancel(dialog)
    }

    /**
     * Runs on every dismissal, including the one in onPriceAccepted. So after a price is accepted
     * the caller receives SET_PRICE first and then DISMISSED.
     */
    override fun onDismiss(dialog: DialogInterface) {
        binding?.priceInput?.let { AndroidUtils.hideKeyboard(it) }
        super.onDismiss(dialog)
        forwardResult(null, RESULT_TAG_BOOST_ORDER_DISMISSED, true)
    }

    override fun onStart() {
        super.onStart()
        val presenter = presenter
        // Cancelling the previous offers job first keeps a repeated onStart from collecting offers
        // twice.
        presenter.offersJob?.cancel(null)
        val ordersJob = presenter.ordersJob
        // The orders collector is started again only if it was never started or has already
        // finished.
        if (ordersJob == null || !ordersJob.isActive) {
            presenter.ordersJob = presenter.activeOrdersInteractor.ordersState
                .onEach(presenter::onOrdersChanged)
                .launchIn(presenter.presenterScope)
        }
        // Only entries for this order are passed on. A map without this orderId emits nothing.
        presenter.orderId?.let { orderId ->
            presenter.offersJob = presenter.orderAccelerationInteractor.accelerationOffers
                .mapNotNull { it[orderId] }
                .onEach(presenter::onAccelerationOffersChanged)
                .launchIn(presenter.presenterScope)
            // The "BoostOrder" tag must match the stopOffersWatcher call in onStop.
            presenter.orderAccelerationInteractor.startOffersWatcher(orderId, "BoostOrder")
        }
        // Offers are loaded again on every start, as well as being watched.
        presenter.orderId?.let { orderId ->
            presenter.presenterScope.launch { presenter.loadOffers(orderId) }
        }
    }

    override fun onStop() {
        super.onStop()
        val presenter = presenter
        // Both jobs are cancelled on stop, so no presenter callback is collected while the dialog
        // is not visible.
        presenter.offersJob?.cancel(null)
        presenter.ordersJob?.cancel(null)
        // This mirrors the null check in onStart, so the watcher is stopped only when it was
        // started.
        if (presenter.orderId != null) {
            presenter.orderAccelerationInteractor.stopOffersWatcher("BoostOrder")
        }
    }

    override fun hideProgress() {
        binding?.progressView?.hide()
    }

    override fun showProgress() {
        binding?.progressView?.show(R.string.processing_request)
    }

    override fun showErrorMessage(errorMessage: String?) {
        val context = context ?: return
        // A null or empty message falls back to the generic server error text. Without a context
        // nothing is shown.
        val message = if (errorMessage.isNullOrEmpty()) getString(R.string.server_error) else errorMessage
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onPriceAccepted(requestPrice: Int) {
        val bundle = Bundle()
        bundle.putInt(EXTRA_PRICE_INT, requestPrice)
        forwardResult(bundle, RESULT_TAG_BOOST_ORDER_SET_PRICE, true)
        dismiss()
    }

    /**
     * An empty list hides the list, its divider and its title together. The adapter's items are
     * replaced wholesale; before onViewCreated the adapter is null and the offers are dropped.
     */
    override fun showOffers(offers: List<AccelerationOffer>) {
        val isEmpty = offers.isEmpty()
        binding?.offersList?.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        binding?.offersDivider?.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        binding?.offersTitle?.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        offersAdapter?.let { adapter ->
            adapter.items.clear()
            adapter.items.addAll(offers)
            adapter.notifyDataSetChanged()
        }
    }

    override fun hideMessage() {
        binding?.messageBox?.hide()
    }

    override fun showConnectionError() {
        binding?.offersList?.visibility = View.GONE
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    fun showError(error: String?) {
        val showError = error != null
        val current = binding
        // The animated transition runs only when the error state switches on or off. Changing one
        // error text to another just replaces the text.
        if (current == null || current.priceInputLayout.isErrorEnabled != showError) {
            if (current != null) {
                val transition: Transition = AutoTransition()
                transition.duration = 200L
                TransitionManager.beginDelayedTransition(current.priceContainer, transition)
            }
            binding?.priceInputLayout?.isErrorEnabled = showError
        }
        // Passing null clears the text as well as disabling the error.
        binding?.priceInputLayout?.error = error
    }

    fun changePrice(value: Int) {
        val current = binding?.priceInput?.price ?: -1
        // With no binding the fallback -1 ends the method, and an input reporting -1 is treated
        // the same way.
        if (current == -1) return
        // Example with basePrice 400, maxPrice 520 and step 50: 380+50 gives 430 and is kept.
        // 300+50 is below base, so it becomes 450. 420-50 is clamped to 400. 500+50 is capped at
        // 520.
        var result = current + value
        if (value > 0) {
            if (result < basePrice) {
                result = basePrice + value
            }
        } else {
            if (result < basePrice) {
                result = basePrice
            }
        }
        binding?.priceInput?.price = minOf(result, maxPrice)
        binding?.priceInput?.setTextSelection(true)
    }

    fun focusPriceInput() {
        binding?.let { AndroidUtils.showKeyboard(it.priceInput) }
        binding?.priceInput?.setTextSelection(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // step and chipStep come from the same call, so the plus/minus step equals the chip
        // spacing.
        val step = orderAccelerationHelper.minimumStepFor(basePrice)
        val chipStep = orderAccelerationHelper.minimumStepFor(basePrice)
        val maxAcceleration = orderAccelerationHelper.scaleByCityCoefficient(basePrice)

        // Acceleration amounts offered as chips, capped by the largest allowed acceleration
        val availableSteps = (0 until 20)
            .map { it * chipStep + chipStep }
            .filter { it <= maxAcceleration }

        // Tapping a chip sets the price to basePrice plus that chip's amount, then focuses the
        // input with its text selected.
        priceAdapter = PriceChipAdapter(view.context, availableSteps) { chipAcceleration ->
            binding?.priceInput?.price = basePrice + chipAcceleration
            focusPriceInput()
        }
        binding?.stepsList?.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        binding?.stepsList?.adapter = priceAdapter
        binding?.stepsList?.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(8f)))
        (binding?.stepsList?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Offer rows are priced from offersBasePrice, and accepting one goes straight to the
        // presenter.
        offersAdapter = AccelerationOffersAdapter(
            view.context, tariffId, tariffsInteractor, driversInteractor, offersBasePrice,
            presenter::acceptOffer
        )
        binding?.offersList?.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        binding?.offersList?.adapter = offersAdapter
        binding?.offersList?.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(8f)))

        binding?.messageBox?.onActionClickListener = { presenter.onRetryClick() }

        binding?.priceInput?.setHint("0")
        // Precision and suffix come from the cached currency of the current city. If either cannot
        // be found, precision is 0 and the suffix is empty.
        binding?.let { views ->
            val currencyId = SessionHolder.citySettings?.getCurrentCity()?.currencyId ?: 0
            val settings = SessionHolder.citySettings?.loadFromCache()
            val currency = settings?.currencies?.firstOrNull { it.id == currencyId }
            views.priceInput.setPrecision(currency?.precision ?: 0)
        }
        binding?.let { views ->
            val currencyId = SessionHolder.citySettings?.getCurrentCity()?.currencyId ?: 0
            val settings = SessionHolder.citySettings?.loadFromCache()
            val currency = settings?.currencies?.firstOrNull { it.id == currencyId }
            views.priceInput.suffix = currency?.symbol ?: ""
        }
        // Any edit clears a shown price error.
        binding?.priceInput?.setOnValueChangedListener { showError(null) }
        // The input starts at the full price, acceleration included.
        binding?.priceInput?.setPrice(price)

        binding?.let { AndroidUtils.showKeyboard(it.priceInput) }

        // Marks the chip equal to the current acceleration and redraws the old and new selected
        // rows. If the acceleration is not among the chips, indexOf gives -1 and no chip is
        // selected.
        priceAdapter?.let { adapter ->
            val previous = adapter.selectedPosition
            val selected = adapter.prices.indexOf(acceleration)
            adapter.selectedPosition = selected
            if (previous >= 0) {
                adapter.notifyItemChanged(previous)
            }
            if (selected >= 0) {
                adapter.notifyItemChanged(selected)
            }
        }

        val index = availableSteps.indexOf(acceleration)
        if (index != -1) {
            // Any exception from the scroll is discarded.
            runCatching { binding?.stepsList?.scrollToPosition(index) }
        }

        // Plus and minus use the same listener type with the same step, told apart only by the
        // last argument. Their labels show the step, for example +50 and -50.
        binding?.plusButton?.setOnClickListener(BoostOrderClickListener(this, step, 0))
        binding?.minusButton?.setOnClickListener(BoostOrderClickListener(this, step, 1))
        binding?.plusButton?.text = "+$step"
        binding?.minusButton?.text = "-$step"
        // Without a binding the presenter receives -1 as the price.
        binding?.applyButton?.setOnClickListener { presenter.applyPrice(binding?.priceInput?.price ?: -1) }

        // The hint shows basePrice, the order price without any acceleration, formatted for this
        // tariff.
        binding?.hintText?.text = view.context.getString(
            R.string.boost_cancel,
            PriceFormatter(view.context, basePrice, tariffId).format(),
        )
    }
}
