/*
 * Drives the auction side of the radar screen. It holds the current AuctionOrderEntity, checks
 * each incoming order's state before handing it to the presenter, and runs the auction,
 * card-payment and payment-processing jobs in one coroutine scope. startAuction collects the
 * auction items flow into onAuctionOrdersChanged. setOrder filters out expired, cancelled and
 * failed orders before storing the order and posting UI work. onPrimaryAction either processes
 * payment or opens tracking of the created order. Each launch first checks its own job handle, so
 * a job that is still active is not started twice.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class RadarOrderHelper(
    val ui: RadarPresenter,
    val orderAuctionInteractor: AuctionOrdersRepository,
    paymentProcessor: PaymentRefreshCoordinator,
    paymentsInteractor: PaymentsInteractor
) : Screen() {
    val scope: CoroutineScope
    val paymentProcessor: PaymentRefreshCoordinator
    val paymentsInteractor: PaymentsInteractor
    var auctionJob: JobHandle? = null
    var paymentJob: JobHandle? = null
    var currentOrder: AuctionOrderEntity? = null
    var orderJob: JobHandle? = null
    var auctionStarted = false
    var cardPaymentJob: JobHandle? = null
    var processPaymentJob: JobHandle? = null
    var statusJob: JobHandle? = null
    var pendingPayment: PayResponse? = null

    init {
        // Jobs run under a supervisor job on the default dispatcher, and uncaught errors are logged.
        val plus = DispatcherProvider.mainDispatcher().plus(DispatcherHolder.dispatcher)
            .plus(LoggingExceptionHandler(CoroutineExceptionHandler))

        this.scope = CoroutineScopes.create(plus)
        this.paymentProcessor = paymentProcessor
        this.paymentsInteractor = paymentsInteractor
    }

    override fun reset() {
        currentOrder = null
        stopAuction()
    }

    override fun getOrder(): AuctionOrderEntity? {
        return currentOrder
    }

    override fun onPause() {
    }

    /** The radar shows its auction: the auction's orders are followed from the radar's start (RadarActivity.onStart). */
    override fun onStart() = startAuction()

    override fun startAuction() {
        // With no order there is nothing to follow, so the presenter shows its not-found state and
        // no job starts.
        if (currentOrder == null) {
            ui.showOrderNotFound()
            return
        }

        // A running collection is left alone, so repeated onStart calls add no second collector.
        if (auctionJob?.isActive == true) return

        // Each emission of the items flow is handled until stopAuction cancels the job.
        val limitedItems = FlowUtils.limit(orderAuctionInteractor.itemsFlow, 1)

        // Function reference to this helper's onAuctionOrdersChanged(List), used as the action for
        // the collected flow.
        val onOrdersChanged = PresenterFunctionAdapter(
            2,
            this,
            RadarOrderHelper::class.java,
            "onAuctionOrdersChanged",
            "onAuctionOrdersChanged(Ljava/util/List;)V",
            4,
            14
        )

        val orders = CollectingFlow(limitedItems, onOrdersChanged, 4)

        auctionJob = FlowUtils.launchIn(orders, scope)
    }

    override fun stopAuction() {
        // Only the auction job is cancelled, and payment jobs keep running. The stale handle is
        // kept, and the isActive check in startAuction lets a later start relaunch collection.
        auctionJob?.cancel(null)
    }

    override fun onStop() {
    }

    override fun onResume() {
        // Re-applies the stored order on resume, so its state checks and UI update run again.
        if (currentOrder != null) {
            setOrder(currentOrder!!)
        }
    }

    fun onPrimaryAction() {
        if (currentOrder == null) return

        val status = currentOrder!!.state

        // PROCESS_PAYMENT takes precedence, so tracking does not open even when createdOrderId is
        // already set.
        if (status === AuctionState.PROCESS_PAYMENT) {
            processPayment()
            return
        }

        val createdOrderId = currentOrder!!.createdOrderId

        if (createdOrderId != null) {
            // Tracking opens only once the order carries a created id; otherwise the action does
            // nothing.
            ui.startTrackingById(createdOrderId.toLong())
        }
    }

    fun setOrder(order: AuctionOrderEntity) {
        AppLogger.log("RadarOrderHelper", "set_order")

        // Expired, client-cancelled and failed orders leave the screen before being stored, so in
        // those cases currentOrder keeps the previous order.
        if (order.state === AuctionState.EXPIRED) {
            ui.showFinishError()
            return
        }

        if (order.state === AuctionState.CANCELED_BY_CLIENT) {
            ui.closeScreen()
            return
        }

        if (order.state === AuctionState.ERROR_TO_ORDERING) {
            ui.viewState.showToastRes(R.string.auction_error_to_ordering)
            ui.viewState.close()
            return
        }

        this.currentOrder = order

        // onOrderInited fires only for the first order accepted; reset does not clear this flag,
        // so later orders skip it.
        if (!auctionStarted) {
            auctionStarted = true
            ui.onOrderInited(order)
        }

        // The order stays stored even outside AUCTION mode; only the posted UI update is skipped.
        if (ui.currentMode() !== OrderSource.AUCTION) return

        ui.mainHandler.post(TaskRunnable(2, ui, order))
    }

    /** After the auction order is cancelled (RadarLoadLambda) the helper lets it go and the radar closes. */
    fun onOrderLoaded() {
        // reset also cancels the auction job, so no further order lists arrive after closing.
        reset()
        ui.closeScreen()
    }

    fun startCardPayment(response: PayResponse?) {
        // Card payment starts only for a CARD payment with a non-empty unique payment id and no
        // active card job; every other case returns silently.
        val order = currentOrder ?: return
        val payment = order.payment
        val paymentId = payment.uniquePaymentId

        if (payment.type !== PaymentType.CARD) return
        if (paymentId == null || paymentId.length <= 0) return

        if (cardPaymentJob != null && cardPaymentJob!!.isActive) return

        cardPaymentJob = CoroutineLauncher.launch(
            scope,
            null,
            null,
            CardPaymentTask(this, response, order, paymentId, null),
            3
        )
    }

    fun processPayment() {
        if (currentOrder == null) {
            ui.showOrderNotFound()
            return
        }

        // A second tap while processing is active is ignored rather than queued.
        if (processPaymentJob != null && processPaymentJob!!.isActive) return

        processPaymentJob = CoroutineLauncher.launch(
            scope,
            null,
            null,
            ProcessPaymentTask(this, currentOrder!!, null),
            3
        )
    }
}
