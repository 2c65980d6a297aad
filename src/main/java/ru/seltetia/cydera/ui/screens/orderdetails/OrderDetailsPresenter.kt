/*
 * Drives the order details screen: it keeps the current order and pushes it to the Moxy view along
 * with the allowed actions, editable fields, status text, driver data and acceleration offer. It
 * also reacts to menu choices, signals, push messages and edit results. Once order is set,
 * onOrderUpdated fans out to secondaryActions, editableFields, updateStatusText, loadDriverInfo,
 * updateTimer, update and updateAcceleration, then moves any pending edit onto the new order.
 * Edits go through editTransaction on the lazily fetched EditOrderWorker and then
 * startPriceUpdate; handleResult turns a result into view feedback and, for failures and
 * conflicts, reverts the worker's changes. Background work runs in presenterScope, and timer and
 * position updates are posted to the main-looper handler.
 */
package ru.seltetia.cydera.ui.screens.orderdetails

import ru.seltetia.cydera.R
import android.content.Context
import unnamed.ComponentHolder
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import unnamed.*

@InjectViewState
class OrderDetailsPresenter : MvpPresenter<OrderScreenView>(), OrderEventListener {
    // Each lateinit dependency here is assigned in the init block from the app component, so all
    // of them are set before any method can run; ComponentHolder must already hold an app
    // component when the presenter is constructed.
    lateinit var signalsInteractor: SignalManager
    lateinit var driversInteractor: DriversInteractor
    lateinit var historyOrdersInteractor: HistoryOrdersInteractor
    lateinit var activeOrdersInteractor: ActiveOrdersInteractor
    lateinit var orderAccelerationInteractor: OrderAccelerationInteractor
    lateinit var orderCodeCache: OrderCodeCache
    lateinit var orderAccelerationHelper: CitySettingsCalculator
    lateinit var etaInteractor: EtaInteractor
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var appFeatures: AppFeatures
    lateinit var context: Context
    lateinit var apiErrorUtils: ApiErrorMessageMapper
    lateinit var tariffsInteractor: TariffManager
    lateinit var citySettingsInteractor: CitySettingsManager
    lateinit var scopedRepository: ScopedRepository
    lateinit var refreshable: Refreshable
    lateinit var driverRequests: DriverRequests
    lateinit var cardCacheRepository: CardCacheRepository
    lateinit var pushNotificationHandler: ChatNotifier
    lateinit var orderTipsInteractor: OrderHistoryChecker
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationBuilder: ToastMessageFactory
    lateinit var orderRepository: OrderRepository
    lateinit var logger: Logger
    lateinit var editOrderInteractor: EditOrderInteractor

    // The order on screen. While it is null most methods return early, and onOrderUpdated closes
    // the view. updateOrder replaces it only with a value that is not equal to it.
    var order: TgfOrder? = null

    var driverProfile: DriverProfile? = null

    var phoneNumber: String? = null

    var selectedIndex = -1

    /** selectedIndex is the driver's ETA in minutes (-1 until one is known): EtaUpdateLambda's name. */
    var etaMinutes: Int
        get() = selectedIndex
        set(value) { selectedIndex = value }

    var lastDeadline = -1L

    // Handler on the main looper: timer results and position updates are posted through it so that
    // they reach the view on the UI thread.
    val mainHandler = Handler(Looper.getMainLooper())

    var isAccelerationEnabled = false

    var nextRefreshDelay = -1L
    var lastRefreshMillis = -1L

    // Compared with the wanted tracking state in update, and reset to false there when the order
    // is not completed.
    var isTrackingActive = false
    // The last shouldTrack value handed to TrackingStateCollector; if it differs from the new one,
    // update relaunches the collector.
    var isSubscribed = false
    var lastTrackingState = false

    // Job handles for coroutines in presenterScope. A new launch is skipped while the previous one
    // is active (timeJob, initialJob, shareJob, favoriteJob, priceJob), or the old job is
    // cancelled when it is replaced (trackingJob, signalWatchJob).
    var timeJob: Job? = null
    var ordersJob: Job? = null
    var signalWatchJob: Job? = null
    var eventsJob: Job? = null
    var linkJob: Job? = null
    var shareJob: Job? = null
    var rateJob: Job? = null
    var initialJob: Job? = null
    var actionJob: Job? = null
    var pickupJob: Job? = null
    var secondaryJob: Job? = null
    var prefetchJob: Job? = null
    var favoriteJob: Job? = null
    var trackingJob: Job? = null
    var priceJob: Job? = null

