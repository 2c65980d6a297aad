/*
 * Runs the auction screen of an order: a two-column list of order items, a price field tied to a
 * seek bar and plus/minus buttons, and the order button. It is the view for MainAuctionPresenter,
 * and most overrides pass the presenter's requests on to the binding, the items adapter, the error
 * and payment helpers, or MainActivity. The price field and the seek bar keep each other in step
 * through priceRange and the skipTextUpdate flag. applyPrice also rebuilds the order button's
 * spoken description. Every view access is a safe call on the nullable binding, so a callback that
 * arrives after onDestroyView changes no views.
 */
package ru.seltetia.cydera.ui.fragment.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlin.math.roundToInt
import moxy.presenter.InjectPresenter
import org.json.JSONObject
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.main.MainAuctionPresenter
import ru.seltetia.cydera.ui.activities.MainActivity
import ru.seltetia.cydera.ui.activities.OrderDetailsActivity
import ru.seltetia.cydera.ui.activities.OrderPaymentActivity
import ru.seltetia.cydera.ui.activities.OrderTimeOfArrivalActivity
import ru.seltetia.cydera.ui.activities.OrdersHistoryActivity
import ru.seltetia.cydera.ui.activities.RadarActivity
import ru.seltetia.cydera.work_data.ErrorProcessor
import ru.seltetia.cydera.work_data.controller.PaymentUIProcessor
import unnamed.ActionClickListener
import unnamed.ActiveOrder
import unnamed.AddressParser
import unnamed.AppAlertDialog
import unnamed.ApiError
import unnamed.AppConfig
import unnamed.AppContainer
import unnamed.AuctionOrder
import unnamed.BaseFragment
import unnamed.CardHeightProvider
import unnamed.AndroidUtils
import unnamed.CurrencyInfo
import unnamed.DialogFactory
import unnamed.DialogTexts
import unnamed.DriverLoading
import unnamed.FadeTransition
import unnamed.ItemDividerDecoration
import unnamed.LayoutChangeListener
import unnamed.MainAuctionBinding
import unnamed.MainAuctionView
import unnamed.MessageCallback
import unnamed.MinusClickListener
import unnamed.MinusLongClickListener
import unnamed.MinusTouchListener
import unnamed.OptionNames
import unnamed.OrderItemsAdapter
import unnamed.OrderNavigator
import unnamed.OrderState
import unnamed.PaymentProcessor
import unnamed.PaymentTitles
import unnamed.PaymentType
import unnamed.PlusClickListener
import unnamed.PlusLongClickListener
import unnamed.PlusTouchListener
import unnamed.PressState
import unnamed.PriceClickListener
import unnamed.PriceFormatter
import unnamed.PriceRangeFactory
import unnamed.PriceRepository
import unnamed.ScheduleChecker
import unnamed.Service
import unnamed.TollBridgeDialog
import unnamed.TransitionHelper
import unnamed.TypeAutoSetting
import unnamed.TypeCarSetting

