/*
 * Runs the main order screen. It shows a grid list of order sections and an order button inside a
 * card, and it carries out the view calls that MainOrderPresenter makes. The presenter pushes
 * prices, sections and dialogs here through the view methods. Taps on list items open activities
 * or MainActivity dialogs, and taps on the button go back to the presenter. onCreateView must run
 * first, because it creates the adapter, the button, the dialogs' helpers and the processors that
 * later calls use. onResumeFragment subscribes the presenter to PriceService, and onViewDetached
 * unsubscribes it. One alertDialog field is shared by two kinds of cancel dialog, and
 * cardBottomOffset caches the margin that is passed to MainActivity.
 */
package ru.seltetia.cydera.ui.fragment.main

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import java.util.ArrayList
import java.util.Locale

import moxy.presenter.InjectPresenter

import org.json.JSONObject

import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.main.MainOrderPresenter
import ru.seltetia.cydera.ui.activities.MainActivity
import ru.seltetia.cydera.ui.activities.OrderDetailsActivity
import ru.seltetia.cydera.ui.activities.OrderPaymentActivity
import ru.seltetia.cydera.ui.activities.OrderTimeOfArrivalActivity
import ru.seltetia.cydera.ui.activities.OrdersHistoryActivity
import ru.seltetia.cydera.ui.activities.RadarActivity
import ru.seltetia.cydera.ui.activities.rules.AuctionRulesActivity
import ru.seltetia.cydera.ui.view.main.OrderButton
import ru.seltetia.cydera.work_data.ErrorProcessor
import ru.seltetia.cydera.work_data.controller.PaymentUIProcessor

import unnamed.AuctionOrder
import unnamed.SpannableTextBuilder
import unnamed.AppContainer
import unnamed.AuctionRulesStore
import unnamed.Holidays
import unnamed.FeatureFlags
import unnamed.AddressFormatter
import unnamed.OrderState
import unnamed.PriceFormatter
import unnamed.DialogFactory
import unnamed.DialogType
import unnamed.OrderView
import unnamed.AppBrand
import unnamed.ScheduleChecker
import unnamed.AndroidUtils
import unnamed.FadeTransition
import unnamed.ItemDividerDecoration
import unnamed.TaximeterType
import unnamed.NumberPickerDialog
import unnamed.AppAlertDialog
import unnamed.PaymentProcessor
import unnamed.PaymentType
import unnamed.PaymentTypeNames
import unnamed.PluralHelper
import unnamed.PriceService
import unnamed.CardHeightProvider
import unnamed.TransitionHelper
import unnamed.ActiveOrder
import unnamed.TollBridgeDialog
import unnamed.ThemeResources
import unnamed.ApiError
import unnamed.BaseFragment
import unnamed.OrderItemsAdapter
import unnamed.OrderButtonMarginListener
import unnamed.OrderOptions
import unnamed.Loaders
import unnamed.TypeAuto
import unnamed.TypeAutoCatalog
import unnamed.TypeAutoDialogs
import unnamed.DateCalculator

class MainOrderFragment : BaseFragment(), OrderView, CardHeightProvider, OrderItemsAdapter.Callback {

    /**
     * Assigned by the presenter binder's bind step; because it is lateinit, reading it before
     * binding throws.
     */
    @InjectPresenter
    lateinit var presenter: MainOrderPresenter

    /**
     * Created in onCreateView from the fragment lifecycle. It owns the retry, info, error and
     * extra error dialogs that the show and hide methods below reach into.
     */
    var errorProcessor: ErrorProcessor? = null

    /**
     * Its items list feeds both the span lookup and onItemClick, so positions must match what the
     * adapter shows.
     */
    var adapter: OrderItemsAdapter? = null

    var recyclerView: RecyclerView? = null

    /**
     * Its isActive() result gates the long-click handler and the content description built in
     * updatePrice.
     */
    var dateHelper: ScheduleChecker? = null
    var cardView: CardView? = null