    // Fetched once, on first access, through ActionRunner and cast. It may be null, and each
    // caller checks for that before editing.
    val editOrderWorker: EditOrderWorker? by lazy { ActionRunner(this, 27).invoke() as EditOrderWorker? }

    // Pulls every dependency from the application component when the presenter is constructed; the
    // casts fail at once if a provider returns another type.
    init {
        val component = ComponentHolder.getAppComponent()
        signalsInteractor = component.signalsInteractorProvider.get() as SignalManager
        driversInteractor = component.driversInteractorProvider.get() as DriversInteractor
        historyOrdersInteractor = component.historyOrdersInteractorProvider.get() as HistoryOrdersInteractor
        activeOrdersInteractor = component.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        orderAccelerationInteractor = component.orderAccelerationInteractorProvider.get() as OrderAccelerationInteractor
        orderCodeCache = component.messagingInteractorProvider.get() as OrderCodeCache
        orderAccelerationHelper = component.orderAccelerationHelperProvider.get() as CitySettingsCalculator
        etaInteractor = component.etaInteractorProvider.get() as EtaInteractor
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        appFeatures = component.createRouteSettings()
        context = component.appContext
        apiErrorUtils = component.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        citySettingsInteractor = component.citySettingsInteractorProvider.get() as CitySettingsManager
        scopedRepository = component.scopedRepositoryProvider.get() as ScopedRepository
        refreshable = component.refreshableProvider.get() as Refreshable
        // The same DriverRequests the order tracking uses.
        driverRequests = component.quadBinding24.get() as DriverRequests
        cardCacheRepository = component.cardCacheRepositoryProvider.get() as CardCacheRepository
        pushNotificationHandler = component.messagingProcessorProvider.get() as ChatNotifier
        orderTipsInteractor = component.orderTipsInteractorProvider.get() as OrderHistoryChecker
        appNotificationController = component.appNotificationControllerProvider.get() as NotificationController
        appNotificationBuilder = component.createContextHelper()
        orderRepository = component.orderRepositoryProvider.get()
        logger = component.loggerProvider.get() as Logger
        editOrderInteractor = component.gatherBinding2.get() as EditOrderInteractor
        val orderMap = component.orderMapProvider.get()
        val orderPoints = component.orderPointsProvider.get()
    }

    var initialTime = -1L

    /**
     * What the passport load (OrderActionsCoroutine) reads, under its names: the order requests,
     * the error texts, the in-app notifications and their builder.
     */
    val orderActions: OrderCodeCache get() = orderCodeCache

    fun errorMessages(): ApiErrorMessageMapper = apiErrorUtils

    fun notifier(): NotificationController = appNotificationController

    fun messageFactory(): ToastMessageFactory = appNotificationBuilder

    override fun onMessage(message: BaseMessage): Boolean {
        if (message is ScheduledPaymentRequest) {
            val order = this.order
            if (order != null && message.orderId == order.orderId) {
                // The acceleration block is redrawn first; then the snackbar offer carries every
                // field of the request to the view, and returning true marks the message as
                // handled.
                updateAcceleration()
                viewState.showSnackbar(
                    AccelerationPaymentOffer(
                        message.orderId,
                        message.priceAmount,
                        message.driverId,
                        message.paymentType,
                        message.serviceClass,
                        message.quantity,
                        message.cardIndex,
                    )
                )
                return true
            }
        }
        return false
    }

