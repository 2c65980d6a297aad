/*
 * Runs the auction orders screen: it fetches the user's auction orders, compares them with the
 * previous load and moves the view between loading, empty, error, radar and payment states. Loads
 * go through loadOrders, which isLoading and a one-second throttle guard; the response handler
 * rewrites loadedOrders and orderTransIds under a lock and then reports order states to the
 * server. Card payments run through a PaymentProcessor built in startPayment, whose callback
 * either confirms the payment or checks its status, while isPaying blocks a second payment.
 * Signals and unauthorized responses schedule a delayed reload through a main-thread Handler that
 * exists only after onFirstViewAttach, so scheduleOrdersRefresh needs the first view attached.
 */
package ru.seltetia.cydera.mvp.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.seltetia.cydera.R
import unnamed.AccountType
import unnamed.ApiClient
import unnamed.RequestType
import unnamed.AppManager
import unnamed.AppPreferences
import unnamed.AuctionOrder
import unnamed.AuctionOrderParser
import unnamed.AuctionOrdersView
import unnamed.AuthManager
import unnamed.CardCheckCallback
import unnamed.CardCheckErrorCallback
import unnamed.CardPaymentResult
import unnamed.DataSource
import unnamed.HttpRequest
import unnamed.Logger
import unnamed.OrderStatus
import unnamed.PaymentApi
import unnamed.PaymentListener
import unnamed.PaymentProcessor
import unnamed.PriceBreakdown
import unnamed.RequestStatus
import unnamed.Signal
import unnamed.SignalData
import unnamed.SignalListener
import unnamed.SyncCollections

/**
 * Moxy pairs this presenter with the view state from AuctionOrdersPresenter$$ViewStateProvider, so
 * viewState calls go through that object rather than straight to a view.
 */
@InjectViewState
class AuctionOrdersPresenter : MvpPresenter<AuctionOrdersView>(), PaymentListener, SignalListener {

    private val TAG = "OrdersAuctionPresenter"
    private val REQUEST_TIMEOUT = 15 * 1000
    /**
     * Delay in milliseconds before a reload queued by scheduleOrdersRefresh.
     */
    private val RETRY_TIMEOUT = 2500L
    /**
     * Minimum gap in milliseconds between the last successful response and a new load, checked
     * against lastLoadTime.
     */
    private val RELOAD_TIMEOUT = 1000

    val MSG_SHOW_NEW = 1

    /**
     * Stays -1 until the first parsed response, so the first diff is about the current epoch time
     * and never throttles a load.
     */
    private var lastLoadTime = -1L
    /**
     * Set when a request starts and cleared only in onFinish, so overlapping loads are dropped
     * rather than queued.
     */
    private val isLoading = AtomicBoolean(false)
    /**
     * Stays set from startPayment until the processor callback runs; it also keeps the
     * processing-payment dialog from appearing during a payment.
     */
    private val isPaying = AtomicBoolean(false)

    /**
     * Holds the orders of the latest response; onResponse replaces its contents while holding its
     * monitor and sets isChanged on their items.
     */
    private val loadedOrders: MutableList<AuctionOrder> = SyncCollections.newList()
    private val orderTransIds = hashMapOf<String, List<String>>() // order id + ids of its items

    /**
     * Orders already shown in the processing-payment dialog, kept in memory only, so each one
     * appears once per presenter.
     */
    private val radarOrderIds = hashSetOf<String>()
    /**
     * SUCCESS orders already counted for the radar or the tab switch, so later loads skip them.
     */
    private val shownOrderIds = hashSetOf<String>()

    /**
     * Created in onFirstViewAttach; any use before that throws, which onDestroy guards against.
     */
    private lateinit var handler: Handler
    private var pendingPayment: Triple<String, String, String>? = null
    private var pendingCard: Pair<String, Int>? = null
    private var pendingToken: String? = null
    private var pendingOrderId: String? = null
    /**
     * The processor callback reads this field, so it sees the order of the latest startPayment
     * call.
     */
    private lateinit var paytureOrderId: String

    private var dataSource: DataSource? = null
    private var authHelper: PaymentProcessor? = null

