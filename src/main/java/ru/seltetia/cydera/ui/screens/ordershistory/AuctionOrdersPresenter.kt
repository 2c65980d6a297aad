/*
 * Drives the auction orders list. Each new list from the repository goes through
 * onAuctionOrdersChanged to showOrders, which stores it, switches between the list and the empty
 * state, prompts payment for one order and opens the radar for newly successful orders. If any
 * card or Google Pay order is still in progress, showOrders stops before the radar and
 * processPayments. Loading, refreshing, status, details and card payment each keep one coroutine
 * job, and a call made while that job is active is ignored. onFirstViewAttach must run before the
 * first list with several radar orders arrives, because that case posts to the handler it creates.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import android.os.Handler
import unnamed.ComponentHolder
import android.os.Looper
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ApiErrorMessageMapper
import unnamed.AppComponent
import unnamed.DefaultPreferences
import unnamed.ArchiveOrdersLambda
import unnamed.AuctionOrderEntity
import unnamed.AuctionOrderPayCoroutine
import unnamed.AuctionOrdersLoader
import unnamed.AuctionOrdersRepository
import unnamed.AuctionOrdersView
import unnamed.AuctionState
import unnamed.AuctionStatus
import unnamed.LoadAuctionStatusCoroutine
import unnamed.SignalSessionManager
import unnamed.CoroutineJob
import unnamed.CoroutineLauncher
import unnamed.GeneralHelpers
import unnamed.LoadAuctionOrdersAction
import unnamed.LoadAuctionOrdersSuspend
import unnamed.PayResponse
import unnamed.PaymentRefreshCoordinator
import unnamed.PaymentType
import unnamed.PaymentsInteractor
import unnamed.RefreshAuctionOrders
import unnamed.StringFormatter
import unnamed.UiMessageHandler

/**
 * The view is reached only through viewState, which Moxy builds from the ViewStateProvider class
 * of this presenter.
 */
@InjectViewState
class AuctionOrdersPresenter : MvpPresenter<AuctionOrdersView>() {

    /**
     * These four dependencies are taken from the app component in init, before any view attaches.
     */
    lateinit var orderAuctionInteractor: AuctionOrdersRepository
    val apiErrorUtils: ApiErrorMessageMapper
    val paymentsInteractor: PaymentsInteractor
    lateinit var paymentProcessor: PaymentRefreshCoordinator
    lateinit var handler: Handler
    var hasPendingRadar: Boolean = false
    /**
     * The message code for the delayed radar; hasMessages checks it so that at most one such
     * message waits at a time.
     */
    val handlerMessageWhat = 1

    var pendingPair: Pair<*, *>? = null
    var pendingFilter: String? = null
    var pendingToken: String? = null
    var pendingReference: String? = null
    var pendingJob: CoroutineJob? = null
    /**
     * Each job field holds the last coroutine of its kind, and its isActive flag is what makes
     * overlapping calls no-ops.
     */
    var requestJob: CoroutineJob? = null
    var loadOrdersJob: CoroutineJob? = null
    var detailsJob: CoroutineJob? = null
    var cardPaymentJob: CoroutineJob? = null
    var refreshJob: CoroutineJob? = null
    var lastOrderId: String? = null
    /**
     * While this is true, showOrders does not prompt payment for an order in PROCESS_PAYMENT.
     */
    val processing = AtomicBoolean(false)
    /**
     * Orders already taken for the radar, so a later list of the same orders doesn't pick them
     * again during this presenter's life.
     */
    val radarShownOrderIds = HashSet<String>()
    /**
     * The last list shown, replaced under its own lock so that synchronized readers never see it
     * half cleared.
     */
    val loadedOrders = Collections.synchronizedList(mutableListOf<AuctionOrderEntity>())
    /**
     * Orders already prompted for payment, so each order is prompted at most once per presenter.
     */
    val promptedOrderIds = HashSet<String>()
    /**
     * Pay responses keyed by auction id. processPayments reads them to refresh successful card and
     * Google Pay orders, and orders with no entry are skipped.
     */
    val payResults = GeneralHelpers.newSynchronizedMap<String, PayResponse>()