class MainAuctionFragment : BaseFragment(), MainAuctionView, CardHeightProvider, OrderItemsAdapter.Listener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Between those points every member reads
     * views through it with safe calls.
     */
    var binding: MainAuctionBinding? = null

    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread.
     */
    val clickHandler = Handler(Looper.getMainLooper())

    var errorProcessor: ErrorProcessor? = null
    var auctionAdapter: OrderItemsAdapter? = null

    var scheduleChecker: ScheduleChecker? = null

    var paymentProcessor: PaymentUIProcessor? = null
    var bridgesDialog: TollBridgeDialog? = null
    var dialog: AppAlertDialog? = null
    /**
     * Holds -1 until updateBottomInset first measures the card. After that it holds the card
     * height minus its bottom content padding and elevation. getCardHeight returns it as it
     * stands, so callers see -1 before the first measurement.
     */
    var bottomInset = -1
    /**
     * Set by a seek-bar drag just before it writes the price. The next afterTextChanged then
     * clears the flag and does not recompute the progress from the text, so the thumb is not moved
     * back while the user drags it.
     */
    var skipTextUpdate = false

    @InjectPresenter
    lateinit var presenter: MainAuctionPresenter

    /**
     * Starts as 0..Int.MAX_VALUE until showPrice replaces it. Seek-bar progress 0..100 is mapped
     * linearly onto first..last in both directions.
     */
    var priceRange = IntRange(0, Int.MAX_VALUE)

    /**
     * Receives the delayed bottom-inset messages that the insets callback in onCreateView posts.
     */
    val insetsHandler = Handler(Looper.getMainLooper(), MessageCallback(3, this))

    val pressState = PressState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MainAuctionBinding.inflate(inflater, container, false)

        // Items marked halfWidth take one of the two spans. Every other item takes both, and so
        // does a position the adapter list does not contain.
        val manager = GridLayoutManager(inflater.context, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (auctionAdapter?.items?.getOrNull(position)?.halfWidth == true) 1 else 2
            }
        }
        scheduleChecker = ScheduleChecker(inflater.context)
        auctionAdapter = OrderItemsAdapter(inflater.context, this)

        binding?.itemsList?.layoutManager = manager
        binding?.itemsList?.adapter = auctionAdapter
        binding?.itemsList?.addItemDecoration(ItemDividerDecoration(inflater.context))

        (binding?.itemsList?.itemAnimator as? SimpleItemAnimator)?.apply {
            // With change animations off, updateItem and updateAll rebind rows in place without a
            // cross-fade.
            setSupportsChangeAnimations(false)
        }

        // Each listener object gets this fragment. The plus and minus buttons get separate click,
        // long-click and touch handlers, so a tap, a hold and a release can each be handled.
        binding?.orderButton?.setOnClickListener(ActionClickListener(9, this))
        binding?.plusButton?.setOnClickListener(PlusClickListener(12, this))
        binding?.minusButton?.setOnClickListener(MinusClickListener(11, this))
        binding?.plusButton?.setOnLongClickListener(PlusLongClickListener(this))
        binding?.minusButton?.setOnLongClickListener(MinusLongClickListener(this))
        binding?.plusButton?.setOnTouchListener(PlusTouchListener(this))
        binding?.minusButton?.setOnTouchListener(MinusTouchListener(this))

        errorProcessor = ErrorProcessor(lifecycle)
        // Both the payment controller attach and the creation of paymentProcessor need a hosting
        // activity. Without one, the payment UI forwards below do nothing.
        activity?.let {
            presenter.paymentController.attach(it)
            paymentProcessor = PaymentUIProcessor(it, lifecycle)
        }

        // Layout changes of the auction card are reported back to this fragment through the
        // listener object.
        binding?.auctionCard?.addOnLayoutChangeListener(LayoutChangeListener(this))

        binding?.root?.let { root ->
            AndroidUtils.applyInsets(root) { _, insets, _ ->
                insetsHandler.removeMessages(DEFAULT_VALUE)
                // Any pending inset message is removed before a new one is posted 150 ms later,
                // carrying the bottom system-bar inset as its first argument. A burst of inset
                // changes therefore delivers only the last value.
                insetsHandler.sendMessageDelayed(
                    insetsHandler.obtainMessage(
                        DEFAULT_VALUE,
                        insets.systemBarInsets().bottom, DEFAULT_VALUE
                    ), 150L)
                // The insets are returned unchanged so they keep flowing to the rest of the
                // hierarchy.
                insets
            }
        }

        binding?.priceInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Any edit clears the price error first, including an edit that a seek-bar drag
                // caused.
                showPriceError(null)
                // A flagged edit came from a drag, so the flag is used up once. Any other edit,
                // typed or from the plus/minus buttons, moves the thumb to match the text.
                if (skipTextUpdate) {
                    skipTextUpdate = false
                } else {
                    updateSeekBarProgress()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        binding?.priceSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, percent: Int, fromUser: Boolean) {
                // Only user drags are handled. Changes made by code, such as setting the progress
                // in updateSeekBarProgress, would otherwise write the price back and loop.
                if (fromUser) {
                    val currentPrice = getCurrentPrice()
                    // Example: with the range 100..500 and progress 26, 0.26 * 400 = 104, plus
                    // 100, gives 204.
                    var calcValue = (percent / 100.0 * (priceRange.last - priceRange.first)).toInt() + priceRange.first

                    // snap the value to the price step
                    val step = priceStep
                    // Continuing the example with a step of 10: 204 / 10 = 20.4, which rounds to
                    // 20, and 20 * 10 = 200. The divisor falls back to 1 when the step is not
                    // positive.
                    calcValue = (calcValue / (if (step <= 0) 1f else step.toFloat())).roundToInt() * step
                    // The field is written only when the snapped price differs, so drags that land
                    // on the same value do not rewrite the text.
                    if (currentPrice != calcValue) {
                        skipTextUpdate = true
                        applyPrice(calcValue)
                    }
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // On release, the thumb is placed at the progress that matches the snapped price,
                // since during the drag it can sit between snapped values.
                updateSeekBarProgress()
                binding?.priceInput?.set_selection_price(false)
            }
        })

        binding?.auctionPrice?.setOnClickListener(PriceClickListener(13, this))
        // Shows a placeholder built with "..." until showPrice writes the real price.
        binding?.auctionPrice?.text = getString(2131886429, "...")
        return binding?.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = presenter
        // A RESULT_OK for request 2714 makes the presenter refresh the price. A result for any
        // other request code goes to the payment processor, if one is attached.
        if (requestCode == 2714) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.orderId = presenter.orderId
                presenter.refreshPrice(false, 3)
            }
        } else {
            presenter.paymentController.processor?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The shared alert dialog is dismissed along with the view, so it does not outlive the
        // fragment's views.
        dialog?.dismiss()
    }

    fun applyPrice(price: Int) {
        // Writing the field fires the text watcher. That watcher either uses up skipTextUpdate or
        // moves the seek bar to this price.
        binding?.priceInput?.set_price(price)
        // The spoken description is built only when scheduleChecker reports that it is enabled.
        // Otherwise the button's previous description is left in place.
        if (scheduleChecker?.isEnabled() == true) {
            context?.let { context ->
                // spoken description of the order for accessibility services
                val description = scheduleChecker?.let {
                    val list = ArrayList<String>()

                    list.add(context.getString(R.string.auction_voice_format_price,
                        PriceFormatter.Amount(context, price).format()
                    ))

                    val orderState = AppContainer.orderState
                    // Index 0 is matched first, so a route with one point gets only the "from"
                    // phrase. With two points, the second gets "to", and every point in between
                    // gets "at".
                    val lastIndex = orderState.route.pointsCount() - 1
                    orderState.route.points().forEachIndexed { index, locationPoint ->
                        when (index) {
                            0 -> list.add(context.getString(R.string.auction_voice_format_waypoint_from,
                                AddressParser.parse(locationPoint).first as String))
                            lastIndex -> list.add(context.getString(R.string.auction_voice_format_waypoint_to,
                                AddressParser.parse(locationPoint).first as String))
                            else -> list.add(context.getString(R.string.auction_voice_format_waypoint_at,
                                AddressParser.parse(locationPoint).first as String))
                        }
                    }

                    val payment = orderState.payment
                    var paymentTitle = PaymentTitles.title(context, payment.primary.type, payment.primary.id)
                    // A secondary payment that is not DEFAULT is joined to the primary title with
                    // " + ", giving one spoken payment line.
                    if (payment.secondary.type != PaymentType.DEFAULT) {
                        paymentTitle = "$paymentTitle + " +
                            PaymentTitles.title(context, payment.secondary.type, payment.secondary.id)
                    }
                    list.add(context.getString(R.string.auction_voice_format_payment, paymentTitle))

                    val typeAuto = orderState.typeAuto.current()
                    // Custom car types use their spokenTitle when it is non-null. Every other type
                    // uses title.
                    list.add((typeAuto as? TypeCarSetting.Custom)?.spokenTitle ?: typeAuto.title)

                    // An option line is added only when some options are selected and their joined
                    // names are not empty.
                    val options = orderState.options.selectedIds(false)
                    if (options.isNotEmpty()) {
                        val names = OptionNames.instance.namesOf(options).joinToString(", ")
                        if (names.isNotEmpty()) {
                            list.add(context.getString(2131886125, names))
                        }
                    }

                    // Distance and loader lines are added only for GRUZ services. Distance is
                    // spoken only when it is positive. DRIVER_HELP gets a single phrase, and any
                    // other kind except NO_LOADERS gets a plural phrase chosen by the loader
                    // count.
                    if (orderState.service().kind == Service.Kind.GRUZ) {
                        val distance = orderState.trip.distance
                        if (distance > 0) {
                            list.add(context.getString(R.string.auction_voice_format_card_option_distance,
                                PriceFormatter.Distance.format(context, distance)
                            ))
                        }

                        val loaders = orderState.loaders
                        val kind = loaders.kind
                        if (kind != DriverLoading.Kind.NO_LOADERS) {
                            if (kind == DriverLoading.Kind.DRIVER_HELP) {
                                list.add(context.getString(R.string.auction_voice_format_card_option_work))
                            } else {
                                list.add(context.resources.getQuantityString(
                                    R.plurals.auction_voice_format_card_option_workers,
                                    loaders.count
                                ))
                            }
                        }
                    }
                    list.joinToString("\n")
                }
                // If no lines were produced, the joined text is empty and the description is
                // cleared to null.
                binding?.orderButton?.contentDescription = description?.takeIf { it.isNotEmpty() }
            }
        }
    }

    /**
     * Example: with the range 100..500 and a price of 300, (300 - 100) / 400 * 100 gives 50. A
     * price of 0 or less gives 0, including the -1 returned when there is no field. A price at or
     * above last gives 100, and a price at or below first gives 0.
     */
    fun updateSeekBarProgress() {
        val currentPrice = getCurrentPrice()
        var progress = 0
        if (currentPrice > 0) {
            progress = if (currentPrice >= priceRange.last) 100 else {
                if (currentPrice > priceRange.first) {
                    (((currentPrice - priceRange.first) / (priceRange.last - priceRange.first).toDouble()) * 100).toInt()
                } else 0
            }
        }
        binding?.priceSeekBar?.progress = progress
    }

    fun getCurrentPrice(): Int {
        // Returns -1 when the binding or field is absent. adjustPriceBy treats -1 as a request to
        // start from defaultPrice.
        return binding?.priceInput?.get_price() ?: -1
    }

    override fun showPrice(price: PriceRepository.Prices.Price, changed: Boolean) {
        // Only priceRange changes here. The seek-bar progress keeps its old value until the next
        // text edit or drag release recomputes it.
        priceRange = PriceRangeFactory.create(price.value, AppConfig.instance.priceRules())
        binding?.auctionPrice?.visibility = View.VISIBLE
        val formattedPrice = PriceFormatter.Amount(requireContext(), price.value).format()
        binding?.auctionPrice?.text = getString(R.string.order_auction_price, formattedPrice)
        binding?.priceProgress?.visibility = View.GONE
    }

    override fun updatePrices(what: Array<OrderState.Change>) {
        for (change in what) {
            // branches follow the declaration order of OrderState.Change
            when (change.ordinal) {
                0 -> {
                    // The first Change value rebinds the whole list. The other matched values each
                    // refresh one item type.
                    auctionAdapter?.updateAll()
                }
                1, 8 -> {
                    auctionAdapter?.updateItem(OrderItemsAdapter.ItemType.OPTIONS)
                }
                3 -> {
                    auctionAdapter?.updateItem(OrderItemsAdapter.ItemType.TYPE_AUTO)
                }
                5 ->
                    auctionAdapter?.apply {
                        // Position 1 is fixed here. If the holder found there is an
                        // ItemViewHolder, its content is refreshed through updateItemContent. Any
                        // other result is passed to the adapter's other call with the same
                        // position.
                        val position = 1
                        val viewHolder = recyclerView?.G(position)
                        if (viewHolder is OrderItemsAdapter.ItemViewHolder) {
                            updateItemContent(viewHolder, false)
                        } else {
                            j(position)
                        }
                    }
                else -> {}
            }
        }
    }

    override fun showTollBridges(amount: Int, bridges: String) {
        context?.let { context ->
            if (bridgesDialog == null) {
                bridgesDialog = TollBridgeDialog(context)
            }
            bridgesDialog?.show(bridges, PriceFormatter.Amount(context, amount).format())
        }
    }

    override fun showError(error: ApiError) {
        context?.let { context ->
            errorProcessor?.showPricingError(context, error)
        }
    }

    override fun showCancelOrderDialog() {
        // The dialog field is shared with showCancelConfirm and dismissDialog. It is rebuilt on
        // each call so the message matches this request.
        dialog?.dismiss()
        dialog = null
        if (dialog == null) {
            dialog = AppAlertDialog(requireContext()).AlertDialogBuilder().apply {
                setTitle(R.string.cancel_order_dialog_title)
                setMessage(R.string.cancel_order_dialog_message)
                // Cancel resets the presenter's orderId to -1 and asks for a fresh price. Both
                // buttons dismiss the dialog through viewState, so the presenter's view commands
                // drive the dismissal.
                setPositiveButton(R.string.btn_cancel) {
                    presenter.apply {
                        viewState.dismissDialog()
                        orderId = -1
                        refreshPrice(true, 1)
                    }
                }
                setNegativeButton(R.string.btn_view) {
                    presenter.apply {
                        viewState.dismissDialog()
                        viewState.openOrdersHistory()
                    }
                }
            }.create()
        }
        dialog?.show()
    }

    override fun showCancelConfirm() {
        // The shared dialog is rebuilt here so it carries the confirmation message.
        dialog?.dismiss()
        dialog = null
        if (dialog == null) {
            dialog = AppAlertDialog(requireContext()).AlertDialogBuilder().apply {
                setTitle(R.string.cancel_order_dialog_title)
                setMessage(R.string.cancel_order_confirm_dialog_message)
                // Same button handling as in showCancelOrderDialog. Only the message resource
                // differs.
                setPositiveButton(R.string.btn_cancel) {
                    presenter.apply {
                        viewState.dismissDialog()
                        orderId = -1
                        refreshPrice(true, 1)
                    }
                }
                setNegativeButton(R.string.btn_view) {
                    presenter.apply {
                        viewState.dismissDialog()
                        viewState.openOrdersHistory()
                    }
                }
            }.create()
        }
        dialog?.show()
    }

    override fun openAuctionTracking(order: AuctionOrder, timeOfArrival: Int, apMinutes: Int) {
        context?.let { context ->
            val intent = Intent(context, RadarActivity::class.java).apply {
                putExtra("EXTRA_TYPE_STR", "TYPE_TRACKING_AUCTION_ORDER")
                putExtra("EXTRA_ORDER_ID_STR", order.id)
                putExtra("EXTRA_ORDER_OBJ", order)
            }
            // The first route point is passed as the selection location. It is null when the order
            // has no points.
            startActivity(
                intent.putExtra(
                    "EXTRA_SELECTION_LOCATION_LATLNG",
                    order.points.firstOrNull()?.toLatLng()
                )
            )
        }
    }

    override fun clearPrices() {
        // Clearing the text also runs the text watcher, which removes any price error and
        // recomputes the seek-bar progress.
        binding?.priceInput?.setText("")
        auctionAdapter?.notifyDataSetChanged()
    }

    override fun openTracking(order: ActiveOrder, timeOfArrival: Int, apMinutes: Int) {
        context?.let {
            val intent = Intent(it, RadarActivity::class.java).apply {
                putExtra("EXTRA_ORDER_ID_STR", order.id)
                putExtra("EXTRA_ORDER_OBJ", order)
            }
            // Unlike the auction variant, this intent also carries the arrival time and the
            // minutes value given by the presenter.
            startActivity(intent
                .putExtra(
                    "EXTRA_SELECTION_LOCATION_LATLNG",
                    order.points.firstOrNull()?.toLatLng()
                )
                .putExtra("EXTRA_TIME_OF_ARRIVAL_INT", timeOfArrival)
                .putExtra("EXTRA_AP_MINUTES_INT", apMinutes)
            )
        }
    }

    override fun openNavigator() {
        context?.let {
            OrderNavigator.open(it, AppContainer.orderState.typeAuto.current())
        }
    }

    override fun setOrderItems(vararg items: OrderItemsAdapter.ItemType) {
        auctionAdapter?.setItems(*items)
    }

    override fun showLoader(show: Boolean) {
        binding?.auctionPrice?.visibility = View.GONE
        binding?.priceProgress?.visibility = View.VISIBLE
    }

    override fun onAuctionShown() {
        auctionAdapter?.updateAll()
        // Registers the presenter for price updates. stopSearch removes the same registration, so
        // the two calls are meant to come in pairs.
        PriceRepository.Listeners.add(presenter)
        presenter.syncViewPriceState(true)
        binding?.auctionCard?.let { target ->
            target.height.takeIf { it > 0 }?.let {
                updateBottomInset(target, it)
            }
        }
    }

    override fun closeScreen() {
        (activity as? MainActivity)?.navigateBack()
    }

    override fun enableLocation() {
        (activity as? MainActivity)?.setLocationEnabled(true)
    }

    override fun showPendingDialog() {
        context?.let { context ->
            errorProcessor?.let { processor ->
                if (processor.pendingDialog == null) {
                    processor.pendingDialog = DialogFactory.create(context, DialogTexts.pending)
                }
                processor.pendingDialog?.show()
            }
        }
    }

    override fun hidePendingDialog() {
        errorProcessor?.pendingDialog?.dismiss()
    }

    override fun onLoaderHidden(show: Boolean) {
        binding?.priceProgress?.visibility = View.GONE
    }

    override fun handleError(obj: JSONObject?) {
        context?.let { ctx -> errorProcessor?.handleError(ctx, obj) }
    }

    override fun showAutoTypeOptions(type_auto: TypeAutoSetting) {
        (activity as? MainActivity)?.showTypeAutoRequiredOptions(type_auto, getString(R.string.order_type_auto_required_options_title, type_auto.title))
    }

    override fun showRetryPayment(repeat: () -> Unit, cancel: () -> Unit) {
        paymentProcessor?.showRetryPayment(repeat, cancel)
    }

    override fun showRepeatPayment(repeat: () -> Unit, cancel: () -> Unit) {
        paymentProcessor?.showRepeatPayment(repeat, cancel)
    }

    override fun showQuestion(question: String, done: (String) -> Unit, cancel: () -> Unit) {
        paymentProcessor?.showQuestion(question, done, cancel)
    }

    override fun showToastMessage() {
        activity?.let { activity ->
            Toast.makeText(activity,
                R.string.dialog_cancel_unknown_msg,
                Toast.LENGTH_LONG).show()
        }
    }

    override fun showStatusMessage() {
        (activity as? MainActivity)?.showMessage(R.string.cancel_order_dialog_msg)
    }

    override fun showOtherMessage() {
        (activity as? MainActivity)?.showMessage(R.string.cancel_order_proceed_msg)
    }

    override fun openOrderDetails(order: ActiveOrder) {
        context?.let {
            startActivity(
                Intent(it, OrderDetailsActivity::class.java).putExtra("EXTRA_ORDER_OBJ", order)
            )
        }
    }

    override fun stopSearch() {
        PriceRepository.Listeners.remove(presenter)
        bridgesDialog?.dialog?.dismiss()
    }

    override fun openOrdersHistory() {
        startActivity(Intent(requireContext(), OrdersHistoryActivity::class.java))
    }

    override fun applyCurrency(currency: CurrencyInfo) {
        binding?.priceInput?.set_precision(currency.precision)
        binding?.priceInput?.set_suffix(currency.symbol)
        binding?.priceInput?.setHint("0")
    }

    override fun startTracking() {
        AppContainer.orderState.trip.setTracking(true)
    }

    override fun stopTracking() {
        AppContainer.orderState.trip.setTracking(false)
    }

    override fun onAuctionVisibility(visible: Boolean) {
    }

    override fun closeMainScreen() {
        (activity as? MainActivity)?.navigateBack()
    }

    override fun getCardHeight(): Int {
        return bottomInset
    }

    override fun onItemClick(view: View) {
        // When the list is absent, the position is -1 and the click is ignored.
        val position = if (binding?.itemsList != null) RecyclerView.J(view) else -1
        if (position >= 0) {
            val item = auctionAdapter?.items?.getOrNull(position)
            // branches follow the declaration order of OrderItemsAdapter.ItemType
            when (item?.type?.ordinal) {
                // Ordinal 1 and any ordinal above 6 fall to the empty branch and do nothing.
                0 ->
                    (activity as? MainActivity)?.showOrderTypeAuto(null)
                2 ->
                    (activity as? MainActivity)?.showOrderOptions()
                3 -> {
                    activity?.apply {
                        startActivity(Intent(this, OrderTimeOfArrivalActivity::class.java))
                        // The slide-in transition is set right after the activity is started, so
                        // it applies to that start.
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
                    }
                }
                4 -> {
                    activity?.let {
                        it.startActivity(Intent(it, OrderPaymentActivity::class.java))
                    }
                }
                5 ->
                    (activity as? MainActivity)?.showOrderComment()
                6 ->
                    (activity as? MainActivity)?.showAnotherPassengerDialog(false)
                else -> {
                }
            }
        }
    }

    override fun showPaymentQuestion(code: Int, on_success: (message: String) -> Unit, on_canceled: () -> Unit) {
        paymentProcessor?.showPaymentQuestion(code, on_success, on_canceled)
    }

    override fun onAutoTypeRequired() {
        // The auto-type dialog is shown only while the type-auto fragment of MainActivity is not
        // visible. Closing it is routed back through viewState.hideAutoTypeDialog.
        if ((activity as? MainActivity)?.orderTypeAutoFragment?.isVisible != true) {
            context?.let {
                errorProcessor?.showAutoTypeDialog(it) {
                    presenter.viewState.hideAutoTypeDialog()
                }
            }
        }
    }

    override fun hideAutoTypeDialog() {
        errorProcessor?.autoTypeDialog?.dismiss()
    }

    override fun hideLoader(hide: Boolean) {
        binding?.auctionPrice?.visibility = View.GONE
        binding?.priceProgress?.visibility = View.GONE
    }

    override fun hideAllDialogs() {
        errorProcessor?.apply {
            // The error dialog is always dismissed. The active dialog is dismissed only when
            // callSource is 1.
            errorDialog?.dismiss()
            if (callSource == 1) {
                activeDialog?.dismiss()
            }
        }
    }

    override fun finishPayment() {
        paymentProcessor?.finishPayment()
    }

    override fun cancelPayment() {
        paymentProcessor?.cancelPayment()
    }

    override fun retryPayment() {
        paymentProcessor?.retryPayment()
    }

    override fun onPaymentResult(type: PaymentProcessor.Type, error: PaymentProcessor.Error, obj: JSONObject?) {
        paymentProcessor?.onPaymentResult(type, error, obj)
    }

    override fun dismissDialog() {
        dialog?.dismiss()
    }

    fun focusPriceInput() {
        binding?.priceInput?.let {
            AndroidUtils.focus(it)
        }
        binding?.priceInput?.set_selection_price(true)
    }

    fun adjustPriceBy(priceStep: Int) {
        var currentPrice = getCurrentPrice()
        // Example: an empty field gives -1, so the default price is used. With a default of 300
        // and a step of +10, the result is 310. A price of 5 with a step of -10 gives -5, which is
        // clamped to 0. A negative default applies nothing.
        if (currentPrice == -1) {
            currentPrice = defaultPrice
        }
        if (currentPrice >= 0) {
            applyPrice((currentPrice + priceStep).takeIf { v -> v >= 0 } ?: 0)
        }
        // The selection is reset even when no price was applied.
        binding?.priceInput?.set_selection_price(false)
    }

    fun showPriceError(error: String?) {
        binding?.root?.let {
            // A 200 ms fade is started on the root before the error toggles, so the error line
            // fades in and out. A null error turns error display off.
            val transition = FadeTransition()
            transition.duration = 200L
            TransitionHelper.beginDelayed(it, transition)
        }
        binding?.priceLayout?.isErrorEnabled = error != null
        binding?.priceLayout?.error = error
    }

    fun updateBottomInset(target: CardView, height: Int) {
        // Example: a height of 220, a bottom content padding of 16 and an elevation of 4.0 give
        // 200.
        val pureHeight = height - target.contentPaddingBottom - target.cardElevation.toInt()
        // The activity's bottom margin is pushed only when the value changes, so repeated layouts
        // with the same height send nothing.
        if (bottomInset != pureHeight) {
            bottomInset = pureHeight
            (activity as? MainActivity)?.setBottomMargin(pureHeight)
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0

        /**
         * Falls back to 10 when there are no price rules or they give no step.
         */
        val priceStep: Int
            get() = AppConfig.instance.priceRules()?.priceStep ?: 10
        /**
         * Read fresh on every access for the currently selected car type's id and class.
         */
        val defaultPrice: Int
            get() = PriceRepository.Prices.get(
                AppContainer.orderState.typeAuto.current().id,
                AppContainer.orderState.typeAuto.current().classId
            ).value
    }
}