    init {
        AppManager.instance.init()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Only MSG_LOAD (0) triggers a reload. Every message is reported as consumed.
        // MSG_SHOW_NEW (1), sent for several new orders, moves to the first (orders) tab.
        handler = Handler(Looper.getMainLooper(), Handler.Callback {
            if (it.what == MSG_LOAD) {
                loadOrders(true)
            }
            if (it.what == MSG_SHOW_NEW) {
                viewState.selectFirstTab()
            }
            true
        })
    }

    override fun onDestroy() {
        // The handler may not exist if the view was never attached; pending reloads and tab
        // switches are dropped on destroy.
        if (::handler.isInitialized) {
            handler.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    override fun refreshView() {
        viewState.refreshView()
    }

    fun loadOrders(animate: Boolean) {
        // Example: a response arrived 400 ms ago, so diff is 400, below RELOAD_TIMEOUT (1000), and
        // the call returns without a request.
        val diff = System.currentTimeMillis() - lastLoadTime
        if (isLoading.get() || diff < RELOAD_TIMEOUT) {
            // A skipped load still hides a spinner the caller may have started, such as a
            // pull-to-refresh indicator.
            if (animate) {
                viewState.hideLoading()
            }
            return
        }

        Logger.log(TAG, "load orders", false)
        isLoading.set(true)

        if (animate) {
            viewState.hideStub()
            viewState.showLoading()
        }

        // The response is parsed into a list of AuctionOrder, and onResponse casts it back to that
        // type.
        HttpRequest(List::class.java).apply {
            val api = ApiClient.shared
            val params = api.newParams()
            params.put("type_query", "get_user_auction_orders", false)
            params.putInt("zlib", 1)
            setRequest(api.buildRequest(params))

            parseWith { data: JSONObject ->
                AuctionOrderParser.parseList(data)
            }
            onComplete = {
                viewState.hideLoading()
            }
            // isLoading is reset only here, so a new load can start only once this callback has
            // run.
            onFinish = {
                isLoading.set(false)
            }
            configure(compressed = true)
            // lastLoadTime changes only on a parsed response, so after an error the next call is
            // not throttled.
            onResponse = { _, response ->
                val orders = response as List<AuctionOrder>

                lastLoadTime = System.currentTimeMillis()

                synchronized(loadedOrders) {
                    // Copy previous orders
                    val previousOrders = arrayListOf<AuctionOrder>()
                    // On the first load previousOrders stays empty, so no item can be marked
                    // changed.
                    if (loadedOrders.isEmpty()) {
                        loadedOrders.addAll(orders)
                    } else {
                        previousOrders.addAll(loadedOrders)
                        loadedOrders.clear()
                        loadedOrders.addAll(orders)
                    }

                    if (loadedOrders.isNotEmpty()) {
                        // Remember previous item ids and mark items whose amount changed
                        val sources = hashMapOf<String, List<String>>()
                        // The old id lists are copied before orderTransIds is cleared, so they can
                        // be compared with the new ones.
                        sources.putAll(orderTransIds)
                        orderTransIds.clear()
                        loadedOrders.forEach { order ->
                            val items = ArrayList<String>()
                            order.items.forEach { item ->
                                previousOrders.find { order.id == it.id }?.items?.find { item.info.id == it.info.id }?.let {
                                    if (item.amount != it.amount) {
                                        item.isChanged = true
                                    }
                                }
                                items.add(item.info.id)
                            }
                            // Each order id maps to the ids of its current items, the basis for
                            // the next comparison.
                            orderTransIds[order.id] = items
                        }

                        // Check if an order got more items than before
                        var showNotification = false
                        // Example: order A had 2 item ids and now has 3, so showNotification turns
                        // true. Orders missing from the previous map never raise it.
                        orderTransIds.forEach { entry ->
                            sources[entry.key]?.let {
                                if (entry.value.size > it.size) {
                                    showNotification = true  // raise notification
                                    return@forEach
                                }
                            }
                        }

                        viewState.hideStub()
                        viewState.showOrders()
                        viewState.setOrders(loadedOrders)
                        if (showNotification) {
                            viewState.showOrdersChanged()
                        }

                        // Show an order that is processing its payment, once per order
                        val processingOrder = loadedOrders.find {
                            it.status == OrderStatus.PROCESS_PAYMENT
                        }
                        // Only the first processing order in the list is checked, and only while
                        // no payment started here is in progress.
                        if (processingOrder != null && !radarOrderIds.contains(processingOrder.id) && !isPaying.get()) {
                            radarOrderIds.add(processingOrder.id)
                            viewState.showPaymentProcessing(processingOrder)
                        }

                        // If we have order in need of payment, don't run radar
                        var shouldShowRadar = true
                        loadedOrders.forEach {
                            // A single card or Google Pay order that is ACCEPTED, PROCESS_PAYMENT
                            // or ORDERING turns off both the radar and reportOrderStates for this
                            // load.
                            if (it.payment.method.accountType == AccountType.CARD || it.payment.method.accountType == AccountType.GOOGLE_PAY) {
                                if (it.status == OrderStatus.ACCEPTED || it.status == OrderStatus.PROCESS_PAYMENT || it.status == OrderStatus.ORDERING) {
                                    shouldShowRadar = false
                                    return@forEach
                                }
                            }
                        }

                        // Otherwise, show radar for one order, a delayed message for several
                        if (shouldShowRadar) {
                            val aliveOrders = arrayListOf<AuctionOrder>()

                            // Only visible SUCCESS orders not yet in shownOrderIds qualify.
                            loadedOrders.forEach { order ->
                                if (!order.hidden) {
                                    when (order.status) {
                                        OrderStatus.SUCCESS -> {
                                            if (!shownOrderIds.contains(order.id)) {
                                                aliveOrders.add(order)
                                            }
                                        }
                                    }
                                }
                            }

                            if (aliveOrders.isNotEmpty()) {
                                // All qualifying orders are recorded before either branch runs, so
                                // several orders that trigger the tab switch never get a radar on
                                // a later load.
                                aliveOrders.forEach { order ->
                                    shownOrderIds.add(order.id)
                                }

                                when (aliveOrders.size) {
                                    1 -> {
                                        aliveOrders[0].let { order ->
                                            if (!AppPreferences.settings.getBoolean("AUCTION_ORDER_SHOWN_RADAR_FOR_ORDER${order.id}", false)) {
                                                // Radar for one order should be shown once
                                                AppPreferences.settings.put("AUCTION_ORDER_SHOWN_RADAR_FOR_ORDER${order.id}", true)
                                                viewState.showRadar(order)
                                            }
                                        }
                                    }

                                    else -> {
                                        // At most one tab switch is pending; it runs 2000 ms later
                                        // through the handler callback.
                                        if (!handler.hasMessages(MSG_SHOW_NEW)) {
                                            handler.sendEmptyMessageDelayed(MSG_SHOW_NEW, 2000)
                                        }
                                    }
                                }
                            }

                            // Reporting happens only when the radar check passed, so pending card
                            // payments keep every order unreported.
                            reportOrderStates(this@AuctionOrdersPresenter, loadedOrders)
                        }
                    } else {
                        // An empty response clears the list and shows the empty stub instead.
                        viewState.hideOrders()
                        viewState.showEmptyStub()
                    }
                }
            }
            // Any failure, including parsing, hides the list and shows the error stub;
            // lastLoadTime is left unchanged.
            onError = {
                viewState.hideOrders()
                viewState.showErrorStub()
            }
            execute()
        }
    }

    fun scheduleOrdersRefresh() {
        if (!handler.hasMessages(MSG_LOAD)) {
            // The literal 0 is MSG_LOAD, so the hasMessages check keeps at most one reload queued,
            // fired after RETRY_TIMEOUT (2500 ms).
            handler.sendEmptyMessageDelayed(0, RETRY_TIMEOUT)
        }
    }

    fun startPayment(context: Context, orderId: String, amount: Int, success: PriceBreakdown, fullPrice: Int) {
        // Returns while an earlier payment has not finished.
        if (isPaying.get()) {
            return
        }
        isPaying.set(true)

        // Kept in a field because the processor callback reads the latest value from here.
        paytureOrderId = orderId

        // Created on each call, so it uses the current context and callback.
        authHelper = null
        if (authHelper == null) {
            authHelper = PaymentProcessor(
                context,
                PaymentProcessor.Type.AUCTION_ORDER,
                this,
                { success, data ->
                    isPaying.set(false)

                    when {
                        // Only a true flag with card data confirms the payment; any other result
                        // triggers a silent status check for the same order.
                        success as Boolean && data is CardPaymentResult -> {
                            submitPaymentConfirmation(paytureOrderId, data.cardId, data.transactionId)
                        }

                        else -> {
                            checkPaymentStatus(paytureOrderId, false)
                        }
                    }
                })
        }

        // The chosen breakdown method is passed together with a DEFAULT account method, along with
        // the amount and the full price.
        authHelper?.pay(
            success.method, PriceBreakdown.Method(AccountType.DEFAULT), amount, fullPrice)
    }

    /**
     * These PaymentListener methods pass the processor's prompts and errors unchanged to the view.
     */
    override fun showInputDialog(question: String, done: (String) -> Unit, cancel: () -> Unit) {
        viewState.showInputDialog(question, done, cancel)
    }

    override fun showRetryDialog(repeat: () -> Unit, cancel: () -> Unit) {
        viewState.showRetryDialog(repeat, cancel)
    }

    override fun showErrorDialog(repeat: () -> Unit, cancel: () -> Unit) {
        viewState.showErrorDialog(repeat, cancel)
    }

    override fun askCardCode(index: Int, onSuccess: (String) -> Unit, onCanceled: () -> Unit) {
        viewState.askCardCode(index, onSuccess, onCanceled)
    }

    override fun onAuthError(type: PaymentProcessor.Type, error: PaymentProcessor.Failure, errorData: JSONObject?) {
        viewState.onAuthError(type, error, errorData)
    }

    fun verifyCard(i: Int, cardReference: String) {
        // The card reference and index are stored before the check starts; both callbacks get this
        // presenter.
        pendingCard = Pair(cardReference, i)
        viewState.showWaitDialog(R.string.bind_card_check)
        PaymentApi.checkCard(cardReference, i, CardCheckCallback(this, cardReference, i), CardCheckErrorCallback(this))
    }

    fun checkPaymentStatus(r: String, showWaiter: Boolean) {
        // With showWaiter the token is stored and a wait dialog covers the check; without it the
        // check runs silently, and the last argument is its inverse.
        if (showWaiter) {
            pendingToken = r
            viewState.showWaitDialog(R.string.bind_card_check)
        }
        PaymentApi.checkStatus(
            r, {
                if (showWaiter) {
                    viewState.hideWaitDialog()
                }
                when {
                    // A status other than OK is shown to the user only in waiter mode.
                    showWaiter && it != RequestStatus.OK -> {
                        viewState.showStatusError()
                    }
                }
                // A reload is scheduled after the status response whenever the user is not
                // authorized, whatever the status.
                retryIfUnauthorized(this)
            }, {
                if (showWaiter) {
                    viewState.hideWaitDialog()
                    viewState.showStatusFailed()
                }
            }, !showWaiter)
    }

    fun submitPaymentConfirmation(orderId: String, cardId: String, transactionId: String) {
        // The order, card and transaction ids are stored before the form is replaced by a wait
        // dialog.
        pendingPayment = Triple(orderId, cardId, transactionId)
        viewState.hidePaymentForm()
        viewState.showWaitDialog(R.string.saving_card_data)
        PaymentApi.confirmPayment(orderId, cardId, transactionId, {
            viewState.hideWaitDialog()
            if (it == RequestStatus.OK) {
                // Mark the paid order as being ordered
                loadedOrders.find { it.id == orderId }?.let {
                    it.status = OrderStatus.ORDERING
                }
                viewState.onOrderPaid(orderId)
            } else {
                viewState.showPaymentError()
            }
            // This also runs after a failed status, so an unauthorized user still gets a delayed
            // reload.
            retryIfUnauthorized(this@AuctionOrdersPresenter)
        }, {
            viewState.hideWaitDialog()
            viewState.showPaymentError()
        })
    }

    override fun onSignal(signal: Signal, data: SignalData?) {
        when (signal) {
            // Only an auction order change reacts, and it schedules a reload rather than loading
            // right away.
            Signal.AUCTION_ORDER_CHANGED -> scheduleOrdersRefresh()
            else -> {
            }
        }
    }

    override fun onViewShown() {
        viewState.onViewShown()
    }

    override fun onViewHidden() {
        viewState.onViewHidden()
    }

    override fun onAppBackground() {
        viewState.onAppBackground()
    }

    override fun onAppForeground() {
        viewState.onAppForeground()
    }

    companion object {
        private const val MSG_LOAD = 0

        /**
         * Sends two kinds of reports: payment binding for visible paid card and Google Pay orders
         * that have an orderId, and a viewed mark for the other visible orders.
         */
        private fun reportOrderStates(presenter: AuctionOrdersPresenter, orders: List<AuctionOrder>) {
            if (orders.isNotEmpty()) {
                // Bind payment transactions of paid card orders
                orders.filter {
                    (!it.hidden &&
                            it.status == OrderStatus.SUCCESS &&
                            it.orderId.isNotEmpty() && (it.payment.method.accountType == AccountType.GOOGLE_PAY || it.payment.method.accountType == AccountType.CARD)
                            )
                }.forEachIndexed { index, order ->
                    HttpRequest(JSONObject::class.java).apply {
                        val api = ApiClient.shared
                        val params = api.newParams()
                        // Google Pay orders use their own query type; card orders use the plain
                        // one.
                        params.put(
                            "type_query",
                            if (order.payment.method.accountType == AccountType.GOOGLE_PAY) {
                                "payture_google_set_order"
                            } else {
                                "payture_set_order"
                            },
                            false
                        )
                        params.put("trans_id", order.transId, false)
                        params.put("order_id", order.orderId, false)
                        params.putInt("city", order.city)
                        setRequest(api.buildRequest(params, RequestType.PAYMENTS))

                        // Each binding request waits up to 30 seconds and is retried 3 times, 250
                        // ms apart.
                        setTimeout(30L, TimeUnit.SECONDS)
                        retry(3, 250L)
                        // Requests are staggered by position: index 0 at once, 1 after 300 ms, 2
                        // after 600 ms.
                        executeDelayed(300L * index.toLong())
                    }
                }

                // Mark the remaining orders as viewed
                ArrayList<AuctionOrder>().apply {
                    orders.forEach {
                        // Orders still ACCEPTED or in PROCESS_PAYMENT, and hidden orders, are not
                        // marked as viewed.
                        when (it.status) {
                            OrderStatus.ACCEPTED -> {
                            }
                            OrderStatus.PROCESS_PAYMENT -> {
                            }
                            else -> {
                                if (!it.hidden) {
                                    add(it)
                                }
                            }
                        }
                    }
                }.joinToString(",") { it.id }.let {
                    // When no order qualifies, the joined list is empty and no request is sent.
                    if (it.isNotEmpty()) {
                        HttpRequest(JSONObject::class.java).apply {
                            val api = ApiClient.shared
                            val params = api.newParams()
                            params.put("type_query", "set_auction_order_viewed", false)
                            // Ids go as one comma-separated string, for example "12,15" for two
                            // orders.
                            params.put("_ids", it, false)
                            setRequest(api.buildRequest(params))

                            // Up to 5 retries, 250 ms apart, with no delay before the first
                            // attempt.
                            retry(5, 250L)
                            execute()
                        }
                    }
                }
            }
        }

        // While the user is not authorized, reload the orders later
        private fun retryIfUnauthorized(presenter: AuctionOrdersPresenter) {
            // Any state other than AUTHORIZED queues one reload through the presenter's handler.
            if (AuthManager.state != AuthManager.State.AUTHORIZED) {
                presenter.scheduleOrdersRefresh()
            }
        }
    }
}
