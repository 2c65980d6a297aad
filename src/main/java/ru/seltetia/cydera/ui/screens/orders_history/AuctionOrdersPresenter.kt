/*
 * Presents auction order history by loading orders through the interactor, keeping a copy in a
 * synchronized list and switching the view between loading, error, empty and list states. After
 * each successful load, showOrders decides whether to show a one-time payment dialog and a radar
 * for newly won orders, then hands the list to confirmOrders. That step forwards cached payment
 * results and marks orders viewed on the server. Post-auction payment goes through the payment
 * processor, caches successful results in payResults by order id, then confirms card payments with
 * the returned token. Each launching method keeps its Job and returns early while that job is
 * still active.
 */
package ru.seltetia.cydera.ui.screens.orders_history

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ApiErrorUtils
import unnamed.AppGraph
import unnamed.AppPreferences
import unnamed.AuctionActionTask
import unnamed.AuctionOrder
import unnamed.AuctionOrderStatus
import unnamed.AuctionOrdersView
import unnamed.HandlerCallbacks
import unnamed.ComponentHolder
import unnamed.MapFactory
import unnamed.OrderAuctionInteractor
import unnamed.PaymentProcessor
import unnamed.PaymentResult
import unnamed.PaymentType
import unnamed.PaymentsInteractor
import unnamed.RequestOrdersTask

@InjectViewState
class AuctionOrdersPresenter : MvpPresenter<AuctionOrdersView>() {

    /**
     * showOrders clears and refills this list inside one lock on the list, so a reader holding the
     * same lock never sees it half replaced.
     */
    val orders = Collections.synchronizedList(ArrayList<AuctionOrder>())
    var loading = false
    var requestJob: Job? = null
    var cardPayJob: Job? = null
    var ordersJob: Job? = null
    var postAuctionPayJob: Job? = null
    var processingOrderId: String? = null
    var postAuctionOrderId: String? = null
    var pendingOrderId: String? = null
    var selectedOrderId: String? = null
    var pendingSelection: Pair<String, Int>? = null
    var pendingJob: Job? = null
    var loadJob: Job? = null