    // Chooses how the screen timer behaves. A GRUZ order still in an InternalOrderState that is
    // due within SEARCH_WINDOW_MS ticks toward the order time, then toward the order time plus
    // FAKE_ASSIGN_DELAY_MS. Any other case posts a final TimerRunnable and stops the ticker.
    fun updateTimer() {
        val order = this.order
        val handler = mainHandler
        if (order != null) {
            val now = citySettingsInteractor.currentTimeForRegion(order.cityId)
            val orderTime = order.date.timeInMillis
            val untilOrder = orderTime - now
            // Example with the minimum constants (60 s delay, 15 min window): an order due in 10
            // minutes ticks toward its time; 30 s after its time it ticks toward time plus 60 s;
            // after that it posts 0.
            if (order.service?.vehicleType == VehicleType.GRUZ) {
                val state = order.status
                if (state is InternalOrderState && untilOrder < SEARCH_WINDOW_MS) {
                    if (now < orderTime) {
                        startTimer(orderTime)
                        return
                    }
                    val deadline = orderTime + FAKE_ASSIGN_DELAY_MS
                    if (now < deadline) {
                        startTimer(deadline)
                        return
                    }
                    handler.post(TimerRunnable(this, 0))
                    timeJob?.cancel()
                    return
                }
            }
            // Orders outside the GRUZ window post 1, and a missing order posts 2; both cancel the
            // ticker.
            handler.post(TimerRunnable(this, 1))
            timeJob?.cancel()
        } else {
            handler.post(TimerRunnable(this, 2))
            timeJob?.cancel()
        }
    }

    // Re-reads the order from history by id. The equality check skips a full redraw when nothing
    // changed, and a null result leaves the current order in place.
    fun updateOrder() {
        logger.log("OrderDetailsP", "updateOrder")
        val current = order ?: return
        val refreshedOrder = historyOrdersInteractor.getOrder(current.orderId)
        if (refreshedOrder != null && order != refreshedOrder) {
            order = refreshedOrder
            onOrderUpdated()
        }
    }