    /**
     * Stays -1 until applyCardOffset first runs, so getCardHeight reports -1 before any card
     * layout.
     */
    var cardBottomOffset = -1
    var orderButton: OrderButton? = null

    var paymentProcessor: PaymentUIProcessor? = null
    /**
     * Created lazily in showBridges and reused; onViewDetached dismisses its dialog.
     */
    var bridgeDialog: TollBridgeDialog? = null
    /**
     * Created once in showNumberPicker and reused; hidden on detach and by stopPriceSelector.
     */
    var numberPickerDialog: NumberPickerDialog? = null
    /**
     * Shared by both cancel dialogs; alertDialogAuction records which kind the current instance
     * was built as.
     */
    var alertDialog: AppAlertDialog? = null
    /**
     * True when alertDialog holds the auction cancel dialog, false for the plain one.
     */
    private var alertDialogAuction = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_main_order_types, container, false)
        recyclerView = rootView?.findViewById(R.id.list)

        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // Uses 4 spans in landscape and 2 in portrait, so a full-width item always fills a row.
        val manager = GridLayoutManager(inflater.context, if (landscape) 4 else 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Treats a missing adapter or item as full width, because a null compared with !=
                // false counts as true. For example, in portrait a half-width item takes 1 of 2
                // spans, so two such items sit side by side.
                return if (adapter?.items?.getOrNull(position)?.isFullWidth != false) {
                    if (landscape) 4 else 2
                } else {
                    1
                }
            }
        }


        // Must be created before the isActive check below, which decides whether the long click is
        // registered.
        dateHelper = ScheduleChecker(inflater.context)
        adapter = OrderItemsAdapter(inflater.context, this)
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
        // Change animations are turned off on the next line so that rebinding an item in place
        // does not cross-fade it.
        recyclerView?.addItemDecoration(ItemDividerDecoration(inflater.context))
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        cardView = rootView?.findViewById(R.id.card)
        orderButton = rootView?.findViewById(R.id.order_button)

        rootView?.findViewById<View>(R.id.action_image)

        // The auction button is available only while the AUCTION feature flag is on.
        orderButton?.auction_available = FeatureFlags.AUCTION.isEnabled

        // A plain order tap clears any picked option (-1) before reloading, so the option picker's
        // choice does not carry over.
        orderButton?.on_order_click = {
            presenter.selectedOption = -1
            presenter.reloadOrder()
            AndroidUtils.animate(it)
        }
        // The auction tap calls the same presenter entry that a successful return from the auction
        // rules screen calls.
        orderButton?.on_auction_click = {
            presenter.orderByAuction()
            AndroidUtils.animate(it)
        }
        // The long click is only registered if the helper is active at view creation; it is not
        // checked again later.
        if (dateHelper?.isActive() == true) {
            orderButton?.on_order_long_click = {
                presenter.onOrderLongClick()
                true
            }
        }

        val registry = lifecycle
        // Bound to this fragment's lifecycle, so its dialogs follow the fragment.
        errorProcessor = ErrorProcessor(registry)
        // With no attached activity, priceSync gets no context and paymentProcessor stays null.
        // Every payment method below then does nothing.
        activity?.let {
            presenter.priceSync.attachContext(it)
            paymentProcessor = PaymentUIProcessor(it, lifecycle)
        }

        // Hands card layout changes to OrderButtonMarginListener, which is given this fragment as
        // its CardHeightProvider.
        cardView?.addOnLayoutChangeListener(OrderButtonMarginListener(this))

        // The background image is set only in the NEW_YEAR season and only when the theme returns
        // a nonzero resource id. Otherwise the view is left as inflated.
        if (Holidays.Season.current == Holidays.Season.Kind.NEW_YEAR) {
            val context = rootView.context
            val imageId = ThemeResources.getBackgroundRes(context)

            if (imageId != 0) {
                val image = rootView.findViewById<View>(R.id.background_image)
                image.setBackgroundResource(imageId)
                image.visibility = View.VISIBLE
            }
        }

        return rootView
    }

    override fun onResumeFragment() {
        // Clearing the sections on every resume lets the price sync below rebuild them from
        // current state.
        adapter?.clearSections()
        // Paired with the unsubscribe in onViewDetached, so the presenter gets price updates only
        // while the view is attached.
        PriceService.subscribe(presenter)
        presenter.syncViewPriceState(true)

        cardView?.apply {
            val height = this.height
            // The height is 0 before the first layout pass. In that case the layout listener
            // handles the offset later.
            if (height > 0) {
                applyCardOffset(this, height)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        alertDialog?.dismiss()
    }

    fun applyCardOffset(view: CardView, cardHeight: Int) {
        // Subtracts the bottom content padding and the elevation (truncated to an int) from the
        // card height. For example, height 300, padding 16 and elevation 8.5 give 276.
        val cardOffset = cardHeight - view.contentPaddingBottom - view.cardElevation.toInt()
        // MainActivity is told only when the value changes, so repeated layouts with the same size
        // cost nothing.
        if (cardBottomOffset != cardOffset) {
            cardBottomOffset = cardOffset
            (activity as? MainActivity)?.setBottomMargin(cardBottomOffset)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Other request codes are forwarded to the price sync's processor, if it has one.
        when (requestCode) {
            // 2714 is the request code that openAuctionRules starts with. Only RESULT_OK retries
            // the auction order; any other result is ignored.
            2714 -> {
                val accepted = resultCode == Activity.RESULT_OK
                if (accepted) {
                    presenter.orderByAuction()
                }
            }
            else -> presenter.priceSync.processor?.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Undoes the resume subscription and closes the dialogs that belong to this view.
     */
    override fun onViewDetached() {
        PriceService.unsubscribe(presenter)

        bridgeDialog?.dialog?.dismiss()
        numberPickerDialog?.hide()
    }

    /**
     * The flag is inverted relative to the method name: hide(false) makes the progress visible
     * here, and hide(true) below hides it.
     */
    override fun showLoadingIndicator() {
        AppContainer.state.progress.hide(false)
    }

    override fun hideLoadingIndicator() {
        AppContainer.state.progress.hide(true)
    }

    override fun showMainMenu() {
        (activity as? MainActivity)?.showMainMenu(true)
    }

    override fun resetOrderView() {
        (activity as? MainActivity)?.clearOrderUi()
        // Re-enables the button that showLoadingState disabled.
        orderButton?.isEnabled = true
    }

    override fun openOrdersHistory() {
        val intent = Intent(requireContext(), OrdersHistoryActivity::class.java)
        startActivity(intent)
    }

    override fun showAddPointError() {
        activity?.let {
            val toast = Toast.makeText(it, R.string.screen_main__error_cant_add_point, Toast.LENGTH_LONG)
            toast.show()
        }
    }

    override fun refreshItems() {
        adapter?.notifyDataSetChanged()
    }

    override fun setAuctionEnabled(enabled: Boolean) {
        orderButton?.auction_enabled = enabled
    }

    override fun requestPayment(id: Int, done: (String) -> Unit, cancel: () -> Unit) {
        paymentProcessor?.request(id, done, cancel)
    }

    override fun setOrderButtonLoading(loading: Boolean) {
        orderButton?.setLoading(loading)
    }

    override fun showCancelOrderDialog() {
        // Built once per kind and reused. Later calls only show it again. Both buttons hide progress first.
        // Reload also clears the selected option and resets the order id.
        if (alertDialog == null || alertDialogAuction) {
            // The previous instance is dismissed before a new one is built, and the flag is set to
            // false to mark this as the plain kind.
            alertDialog?.dismiss()
            alertDialogAuction = false
            val context = requireContext()
            alertDialog = AppAlertDialog(context).Builder().apply {
                setTitle(R.string.dialog_order_cancel_title)
                setMessage(R.string.dialog_order_cancel_message)
                setPositiveButton(R.string.dialog_order_cancel_reload) {
                    presenter.viewState.hideProgress()
                    presenter.selectedOption = -1
                    presenter.reloadOrder(resetOrderId = true)
                }

                setNegativeButton(R.string.dialog_order_cancel_history) {
                    presenter.viewState.hideProgress()
                    presenter.viewState.openOrdersHistory()
                }
            }.create()
        }
        alertDialog?.show()
    }

    override fun showCancelAuctionOrderDialog() {
        // Rebuilds when none exists or the current one is the plain kind, so alternating between
        // the two cancel dialogs rebuilds each time. Only the message differs from the plain
        // dialog.
        if (alertDialog == null || !alertDialogAuction) {
            alertDialog?.dismiss()
            alertDialogAuction = true
            val context = requireContext()
            alertDialog = AppAlertDialog(context).Builder().apply {
                setTitle(R.string.dialog_order_cancel_title)
                setMessage(2131886661)
                setPositiveButton(R.string.dialog_order_cancel_reload) {
                    presenter.viewState.hideProgress()
                    presenter.selectedOption = -1
                    presenter.reloadOrder(resetOrderId = true)
                }

                setNegativeButton(R.string.dialog_order_cancel_history) {
                    presenter.viewState.hideProgress()
                    presenter.viewState.openOrdersHistory()
                }
            }.create()
        }
        alertDialog?.show()
    }

    override fun showLoadingState() {
        (activity as? MainActivity)?.showTitle(R.string.screen_main__preparing)
        // Stays disabled until resetOrderView, updatePrice, showCallButton or resetOrderButton
        // enables it again.
        orderButton?.isEnabled = false
    }

    override fun showNumberPicker(value: Int, id: Int) {
        if (numberPickerDialog == null) {
            // With no context, the return leaves the whole method and nothing is shown. Confirming
            // stores the picked id and reloads the order; cancelling resets the selection to -1.
            // Both paths stop the price selector.
            numberPickerDialog = NumberPickerDialog(context ?: return, { id2: Int ->
                presenter.viewState.stopPriceSelector()
                presenter.selectedOption = id2
                presenter.reloadOrder()
            }, {
                presenter.selectedOption = -1
                presenter.viewState.stopPriceSelector()
            }, null)
        }

        // Shown with the PluralHelper items, the current value and the id each time, even when the
        // dialog is reused.
        numberPickerDialog?.show(PluralHelper.current.pickerItems, value, id, false)
    }

    override fun processPaymentResult(result: PaymentProcessor.Type, error: PaymentProcessor.Error,
                                      payment: JSONObject?) {
        paymentProcessor?.processResult(result, error, payment)
    }

    override fun dismissProcessDialog() {
        errorProcessor?.retryDialog?.dismiss()
    }

    override fun askPaymentQuestion(question: String, done: (String) -> Unit, cancel: () -> Unit) {
        paymentProcessor?.askQuestion(question, done, cancel)
    }

    override fun askRepeatPayment(repeat: () -> Unit, cancel: () -> Unit) {
        paymentProcessor?.askRepeatPayment(repeat, cancel)
    }

    override fun askRepeatRequest(repeat: () -> Unit, cancel: () -> Unit) {
        paymentProcessor?.askRepeatRequest(repeat, cancel)
    }

    override fun showPaymentLoading() {
        paymentProcessor?.showLoading()
    }

    override fun hidePaymentLoading() {
        paymentProcessor?.hideLoading()
    }

    override fun showPaymentCanceled() {
        paymentProcessor?.showCanceled()
    }

    override fun showRetryError() {
        // The retry dialog is skipped while MainActivity's orderTypeAutoFragment is visible. When
        // the activity is not a MainActivity, the retry proceeds.
        if ((activity as? MainActivity)?.orderTypeAutoFragment?.isVisible == true) {
            return
        }

        // The retry callback closes the process dialog through the presenter's viewState.
        context?.let { errorProcessor?.onRetry(it) { presenter.viewState.dismissProcessDialog() } }
    }

    override fun showError(error: ApiError) {
        context?.let { errorProcessor?.showError(it, error) }
    }

    override fun showServerError(json: JSONObject?) {
        context?.let { errorProcessor?.processError(it, json) }
    }

    override fun showInfoDialog() {
        context?.let { context ->
            errorProcessor?.let {
                // Created on first use and kept on errorProcessor, so hideInfoDialog can dismiss
                // the same instance.
                if (it.infoDialog == null) {
                    it.infoDialog = DialogFactory.create(context, DialogType.INFO)
                }
                it.infoDialog?.show()
            }
        }
    }

    override fun hideInfoDialog() {
        errorProcessor?.infoDialog?.dismiss()
    }

    override fun hideErrors() {
        errorProcessor?.let {
            it.errorDialog?.dismiss()
            // The extra error dialog is only dismissed in errorMode 1; the main error dialog is
            // always dismissed.
            if (it.errorMode == 1) {
                it.extraErrorDialog?.dismiss()
            }
        }
    }

    /**
     * Phone call control.
     */
    override fun showCallButton(show: Boolean) {
        // show only decides whether the change fades in. Either way, the button ends with the
        // uppercased call label, the secondary text hidden, and the button enabled and clickable.
        orderButton?.apply {
            val phoneText = context.getString(R.string.action_call)
            setLoading(false)
            applyTransition(show) {
                secondaryText.isVisible = false
                // Locale.ROOT keeps the uppercasing independent of the device language.
                primaryText.text = phoneText.uppercase(Locale.ROOT)
                isEnabled = true
                isClickable = true
            }
        }
    }

    override fun openTrackingRadar(order: AuctionOrder, toArrives: Int, toArrivesDelta: Int) {
        context?.let {
            // The first route location becomes the selection point, or null when the order has no
            // locations. The arrival time values are not put into this intent.
            val intent = Intent(it, RadarActivity::class.java)
                .putExtra("EXTRA_TYPE_STR", "TYPE_TRACKING_AUCTION_ORDER")
                .putExtra("EXTRA_ORDER_ID_STR", order.id)
                .putExtra("EXTRA_ORDER_OBJ", order)
                .putExtra("EXTRA_SELECTION_LOCATION_LATLNG",
                    order.locations.firstOrNull()?.toLatLng())

            startActivity(intent)
        }
    }

    override fun openRadar(order: ActiveOrder, toArrives: Int, toArrivesDelta: Int) {
        context?.let {
            // Unlike the auction tracking intent, this one carries the arrival time and its delta
            // and no type extra.
            val trackingIntent = Intent(it, RadarActivity::class.java)
                .putExtra("EXTRA_ORDER_ID_STR", order.id)
                .putExtra("EXTRA_ORDER_OBJ", order)
                .putExtra("EXTRA_SELECTION_LOCATION_LATLNG",
                    order.locations.firstOrNull()?.toLatLng())
                .putExtra("EXTRA_TIME_OF_ARRIVAL_INT", toArrives)
                .putExtra("EXTRA_AP_MINUTES_INT", toArrivesDelta)

            startActivity(trackingIntent)
        }
    }

    override fun openOrderDetails(order: ActiveOrder) {
        context?.let {
            val intent = Intent(it, OrderDetailsActivity::class.java)
                .putExtra("EXTRA_ORDER_OBJ", order)

            startActivity(intent)
        }
    }

    override fun showTypeAutoInfo() {
        context?.let {
            TypeAutoDialogs.showInfo(it, AppContainer.state.vehicleTypes.getSelected())
        }
    }

    override fun showTypeAutoMessage(type_auto: TypeAuto) {
        (activity as? MainActivity)?.showTypeAutoHint(type_auto, getString(2131886683, type_auto.name))
    }

    override fun stopPriceSelector() {
        numberPickerDialog?.hide()
    }

    /**
     * Returns Unit when there is no context. The dialog is created on first use, and the amount is
     * formatted as a price for display.
     */
    override fun showBridges(amount: Int, bridges: String) = context?.let {
        if (bridgeDialog == null) {
            bridgeDialog = TollBridgeDialog(it)
        }

        bridgeDialog?.show(bridges, PriceFormatter.Builder(it, amount).build())
    } ?: Unit

    override fun setOrderButtonActive(active: Boolean) {
        orderButton?.setActive(active)
    }

    override fun hideProgress() {
        // The cancel dialogs' buttons call this through viewState before acting, so it closes the
        // shared alertDialog.
        alertDialog?.dismiss()

    }

    override fun showItems(vararg items: OrderItemsAdapter.ItemType) {
        adapter?.showSections(items)
    }

    // Refreshes the list items affected by the changed order fields, matched by ordinal
    override fun onOrderChanged(what: Array<OrderState.Change>) {
        for (change in what) {
            // Only ordinals 0, 1, 3, 5, 6 and 8 are handled; any other change does nothing here.
            when (change.ordinal) {
                0 -> adapter?.clearSections()
                1 -> adapter?.showSection(OrderItemsAdapter.ItemType.OPTIONS)
                3 -> adapter?.showSections(
                    arrayOf(OrderItemsAdapter.ItemType.TIME_OF_ARRIVAL, OrderItemsAdapter.ItemType.TYPE_AUTO)
                )
                8 -> adapter?.showSection(OrderItemsAdapter.ItemType.ANOTHER_PASSENGER)
                5 -> adapter?.let {
                    // For ordinal 5, position 1 is rebound in place when its holder is on screen,
                    // which avoids a change notification. Otherwise notifyItemChanged(1) is
                    // called.
                    val holder = it.recyclerView?.findViewHolderForAdapterPosition(1)
                    if (holder is OrderItemsAdapter.ItemHolder) {
                        it.bindHolder(holder, false)
                    } else {
                        it.notifyItemChanged(1)
                    }
                }
                6 -> adapter?.showSection(OrderItemsAdapter.ItemType.LOADERS)
            }
        }
    }

    override fun onItemClick(view: View) {
        // getChildAdapterPosition gives -1 for a view with no adapter position, and a null
        // recyclerView also maps to -1. Both cases stop here.
        val position = recyclerView?.getChildAdapterPosition(view) ?: -1

        if (position < 0) {
            return
        }

        val item = adapter?.items?.getOrNull(position)
        // Item types are matched by ordinal
        when (item?.type?.ordinal) {
            // Ordinals that are not listed, or a null item, do nothing.
            0 -> (activity as? MainActivity)?.showTypeAutoRequiredOptions(null)

            // The custom transition is applied right after startActivity, so the arrival-time
            // screen opens with it.
            3 -> activity?.run {
                startActivity(Intent(this, OrderTimeOfArrivalActivity::class.java))
                overridePendingTransition(R.anim.fade_in, R.anim.slide_to_left_out)
            }

            2 -> (activity as? MainActivity)?.showOrderMoversDialog()

            5 -> (activity as? MainActivity)?.showOrderOptions()

            6 -> {
                (activity as? MainActivity)?.showAnotherPassengerDialog(false)
            }

            4 -> {
                // Opens the payment screen from the activity's own context.
                activity?.let { it.startActivity(Intent(it, OrderPaymentActivity::class.java)) }
            }
        }
    }

    override fun openAuctionRules() {
        context?.let { context ->
            AuctionRulesStore.go(context)

            // Started with request code 2714 so that onActivityResult can restart the auction
            // order once the rules are accepted.
            val intent = Intent(context, AuctionRulesActivity::class.java)
            startActivityForResult(intent, 2714)
        }
    }

    /**
     * Shows only the progress, with the button enabled but not clickable, so taps are ignored
     * while it loads.
     */
    override fun resetOrderButton(animate: Boolean) {
        orderButton?.apply {
            applyTransition(animate) {
                primaryText.isVisible = false
                secondaryText.isVisible = false
                progress.isVisible = true
                isEnabled = true
                isClickable = false
            }
        }
    }

    /**
     * Shows the price on the order button.
     */
    override fun updatePrice(
        forecast: PriceService.Prices.PriceBreakdown,
        animate: Boolean
    ) {
        orderButton?.apply {
            applyTransition(animate) {
                // The secondary text is set visible here but is decided again by the bonus check
                // below.
                primaryText.isVisible = true
                secondaryText.isVisible = true
                progress.isVisible = false

                // A bonus above zero adds the bonus line; zero or less hides it.
                if (forecast.bonus > 0) {
                    secondaryText.isVisible = true
                    secondaryText.text = context.getString(R.string.auction_order_bonus_with_sum, PriceFormatter.Builder(context, forecast.bonus).build())
                } else {
                    secondaryText.isVisible = false
                }

                val taximeterType = forecast.taximeterType
                // TAXIMETER_BY_A gets the plain price in the fixed-price template. Any other type
                // gets type-specific formatting in the approximate-price template.
                val priceText = if (taximeterType == TaximeterType.TAXIMETER_BY_A) {
                    PriceFormatter.Builder(context, forecast.price).build()
                } else {
                    PriceFormatter.Builder(context, forecast.price).apply {
                        PriceFormatter.Builder.applyType(this, taximeterType)
                    }.build()
                }
                val fullText = if (taximeterType == TaximeterType.TAXIMETER_BY_A) {
                    context.getString(R.string.common_fixed_price, priceText)
                } else {
                    context.getString(R.string.common_approximate_price, priceText)
                }

                // Bolds the price part inside the full text.
                SpannableTextBuilder(primaryText).apply {
                    addHighlight(SpannableTextBuilder.Highlight(arrayOf(priceText), StyleSpan(Typeface.BOLD), false))
                    setText(fullText)
                }

                isEnabled = true
                isClickable = true
            }
        }


        // Content description listing price, route, time, payment and options of the order
        if (dateHelper?.isActive() == true) {
            // With no context, the description is left unchanged.
            context?.let { context ->
                val helper = dateHelper
                val description = if (helper != null) {
                    val price = forecast.price
                    val taximeter = forecast.taximeterType
                    val lines = ArrayList<String>()
                    lines.add(context.getString(2131886126,
                        PriceFormatter.Builder(context, price).also { PriceFormatter.Builder.applyType(it, taximeter) }.build()))

                    val state = AppContainer.state
                    val pointCount = state.route.getPointCount()
                    // The first point uses the start template, the last point uses the end
                    // template, and any between use the middle one. With one point only, the start
                    // template is used; with two points, start and then end.
                    state.route.getPoints().forEachIndexed { index, point ->
                        if (index == 0) {
                            lines.add(context.getString(2131886118, AddressFormatter.format(point).title as String))
                        } else if (index == pointCount - 1) {
                            lines.add(context.getString(2131886116, AddressFormatter.format(point).title as String))
                        } else {
                            lines.add(context.getString(2131886117, AddressFormatter.format(point).title as String))
                        }
                    }

                    val arrival = state.arrivalTime
                    val dateFormatter = helper.dateFormatter
                    // An ASAP time gets a fixed text, and mode 1 gets a minutes count. Any other
                    // time is placed by nearestDate: ordinals 0 to 2 add a day word to the
                    // formatted date, and ordinal 3 uses the time formatter alone.
                    val time = if (arrival.isAsap()) {
                        context.getString(2131887190)
                    } else if (arrival.mode == 1) {
                        context.getString(2131887207, PriceFormatter.formatMinutes(context, arrival.minutes))
                    } else {
                        val nearestDate = DateCalculator.nearestDate(arrival.getCalendar())
                        if (nearestDate.ordinal != 3) {
                            val day = when (nearestDate.ordinal) {
                                0 -> context.getString(2131887578)
                                1 -> context.getString(2131887580)
                                2 -> context.getString(2131887605)
                                else -> ""
                            }
                            context.getString(2131887208, dateFormatter.format(arrival.getCalendar()), day)
                        } else {
                            helper.timeFormatter.format(arrival.getCalendar())
                        }
                    }
                    lines.add(context.getString(2131886130, time))

                    val payment = state.payment
                    val primaryPayment = PaymentTypeNames.describe(context, payment.primary.type, payment.primary.title)
                    val secondary = payment.secondary
                    // A secondary payment is joined with " + " only when its type is not DEFAULT.
                    lines.add(context.getString(2131886127,
                        if (secondary.type != PaymentType.DEFAULT) {
                            "$primaryPayment + ${PaymentTypeNames.describe(context, secondary.type, secondary.title)}"
                        } else {
                            primaryPayment
                        }))

                    val vehicleTypes = state.vehicleTypes
                    val typeAuto = vehicleTypes.getSelected()
                    // A Custom type uses its description, falling back to the name when the
                    // description is null; other types use the name.
                    lines.add((typeAuto as? TypeAutoCatalog.Custom)?.description ?: typeAuto.name)

                    val optionIds = state.options.getSelectedIds(false)
                    // The options line is added only when some ids are selected and their joined
                    // names are not empty.
                    if (optionIds.isNotEmpty()) {
                        val options = OrderOptions.getNames(optionIds).joinToString(", ")
                        if (options.isNotEmpty()) {
                            lines.add(context.getString(2131886125, options))
                        }
                    }

                    // Only the GRUZ brand adds a duration line (when the duration is above zero)
                    // and a loaders line. The loaders line is skipped for NO_LOADERS, is a fixed
                    // text for DRIVER_HELP, and is a plural by count otherwise.
                    if (state.getBrand().type == AppBrand.Type.GRUZ) {
                        val duration = state.progress.duration
                        if (duration > 0) {
                            lines.add(context.getString(2131886129, PriceFormatter.formatHours(context, duration)))
                        }
                        val loaders = state.loaders
                        val mode = loaders.mode
                        if (mode != Loaders.Mode.NO_LOADERS) {
                            if (mode == Loaders.Mode.DRIVER_HELP) {
                                lines.add(context.getString(2131887130))
                            } else {
                                lines.add(context.resources.getQuantityString(2131755017, loaders.count))
                            }
                        }
                    }

                    val typeId = vehicleTypes.getSelected().id
                    // Looks for a price for the selected type on the arrival day in PriceService's
                    // schedule. The result is null when there is no schedule, no day or no slot.
                    val cheaper = PriceService.schedule?.findDay(typeId, arrival.getCalendar())?.let { day ->
                        day.findSlot(typeId)?.let { slot ->
                            PriceService.Prices.CheaperPrice(slot.getPrice(), day.date)
                        }
                    }
                    // Added only when strictly cheaper. For example, 450 against 500 adds the
                    // line, but 500 against 500 does not.
                    if (cheaper != null && cheaper.price < price) {
                        lines.add(context.getString(2131886128, dateFormatter.format(cheaper.date),
                            PriceFormatter.Builder(context, cheaper.price).also { PriceFormatter.Builder.applyType(it, taximeter) }.build()))
                    }

                    lines.joinToString("\n")
                } else {
                    null
                }
                // An empty description is stored as null.
                orderButton?.contentDescription = if (description.isNullOrEmpty()) null else description
            }
        }
    }

    override fun getCardHeight(): Int {
        // Reports the cached offset, which is -1 until the card has been measured.
        return cardBottomOffset
    }

    /**
     * A 200 ms fade starts on the button only when animate is true. With false, the block runs
     * with no transition started here.
     */
    private fun OrderButton.applyTransition(animate: Boolean, block: () -> Unit) {
        if (animate) {
            val transition = FadeTransition().also { it.setDuration(200L) }
            TransitionHelper.beginDelayed(this, transition)
        }
        block()
    }
}