    init {
        val appComponent = ComponentHolder.getAppComponent()
        orderAuctionInteractor = appComponent.auctionOrdersRepositoryProvider.get() as AuctionOrdersRepository
        apiErrorUtils = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        paymentsInteractor = appComponent.paymentsInteractorProvider.get() as PaymentsInteractor
        paymentProcessor = appComponent.createOrderRepository()
    }

    /**
     * Ignored while an earlier load runs. The job runs in presenterScope, so it ends with the
     * presenter.
     */
    fun loadOrder(orderId: String) {
        if (loadOrdersJob?.isActive == true) return
        val deferred = presenterScope
        val suspendRequest = LoadAuctionOrdersSuspend(this, orderId, null)
        loadOrdersJob = CoroutineLauncher.launch(deferred, null, null, suspendRequest, 3)
    }

    /**
     * Same guard as loadOrder, but on refreshJob, so a refresh and a single-order load can run
     * together.
     */
    fun loadOrders() {
        if (refreshJob?.isActive == true) return
        val deferred = presenterScope
        val suspendRefresh = RefreshAuctionOrders(this, null)
        refreshJob = CoroutineLauncher.launch(deferred, null, null, suspendRefresh, 3)
    }

    fun showOrders(orders: List<AuctionOrderEntity>) {
        viewState.hideErrorState()
        // The clear and the addAll happen under one lock, so another block synchronized on the
        // list sees either the old list or the new one.
        synchronized(loadedOrders) {
            loadedOrders.clear()
            loadedOrders.addAll(orders)
        }
        // An empty list shows only the empty state: no prompt, radar or archiving happens.
        if (orders.isEmpty()) {
            viewState.hideList()
            viewState.showEmptyState()
            return
        }
        viewState.hideErrorState()
        viewState.showList()
        // The view gets a new mutable copy, not the caller's list.
        viewState.updateOrders(orders.toMutableList())
        // Feedback fires on every list that has any order with new offers, not only the first such
        // list.
        var hasNew = orders.any { it.hasNewOffers }
        if (hasNew) viewState.performFeedback()
        // Only the first order in PROCESS_PAYMENT counts. If that order was already prompted, a
        // second order in that state is not prompted on this list.
        val processAuction = orders.firstOrNull { it.state == AuctionState.PROCESS_PAYMENT }
        if (processAuction != null && !promptedOrderIds.contains(processAuction.auctionId) && !processing.get()) {
            promptedOrderIds.add(processAuction.auctionId)
            viewState.payForOrder(processAuction)
        }
        // A card or Google Pay payment still in progress: skip the radar and the payment processing
        var anyOrderState = orders.any {
            (it.payment.type == PaymentType.CARD || it.payment.type == PaymentType.GOOGLE_PAY) &&
                (it.state == AuctionState.ACCEPTED || it.state == AuctionState.PROCESS_PAYMENT || it.state == AuctionState.ORDERING)
        }
        if (anyOrderState) return
        // Unviewed, successful orders that have not yet been taken for the radar.
        var pending = orders.filter {
            !it.viewed && it.state == AuctionState.SUCCESS && !radarShownOrderIds.contains(it.auctionId)
        }
        if (pending.isNotEmpty()) {
            // They are marked before any radar is shown, so the same orders aren't queued again
            // even when the preference below blocks the radar.
            for (auction in pending) {
                radarShownOrderIds.add(auction.auctionId)
            }
            // One order opens the radar at once. Two or more post a single message handled 2000 ms
            // later by the handler's callback.
            if (pending.size == 1) {
                val auction = pending[0]
                val auctionId = auction.auctionId
                val prefs = DefaultPreferences.instance
                // The radar is shown only once per order
                if (!prefs.getBoolean("AUCTION_ORDER_SHOWN_RADAR_FOR_ORDER$auctionId", false)) {
                    // The preference is written before the radar opens, so a later presenter also
                    // skips this order.
                    prefs.put(StringFormatter.concatStrings("AUCTION_ORDER_SHOWN_RADAR_FOR_ORDER", auction.auctionId), true)
                    viewState.openRadarScreen(auction)
                }
            } else if (!handler.hasMessages(handlerMessageWhat)) {
                handler.sendEmptyMessageDelayed(handlerMessageWhat, 2000L)
            }
        }
        // This point is reached only when no card or Google Pay order is in ACCEPTED,
        // PROCESS_PAYMENT or ORDERING.
        processPayments(orders)
    }