    // True for an order in an InternalOrderState when it already has an acceleration price above
    // zero, or when the city setting for its cityId is enabled. Example: price 0 and setting off
    // gives false, while price 50 gives true whatever the setting.
    fun canAccelerate(): Boolean {
        val order = this.order
        if (order != null && order.status is InternalOrderState) {
            val acceleration = order.price.accelerationPrice
            if (acceleration <= 0) {
                if (!orderAccelerationHelper.isSettingEnabled(this.order?.cityId ?: -1)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    // Builds the new option set from the transaction's current ids: additions are applied first,
    // then removals, so an id in both sets ends up removed. Example: {1,2}, added {3}, removed {2}
    // gives {1,3}. The price is then recalculated.
    fun updateOptions(added: Set<Int>, removed: Set<Int>) {
        val transaction = editTransaction() ?: return
        val options = transaction.editingData.order.options.optionsIds.toMutableSet()
        options.addAll(added)
        options.removeAll(removed)
        transaction.changeOptions(options)
        startPriceUpdate()
    }

    // Fields outside editableFields() are ignored; the edit itself runs in EditFieldBlock on
    // presenterScope.
    fun editField(field: EditableOrderField) {
        if (!editableFields().contains(field)) {
            return
        }
        presenterScope.launch(block = EditFieldBlock(this, field))
    }

    // Returns the worker's pending transaction, creating it from originOrder on the first edit. It
    // returns null when there is no worker or the worker is not initialized, and then shows the
    // default edit-order error, so callers just return.
    internal fun editTransaction(): EditOrderTransaction? {
        val worker = editOrderWorker
        val transaction: EditOrderTransaction?
        if (worker != null) {
            val log = worker.logger
            if (worker.initialized) {
                var current = worker.pendingChanges
                if (current == null) {
                    // Stored back on the worker so that later edits add to the same transaction.
                    current = EditOrderTransaction(log, EditingData(worker.originOrder, false, null))
                    worker.pendingChanges = current
                }
                transaction = current
            } else {
                log.log("EditOrderWorker", "newTransaction, not init")
                transaction = null
            }
        } else {
            transaction = null
        }
        if (transaction == null) {
            appNotificationController.show(
                appNotificationBuilder.createDefaultMessage(
                    apiErrorUtils.getErrorMessage(ApiError(ErrorCode.EDIT_ORDER_DEFAULT, null))
                )
            )
        }
        return transaction
    }

    // Empty unless editing is enabled in the cached city settings, there is an order, and its
    // status is an InternalOrderState; in that case every EditableOrderField is offered, with
    // TARIFF_TYPE dropped under the conditions below.
    fun editableFields(): ArrayList<EditableOrderField> {
        val fields = ArrayList<EditableOrderField>()
        val settings = citySettingsInteractor.loadFromCache()
        if (settings != null && settings.isOrderEditingEnabled) {
            val order = this.order
            if (order != null) {
                val filteredFields = ArrayList<EditableOrderField>()
                for (field in EditableOrderField.entries) {
                    if (order.status is InternalOrderState) {
                        if (field == EditableOrderField.TARIFF_TYPE) {
                            // TARIFF_TYPE is left out when flag 26 is set in optsW2, when the
                            // options contain 13 or 37, or when the vehicle class typeId is 31.
                            if (NumberUtils.hasFlag(26, order.optsW2)) {
                                continue
                            }
                            if (ArrayUtils.containsAny(order.options.optionsIds, arrayOf(13, 37)) ||
                                order.vehicleClass.typeId == 31
                            ) {
                                continue
                            }
                        }
                        filteredFields.add(field)
                    }
                }
                fields.addAll(filteredFields)
            }
        }
        return fields
    }

    // Builds the actions shown on the order card. SHARE_ROUTE needs the feature and a completed
    // status. RATE_ORDER needs a driver and an OrderStatusInfo status, or an unrated
    // InternalOrderCarState, within RATE_WINDOW of the order time.
    fun secondaryActions(): ArrayList<OrderDetailsAction> {
        val actions = ArrayList<OrderDetailsAction>()
        val order = this.order
        if (order != null) {
            val time = order.date
            val state = order.status
            if (appFeatures.isShareRouteEnabled() && state.isCompleted()) {
                actions.add(OrderDetailsAction.SHARE_ROUTE)
            }
            if (order.driver != null) {
                if ((state is InternalOrderCarState && !order.isRated || state is OrderStatusInfo) &&
                    ServerTime.currentTimeMillis() - time.timeInMillis <= OrderConstants.RATE_WINDOW
                ) {
                    actions.add(OrderDetailsAction.RATE_ORDER)
                }
            }
            // For card payment, SET_TIPS is always offered for OrderStatusInfo. For other states
            // it needs an InternalOrderCarState within RATE_WINDOW, no recorded tip count for the
            // order, and a zero tips price. The early returns are safe because SET_TIPS is the
            // last action added.
            if (order.payment.type == PaymentType.CARD) {
                if (state !is OrderStatusInfo) {
                    if (state !is InternalOrderCarState ||
                        ServerTime.currentTimeMillis() - time.timeInMillis > OrderConstants.RATE_WINDOW
                    ) {
                        return actions
                    }
                    if (orderTipsInteractor.hasOrderCountFor(order.orderId) || order.price.tipsPrice > 0) {
                        return actions
                    }
                }
                actions.add(OrderDetailsAction.SET_TIPS)
            }
        }
        return actions
    }

    // Called from each onOrderUpdated; while an earlier load is active the call does nothing, so
    // repeated updates do not stack up loads.
    fun loadDriverInfo(carId: Int, orderId: Long, driverId: String, vehicleNumber: String?) {
        val job = initialJob
        if (job != null && job.isActive) {
            return
        }
        initialJob = presenterScope.launch(
            block = DriverInfoBlock(this, orderId, driverId, carId, vehicleNumber)
        )
    }

    // Stops the timer and the link job. update with only bit 1 set makes shouldTrack false, which
    // cancels the order signal watch.
    override fun onDestroy() {
        super.onDestroy()
        timeJob?.cancel()
        update(this, 1)
        linkJob?.cancel()
    }

    // Each tips refresh runs TipsChangedAction for as long as presenterScope lives.
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val tipsUpdates = orderTipsInteractor.refreshTrigger
        tipsUpdates.onEach(TipsChangedAction(this)).launchIn(presenterScope)
    }

    // Handles a chosen card or menu action. Most branches need an order and do nothing without
    // one; NEW_ORDER and CALL_TO_OPERATOR only call the view.
    fun onActionSelected(action: OrderDetailsAction) {
        when (action) {
            OrderDetailsAction.SHARE_ROUTE -> {
                val order = this.order ?: return
                val orderId = order.orderId
                val service = order.service ?: return
                val job = shareJob
                // A second share tap while the link is still loading is ignored.
                if (job == null || !job.isActive) {
                    shareJob = presenterScope.launch(block = OrderLinkCoroutine(this, orderId, service))
                }
            }

            OrderDetailsAction.RATE_ORDER -> {
                val order = this.order ?: return
                viewState.setOrderStatus(order.orderId, order.cityId, order.isRated)
            }

            OrderDetailsAction.SET_TIPS -> {
                val order = this.order ?: return
                viewState.showOrder(
                    order.orderId,
                    order.cityId,
                    order.payment.type,
                    order.price.firstPaymentPrice,
                    order.status.isCompleted()
                )
            }

            // REPEAT_TIP and BACK_TRIP differ only in the boolean passed to repeatOrder; both then
            // call showEmptyState, even when there is no order.
            OrderDetailsAction.REPEAT_TIP -> {
                val order = this.order
                if (order != null) {
                    preparingOrderInteractor.repeatOrder(order, false)
                }
                viewState.showEmptyState()
            }

            OrderDetailsAction.BACK_TRIP -> {
                val order = this.order
                if (order != null) {
                    preparingOrderInteractor.repeatOrder(order, true)
                }
                viewState.showEmptyState()
            }

            OrderDetailsAction.ADD_TO_FAVORITE -> {
                val order = this.order ?: return
                // A route needs at least two filled addresses
                val filledAddresses = order.getAllAddresses().count { !it.hasNoLocation() }
                if (filledAddresses >= 2) {
                    // Saving a favourite route runs at most once at a time; a tap while it is
                    // active is dropped.
                    val job = favoriteJob
                    if (job != null && job.isActive) {
                        return
                    }
                    favoriteJob = presenterScope.launch(block = FavoriteRouteBlock(this, order))
                    return
                }
                viewState.showAddressEditor()
            }

            OrderDetailsAction.CANCEL_THE_ORDER -> {
                val order = this.order ?: return
                viewState.showCancelOrder(order)
            }

            OrderDetailsAction.NEW_ORDER -> {
                viewState.showEmptyState()
            }

            OrderDetailsAction.CALL_TO_OPERATOR -> {
                viewState.callToOperator()
            }

            OrderDetailsAction.FORGOT_STH -> {
                val orderId = order?.orderId
                if (orderId != null) {
                    viewState.showForgottenItems(orderId)
                }
            }
        }
    }

    // Applies a change that the view confirmed, for example one built in handleResult from a
    // validation conflict, to the pending transaction, then reprices it. Nothing happens when no
    // transaction is available.
    fun applyChanges(changes: OrderChanges) {
        when (changes) {
            is MoversChange -> {
                val transaction = editTransaction() ?: return
                transaction.setMovers(changes.movers)
                // Movers go in first, then the tariff is set against the vehicle class id of the
                // order being edited.
                transaction.setTariff(changes.tariff, transaction.data.order.vehicleClass.id)
                startPriceUpdate()
            }

            is TruckCountChange -> {
                val truckCount = changes.truckCount
                val transaction = editTransaction() ?: return
                val services = transaction.editingData.order.options.countableOptions
                // Only the countable option with id 1002 gets the new count. Example:
                // [(1002,1),(5,2)] with 3 gives [(1002,3),(5,2)]; a list without 1002 is stored
                // unchanged.
                val updatedServices = services.map { service ->
                    if (service.id == 1002) IdCountPair(service.id, truckCount) else service
                }
                transaction.changeCountableOptions(updatedServices.toSet())
                startPriceUpdate()
            }
        }
    }

    // Redraws the whole screen from order and restarts the dependent work in a fixed order: card
    // and menus, status text, driver info, timer, subscriptions, acceleration. It then syncs the
    // edit worker.
    fun onOrderUpdated() {
        logger.log("OrderDetailsP", "onOrderUpdated")
        val order = this.order
        if (order != null) {
            val orderState = order.status
            val driver = order.driver
            viewState.showAddressAt(order, selectedIndex)
            val actions = secondaryActions()
            // Context menu entries are always added in the same order; CANCEL_THE_ORDER depends on
            // isCancelable and FORGOT_STH on an InternalOrderCarState.
            val contextMenuActions = ArrayList<OrderDetailsAction>()
            val currentOrder = this.order
            if (currentOrder != null) {
                contextMenuActions.add(OrderDetailsAction.REPEAT_TIP)
                contextMenuActions.add(OrderDetailsAction.BACK_TRIP)
                contextMenuActions.add(OrderDetailsAction.ADD_TO_FAVORITE)
                if (currentOrder.status.isCancelable()) {
                    contextMenuActions.add(OrderDetailsAction.CANCEL_THE_ORDER)
                }
                contextMenuActions.add(OrderDetailsAction.NEW_ORDER)
                contextMenuActions.add(OrderDetailsAction.CALL_TO_OPERATOR)
                if (currentOrder.status is InternalOrderCarState) {
                    contextMenuActions.add(OrderDetailsAction.FORGOT_STH)
                }
            }
            val availableFields = editableFields()
            // The driver block is shown only for a completed order that has a driver; speech input
            // availability comes from the session's cached city settings and needs a driver.
            val showDriver = orderState.isCompleted() && driver != null
            var isSttAvailable = false
            if (driver != null) {
                val settings = SessionHolder.citySettings?.loadFromCache()
                if (settings != null && settings.sttAvailable) {
                    isSttAvailable = true
                }
            }
            viewState.showAddressDetails(
                order,
                actions,
                contextMenuActions,
                availableFields,
                showDriver,
                isSttAvailable,
            )
            updateStatusText()
            // Canceled orders and orders without a driver skip the driver load and just hide the
            // progress indicator.
            if (driver != null && orderState !is CanceledStatus) {
                loadDriverInfo(driver.type, order.orderId, driver.id, order.car?.id)
            } else {
                viewState.hideProgress()
            }
            updateTimer()
            // Flags 3 set both bits, allowing tracking and the signal watch for an ActionFlagged
            // order.
            update(this, 3)
            updateAcceleration()
            val worker = editOrderWorker
            if (worker != null) {
                val log = worker.logger
                // When the order changed, the worker's origin moves to it, and a pending
                // transaction is rebuilt over a copy of the new order while its other editing data
                // is kept.
                if (order != worker.originOrder) {
                    log.log("EditOrderWorker", "update order up_v=${order.version}")
                    worker.originOrder = order
                    val transaction = worker.pendingChanges
                    if (transaction != null) {
                        worker.pendingChanges = EditOrderTransaction(
                            log,
                            transaction.editingData.copy(order = order.copy()),
                        )
                    }
                }
                return
            }
        }
        // Reached when there is no order.
        viewState.close()
    }

    fun onReceiveSignal(signal: TGFSignal) {
        if (signal is OrderPositionSignal) {
            val order = this.order ?: return
            // Position signals for other orders, or signals without a fallback point, are ignored.
            // The view update runs on the main looper.
            if (signal.orderId == order.orderId) {
                val location = signal.point
                val fallbackPoint = signal.fallbackPoint
                if (fallbackPoint != null) {
                    mainHandler.post(DispatchRunnable(this, location, fallbackPoint, 16))
                }
            }
        } else if (signal is SignalMessage) {
            // Other signals for this order only refresh the acceleration block.
            val orderId = order?.orderId
            if (orderId != null && signal.orderId == orderId) {
                updateAcceleration()
            }
        }
    }

    // Passes each price part of the current order to the view's price breakdown.
    fun showPriceDetails() {
        val order = this.order ?: return
        val cost = order.price
        viewState.showTimeSlot(
            order.cityId,
            cost.totalPrice,
            cost.accelerationPrice,
            cost.accelerationV2Price,
            cost.firstPaymentPrice,
            order.orderId,
            order.payment.type,
        )
    }

    // Not guarded by a job field: each call starts its own ReloadOrderBlock.
    fun reloadOrder() {
        val order = this.order ?: return
        val orderId = order.orderId
        presenterScope.launch(block = ReloadOrderBlock(this, orderId))
    }

    // At most one price job runs at a time; calls made while it is active start nothing.
    fun startPriceUpdate() {
        if (priceJob?.isActive != true) {
            priceJob = presenterScope.launch(block = PriceUpdateBlock(this))
        }
    }

    // With a driver assigned, the status line uses the car's description, or the driver profile's
    // car title when that is empty. Without one it uses the price-prefix string when flag 26 is
    // set, or else the tariff name; an empty text shows nothing.
    fun updateStatusText() {
        val order = this.order ?: return
        val state = order.status
        val text = (order.car?.lazyDescription?.value as String?)?.takeIf { it.length > 0 } ?: driverProfile?.carTitle
        if (order.driver != null && text != null && text.length > 0) {
            viewState.showStatusText(state, text)
            return
        }
        val tariffText = if (NumberUtils.hasFlag(26, order.optsW2)) {
            context.getString(R.string.order_price_prefix)
        } else {
            tariffsInteractor.getTariffName(order.tariffId)
        }
        if (tariffText != null && tariffText.length > 0) {
            viewState.showStatusText(state, tariffText)
        }
    }

    // Stores the deadline, never below FAKE_ASSIGN_DELAY_MS, in nextRefreshDelay. If no ticker is
    // active it starts TimerTickBlock at once and repeats it every 250 ms; a running ticker is
    // kept.
    fun startTimer(deadline: Long) {
        nextRefreshDelay = maxOf(deadline, FAKE_ASSIGN_DELAY_MS)
        val job = timeJob
        if (job != null && job.isActive) {
            return
        }
        timeJob = presenterScope.launchPeriodic(
            TimerTickBlock(this),
            Duration.ZERO,
            250.toDuration(DurationUnit.MILLISECONDS),
        )
    }

    // The offers watcher, keyed "OrderDetails", runs only while acceleration is enabled,
    // canAccelerate holds and the order is still in an InternalOrderState; otherwise it is
    // stopped.
    fun updateAccelerationSubscription() {
        val order = this.order ?: return
        val orderId = order.orderId
        if (isAccelerationEnabled && canAccelerate()) {
            val currentOrder = this.order
            if (currentOrder != null && currentOrder.status is InternalOrderState) {
                orderAccelerationInteractor.startOffersWatcher(orderId, "OrderDetails")
                return
            }
        }
        orderAccelerationInteractor.stopOffersWatcher("OrderDetails")
    }

    // Shows the acceleration item with the order total when an acceleration price exists, else 0.
    // Example: accelerationPrice 50 and total 400 shows 400; price 0 with the city setting on
    // shows 0. The watcher is synced in both branches.
    fun updateAcceleration() {
        val order = this.order
        if (order != null && canAccelerate()) {
            val cost = order.price
            val amount = if (cost.accelerationPrice > 0) cost.totalPrice else 0
            viewState.setItemState(
                amount,
                order.cityId,
                orderAccelerationInteractor.isDriverOffersAvailable(order.orderId),
            )
            updateAccelerationSubscription()
            return
        }
        viewState.hideError()
        updateAccelerationSubscription()
    }

    companion object {
        @JvmField
        val INITIAL_STATE: Int

        @JvmField
        val FAKE_ASSIGN_DELAY_MS: Long

        @JvmField
        val SEARCH_WINDOW_MS: Long

        @JvmField
        val SHORT_DELAY_MS: Long

        /**
         * Computed once, when the companion is initialised, from the city settings cached at that
         * moment. Example: 90 s in the setting gives FAKE_ASSIGN_DELAY_MS 90000 and
         * SEARCH_WINDOW_MS 900000; no settings gives 60000 and 900000.
         */
        init {
            INITIAL_STATE = 0
            val unit = TimeUnit.MINUTES
            val baseDelay = unit.toMillis(1L)
            val settings = SessionHolder.citySettings?.loadFromCache()
            val extraDelay = settings?.radar_selection_show_fake_assigned_sec ?: 0
            FAKE_ASSIGN_DELAY_MS = maxOf(baseDelay, extraDelay * 1000L)
            SEARCH_WINDOW_MS = maxOf(unit.toMillis(15L), FAKE_ASSIGN_DELAY_MS)
            SHORT_DELAY_MS = TimeUnit.SECONDS.toMillis(5L)
        }

        /**
         * Bit 1 allows watching order signals, bit 2 allows tracking for flagged orders;
         * without a bit the matching subscription is stopped.
         */
        @JvmStatic
        fun update(presenter: OrderDetailsPresenter, flags: Int) {
            // Tracking is wanted only with bit 2 set and an ActionFlagged status. It is touched
            // only when that differs from isTrackingActive and there is an order; for a completed
            // order the old collector is cancelled before the new one is launched.
            val order = presenter.order
            val shouldTrack = (flags and 2) != 0 && order?.status is ActionFlagged
            if (shouldTrack != presenter.isTrackingActive && order != null) {
                val orderId = order.orderId
                if (order.status.isCompleted()) {
                    val job = presenter.trackingJob
                    if (job == null || !job.isActive || presenter.isSubscribed != shouldTrack) {
                        presenter.isSubscribed = shouldTrack
                        presenter.trackingJob?.cancel()
                        presenter.trackingJob = presenter.presenterScope.launch(
                            block = TrackingStateCollector(presenter, orderId, shouldTrack)
                        )
                    }
                } else {
                    presenter.isTrackingActive = false
                }
            }
            // The watch needs bit 1 and shouldTrack, so bit 1 alone cancels it. The order id is
            // added to subscribedOrderIds before the flow is collected.
            if (order != null && (flags and 1) != 0 && shouldTrack) {
                val job = presenter.signalWatchJob
                if (job == null || !job.isActive) {
                    val interactor = presenter.signalsInteractor
                    val orderId = order.orderId
                    interactor.subscribedOrderIds.add(orderId)
                    presenter.signalWatchJob = OrderSignalsFlow(interactor.signals, orderId, 1)
                        .onEach(presenter::onReceiveSignal)
                        .launchIn(presenter.presenterScope)
                }
            } else {
                presenter.signalWatchJob?.cancel()
            }
        }

        @JvmStatic
        fun handleResult(presenter: OrderDetailsPresenter, result: Any?) {
            presenter.viewState.disableOrderViews(false)
            when (result) {
                is OrderSaveEvent -> {
                    val count = result.item.count
                    val cityId = presenter.order?.cityId ?: Cities.DEFAULT_ID
                    presenter.viewState.setItemCount(count, cityId)
                }

                SendOrderEventEffect -> {
                    val text = presenter.context.getString(R.string.order_event_sent)
                    presenter.appNotificationController.show(
                        presenter.appNotificationBuilder.createMessageWithIcon(text, null)
                    )
                    presenter.reloadOrder()
                }

                is EditOrderFailure -> {
                    val apiError = result.error
                    // An ActionApiError asks for confirmation with an action message; other errors
                    // show a notification with their text, or the default text when there is none.
                    if (apiError is ActionApiError) {
                        presenter.viewState.showConfirm(
                            presenter.apiErrorUtils.getDefaultMessage(),
                            presenter.apiErrorUtils.actionMessage(apiError),
                        )
                    } else {
                        presenter.appNotificationController.show(
                            presenter.appNotificationBuilder.createDefaultMessage(
                                result.error?.let { presenter.apiErrorUtils.getErrorMessage(it) }
                                    ?: presenter.apiErrorUtils.getDefaultMessage(),
                            )
                        )
                    }
                    presenter.editOrderWorker?.revertChanges()
                }

                is ValidationResultWrapper -> {
                    // Each conflict hands the suggested value back to the view with a prebuilt
                    // change, so that a confirmed choice can go through applyChanges; NoConflict
                    // shows nothing.
                    when (val conflict = result.conflict) {
                        is TariffEntry -> {
                            val movers = conflict.movers
                            presenter.viewState.updateItemAt(
                                movers,
                                MoversChange(movers, conflict.tariff.value()),
                            )
                        }

                        is TariffPosition -> {
                            val truckCount = conflict.truckCount
                            presenter.viewState.setSlot(truckCount, TruckCountChange(truckCount))
                        }

                        is TariffConflict -> {
                            val tariff = conflict.tariff
                            presenter.viewState.showPromo(
                                OrderEditMode.TARIFF,
                                tariff.id,
                                tariff.value(),
                                conflict.message,
                            )
                        }

                        is OrderEventEffect -> {
                            presenter.viewState.showContextMenu(conflict.mode, conflict.trip, conflict.service)
                        }

                        NoConflict -> {}
                    }
                    presenter.editOrderWorker?.revertChanges()
                }

                OrderNoop -> {}

                // A null result shows the default error text.
                null -> {
                    presenter.appNotificationController.show(
                        presenter.appNotificationBuilder.createDefaultMessage(
                            presenter.apiErrorUtils.getDefaultMessage()
                        )
                    )
                    presenter.editOrderWorker?.revertChanges()
                }
            }
        }
    }
}