    lateinit var orderAuctionInteractor: OrderAuctionInteractor
    lateinit var apiErrorUtils: ApiErrorUtils
    lateinit var paymentsInteractor: PaymentsInteractor
    lateinit var paymentProcessor: PaymentProcessor
    /**
     * Ids of orders that have already received the payment dialog from this presenter;
     * radarSuppressed turns the dialog off entirely.
     */
    val radarOrderIds = HashSet<String>()
    val radarSuppressed = AtomicBoolean(false)
    /**
     * Won order ids already counted for the radar, so a later reload skips them even if their
     * radar was not shown.
     */
    val notifiedOrderIds = HashSet<String>()
    /**
     * Successful payment results by order id, written in payPostAuction and read in confirmOrders,
     * both under a lock on this map.
     */
    val payResults = MapFactory.create<String, PaymentResult>()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // showOrders posts delayed MSG_SHOW_RADAR messages to this handler, so a view must attach
        // before orders with several new wins are shown, or the lateinit access throws.
        handler = Handler(Looper.getMainLooper(), HandlerCallbacks(1, this))
    }

    init {
        // All four dependencies are taken from the app component at construction, so they are set
        // before any method can run.
        val graph = ComponentHolder.getAppComponent()
        orderAuctionInteractor = graph.orderAuctionInteractorProvider.get()
        apiErrorUtils = graph.apiErrorMessageMapperProvider.get()
        paymentsInteractor = graph.paymentsInteractorProvider.get()
        paymentProcessor = AppGraph.createPaymentProcessor(graph)
    }

    lateinit var handler: Handler
    val MSG_SHOW_RADAR = 1

    fun loadAuctionOrders() {
        // A call made while a load is running is dropped rather than queued.
        if (ordersJob != null && ordersJob!!.isActive) return
        ordersJob = presenterScope.launch {
            loading = true
            viewState.showLoading()
            val result = orderAuctionInteractor.getOrders()
            viewState.hideLoading()

            // On failure the list is hidden, but orders keeps the contents of the previous
            // successful load.
            if (result.isSuccessful()) {
                showOrders(result.orders)
            } else {
                viewState.hideOrdersList()
                viewState.showError()
            }

            loading = false
        }
    }

    fun showOrders(ordersList: List<AuctionOrder>) {
        viewState.hideError()
        synchronized(orders) {
            orders.clear()
            orders.addAll(ordersList)
        }

        // With an empty result the stored list is already cleared, and the dialog, radar and
        // confirmation steps are all skipped.
        if (ordersList.isEmpty()) {
            viewState.hideOrdersList()
            viewState.showEmpty()
            return
        }

        viewState.hideError()
        viewState.showOrdersList()
        viewState.setOrders(ordersList)

        val hasSelected = ordersList.any { it.highlighted }
        if (hasSelected) {
            viewState.showHighlightHint()
        }

        // Диалог показывается один раз для первого заказа в статусе PROCESS_PAYMENT
        val firstUnbidOrder = ordersList.firstOrNull { it.status == AuctionOrderStatus.PROCESS_PAYMENT }
        // Example: orders a and b are both PROCESS_PAYMENT, so a gets the dialog; on the next load
        // a is in radarOrderIds and nothing is shown, even though b is still waiting.
        if (firstUnbidOrder != null &&
            !radarOrderIds.contains(firstUnbidOrder.id) &&
            !radarSuppressed.get()
        ) {
            radarOrderIds.add(firstUnbidOrder.id)
            viewState.showPaymentDialog(firstUnbidOrder)
        }

        // Заказы с оплатой картой или Google Pay, которые ещё в работе
        val cardOrdersNeedingConfirm = ordersList.filter {
            (it.paymentMethod.type == PaymentType.CARD || it.paymentMethod.type == PaymentType.GOOGLE_PAY) &&
                    (it.status == AuctionOrderStatus.ACCEPTED || it.status == AuctionOrderStatus.PROCESS_PAYMENT || it.status == AuctionOrderStatus.ORDERING)
        }
        val hasPendingCardOrder = cardOrdersNeedingConfirm.isNotEmpty()

        // Радар и отметка заказов: только если нет таких заказов
        if (!hasPendingCardOrder) {
            val newWinOrders = ordersList.filter {
                !it.viewed && it.status == AuctionOrderStatus.SUCCESS && !notifiedOrderIds.contains(it.id)
            }
            if (newWinOrders.isNotEmpty()) {
                // Ids are recorded before the radar decision, so each won order is counted once,
                // whatever the branch below does.
                for (o in newWinOrders) notifiedOrderIds.add(o.id)
                if (newWinOrders.size == 1) {
                    val order = newWinOrders[0]
                    // Prefix plus order id is kept in AppPreferences rather than in memory, so a
                    // single win shows its radar only while that key is unset.
                    val shownPrefKey = "AUCTION_ORDER_SHOWN_RADAR_FOR_ORDER"
                    val storage = AppPreferences.storage
                    val alreadyShown = storage.getBoolean(shownPrefKey + order.id, false)
                    if (!alreadyShown) {
                        storage.put(shownPrefKey + order.id, true)
                        viewState.showRadar(order)
                    }
                } else if (!handler.hasMessages(MSG_SHOW_RADAR)) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_RADAR, 2000)
                }
            }

            // This runs only when no card or Google Pay order is ACCEPTED, PROCESS_PAYMENT or
            // ORDERING.
            confirmOrders(ordersList)
        }
    }

    /**
     * Передаёт сохранённые результаты оплаты выигранных заказов с оплатой картой или Google Pay
     * и отмечает на сервере заказы, которые не в статусах ACCEPTED и PROCESS_PAYMENT.
     */
    fun confirmOrders(ordersList: List<AuctionOrder>) {
        if (ordersList.isEmpty()) return

        // Передаём сохранённые результаты оплаты
        for (order in ordersList) {
            if (order.viewed || order.status != AuctionOrderStatus.SUCCESS) continue
            val paymentId = order.paymentId ?: continue
            val type = order.paymentMethod.type
            if (type != PaymentType.GOOGLE_PAY && type != PaymentType.CARD) continue

            // A result exists here only if payPostAuction succeeded for this order during this
            // presenter's lifetime.
            val result = synchronized(payResults) { payResults[order.id] } ?: continue
            paymentProcessor.savePayment(
                order.number, paymentId, result,
                order.paymentMethod.type, null
            )
        }

        // Example: an unviewed SUCCESS order, an unviewed ACCEPTED order and a viewed order give a
        // list holding just the first id.
        val orderIds = ordersList
            .filter { !it.viewed && it.status != AuctionOrderStatus.ACCEPTED && it.status != AuctionOrderStatus.PROCESS_PAYMENT }
            .map { it.id }
        if (orderIds.isEmpty()) return

        // The request runs on presenterScope and its result is not checked.
        presenterScope.launch {
            orderAuctionInteractor.markViewed(orderIds.toTypedArray())
        }
    }

    fun requestOrders(type: String?) {
        // Same guard as loadAuctionOrders: a second call during a running task is ignored.
        if (loadJob != null && loadJob!!.isActive) return
        loadJob = presenterScope.launch(
            block = RequestOrdersTask(true, this, type, null) as suspend CoroutineScope.() -> Unit
        )
    }

    fun checkCardPayment(o: AuctionOrder, result: PaymentResult) {
        val paymentMethod = o.paymentMethod
        val cardAuth = paymentMethod.cardId
        val type = paymentMethod.type

        // Only CARD orders with a non-empty card id are confirmed; any other order returns without
        // touching the view.
        if (type == PaymentType.CARD && cardAuth != null && cardAuth.isNotEmpty()) {
            if (cardPayJob != null && cardPayJob!!.isActive) return
            cardPayJob = presenterScope.launch {
                processingOrderId = o.id
                viewState.showProgress()

                // Without a token no request is made and paymentResult stays null, so neither an
                // error nor success is reported.
                val paymentResult = result.token?.let {
                    orderAuctionInteractor.confirmCardPayment(o.id, cardAuth, it)
                }
                if (paymentResult != null && !paymentResult.isSuccessful()) {
                    val error = paymentResult.error?.let { apiErrorUtils.getMessage(it) }
                    viewState.showCardPaymentError(error)
                }
                viewState.hideProgress()
            }
        }
    }

    fun requestAuctionAction(actionType: Int, type: String?) {
        if (requestJob != null && requestJob!!.isActive) return
        requestJob = presenterScope.launch(
            block = AuctionActionTask(this, type, actionType, null) as suspend CoroutineScope.() -> Unit
        )
    }

    fun payPostAuction(o: AuctionOrder) {
        if (postAuctionPayJob != null && postAuctionPayJob!!.isActive) return
        postAuctionPayJob = presenterScope.launch {
            postAuctionOrderId = o.id
            viewState.showProgress()
            // A null result means payment cannot be started for this order.
            val paymentParams = paymentsInteractor.getPaymentParams(o.number, o.paymentMethod.type, o.paymentMethod.cardId)
            if (paymentParams != null) {
                val result = paymentProcessor.pay(
                    PaymentProcessor.Scenario.PostAuctionPay, o.number, paymentParams, null, o.price, 0, o.fee
                )
                if (result.isSuccessful()) {
                    // Caching first lets confirmOrders forward this result once the order reaches
                    // SUCCESS and is not yet viewed.
                    synchronized(payResults) {
                        payResults[o.id] = result
                    }
                    // checkCardPayment launches its own job, so this coroutine reaches
                    // hideProgress without waiting for the confirmation.
                    checkCardPayment(o, result)
                } else {
                    val error = result.error?.let { err -> apiErrorUtils.getMessage(err) }
                    viewState.showPaymentError(error)
                }
            } else {
                viewState.hideProgress()
                viewState.showPaymentUnavailable()
                // Progress was hidden just above, so returning skips the shared hideProgress call
                // below.
                return@launch
            }
            viewState.hideProgress()
        }
    }
}