    /** Each new list of the repository's auction orders is shown. */
    fun onAuctionOrdersChanged(orders: List<*>) = showOrders(orders.filterIsInstance<AuctionOrderEntity>())

    fun processPayments(orders: List<AuctionOrderEntity>) {
        if (orders.isNotEmpty()) {
            // These orders are successful, unviewed card or Google Pay orders that have a created
            // order id. Each one with a stored response triggers a payment refresh.
            for (auction in orders.filter {
                !it.viewed && it.state == AuctionState.SUCCESS && it.createdOrderId != null &&
                    (it.payment.type == PaymentType.GOOGLE_PAY || it.payment.type == PaymentType.CARD)
            }) {
                val res = synchronized(payResults) { payResults[auction.auctionId] }
                if (res != null && auction.createdOrderId != null) {
                    paymentProcessor.refreshAfterPayment(auction.cityId, auction.createdOrderId!!, res.message, auction.payment.type!!, null, null)
                }
            }
            // For example, an unviewed SUCCESS order is archived but an ACCEPTED one stays. All
            // the ids go into one launch.
            val auctionsToArchive = orders.filter {
                !it.viewed && it.state != AuctionState.ACCEPTED && it.state != AuctionState.PROCESS_PAYMENT
            }.mapTo(ArrayList()) { it.auctionId }
            if (auctionsToArchive.isNotEmpty()) {
                CoroutineLauncher.launch(presenterScope, null, null, ArchiveOrdersLambda(this, auctionsToArchive, null), 3)
            }
        }
    }

    fun processCardPayment(order: AuctionOrderEntity, response: PayResponse) {
        val uid = order.payment.uniquePaymentId
        val paymentType = order.payment.type
        // Only card payments with a non-empty unique id continue. Google Pay and other types
        // return here.
        if ((paymentType != PaymentType.CARD) || uid == null || !uid.isNotEmpty()) return
        val cpJob = cardPaymentJob
        // While an earlier card payment runs, this call returns and the response is not used.
        if (cpJob != null && cpJob.isActive) return
        cardPaymentJob = CoroutineLauncher.launch(presenterScope, null, null, LoadAuctionOrdersAction(this, order, response, uid, null), 3)
    }

    fun requestOrderStatus(cityId: Int, orderId: String) {
        // Ignored while any status request runs, even one for a different order id.
        if (requestJob?.isActive == true) return
        val deferred = presenterScope
        val loader = AuctionOrdersLoader(this, orderId, cityId, null)
        requestJob = CoroutineLauncher.launch(deferred, null, null, loader, 3)
    }

    fun requestOrderDetails(order: AuctionOrderEntity) {
        val currentJob = detailsJob
        // Only one details request runs at a time, and a call for any order made while it runs is
        // ignored.
        if (currentJob != null && currentJob.isActive) return
        val deferred = presenterScope
        val task = AuctionOrderPayCoroutine(this, order, null)
        detailsJob = CoroutineLauncher.launch(deferred, null, null, task, 3)
    }

    /** The offer pick in progress (checkRemoteStatus); a pick made while it runs is dropped. */
    var driverSelectionJob: kotlinx.coroutines.Job? = null

    /**
     * Takes the offer the driver [driverId] made for the auction order [orderId] at [price]
     * (try_get_auction_order, LoadAuctionStatusCoroutine). The order's new state arrives through the
     * signals; a failed request shows the request error, a busy driver or another status its message.
     */
    suspend fun checkRemoteStatus(orderId: String, driverId: String, price: Int) {
        // This runs in the caller's coroutine instead of launching a job, and it does not set
        // driverSelectionJob.
        LoadAuctionStatusCoroutine(this, orderId, driverId, price).invokeSuspend()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The handler is bound to the main looper, so radar messages run on the UI thread. It is
        // created before subscribeToOrders because showOrders uses it.
        handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 1))
        viewState.subscribeToOrders()
    }
}
