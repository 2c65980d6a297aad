/*
 * Holds the presenter logic shared by order-form screens. It builds the form's rows for the
 * current service and turns row taps and price-carousel taps into changes on the preparing-order
 * interactor. It maps API errors to dialogs, toasts or notifications, and on a first load it may
 * send the user to an orders screen instead of loading the form. Subclasses supply every
 * collaborator through abstract properties. The items list is shared state: the update methods
 * replace it and push it to the view, and the click handlers look up taps in it by position.
 */
package ru.seltetia.cydera.ui.screens.main.order.mvp

import ru.seltetia.cydera.R
import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ActionApiError
import unnamed.ActiveOrdersInteractor
import unnamed.ActiveServiceTracker
import unnamed.ApiError
import unnamed.ApiErrorMessageMapper
import unnamed.AppModule
import unnamed.AuctionView
import unnamed.AuthApiError
import unnamed.BusinessCardItem
import unnamed.TariffPriceCalculator
import unnamed.CalculationOk
import unnamed.CalculationState
import unnamed.CarouselItemType
import unnamed.CharCodeApiError
import unnamed.CitySettingsManager
import unnamed.CityTimeZoneProvider
import unnamed.CodeApiError
import unnamed.CodedEvent
import unnamed.CodedMessageKey
import unnamed.CreateOrderInteractor
import unnamed.DateApiError
import unnamed.ErrorCode
import unnamed.GeoPoint2
import unnamed.GeoUtils
import unnamed.GroupApiError
import unnamed.IdListApiError
import unnamed.LimitApiError
import unnamed.OrderSettingsItem
import unnamed.MaintenanceApiError
import unnamed.MoversZoneCache
import unnamed.NamedAppError
import unnamed.NetworkApiError
import unnamed.NetworkErrorResult
import unnamed.NotificationController
import unnamed.OfflineApiError
import unnamed.OrderFormatUtils
import unnamed.OrderItemMapper
import unnamed.OrdersCoordinator
import unnamed.PaymentTypeState
import unnamed.PaymentsInteractor
import unnamed.PlaceOrderLambda
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PreparingOrderWrapper
import unnamed.PriceCarousel
import unnamed.PriceVariant
import unnamed.PromoInteractor
import unnamed.RepositoryScope
import unnamed.ServerApiError
import unnamed.TariffManager
import unnamed.ToastMessageFactory
import unnamed.UnknownApiError

/**
 * The view may be any AuctionView subtype, since every viewState call here uses only AuctionView's
 * methods.
 */
abstract class BaseOrderPresenter<View : AuctionView> : MvpPresenter<View>() {

    abstract val orderListHelper: OrderItemMapper
    abstract val preparingOrderInteractor: PreparingOrderInteractor
    abstract val paymentsInteractor: PaymentsInteractor
    abstract val tariffsInteractor: TariffManager
    abstract val apiErrorUtils: ApiErrorMessageMapper
    abstract val appNotificationController: NotificationController
    abstract val appNotificationBuilder: ToastMessageFactory
    abstract val timezoneProvider: CityTimeZoneProvider
    abstract val promoInteractor: PromoInteractor
    abstract val writeAddressInteractor: RepositoryScope
    abstract val truckSettingsInteractor: MoversZoneCache
    abstract val createOrderInteractor: CreateOrderInteractor
    abstract val citySettingsInteractor: CitySettingsManager
    abstract val duplicateOrderUtils: OrdersCoordinator
    abstract val activeOrdersInteractor: ActiveOrdersInteractor
    abstract val context: Context

    /**
     * No method in this class assigns it, so the fallback notification in onApiError stays off
     * until something outside this class sets it.
     */
    var showPriceErrors = false
    /**
     * Holds the rows last sent to setOrderItems. onItemClick and onCalculationClicked look up taps
     * by position here, and updateItemsByType reuses rows from it.
     */
    var items: List<OrderSettingsItem> = emptyList()
    /**
     * Holds the shouldUpdate argument of the latest loadData call, and is set even when that call
     * returns early.
     */
    var isRefreshing = false
    /**
     * Holds the last bridge-crossing text shown, so onStateChanged skips showing the same text
     * twice in a row.
     */
    var lastMessage: String? = null
    var storedValue: String? = null
    /**
     * Read only by loadData: while this is false, a call with shouldUpdate false first runs the
     * redirect checks.
     */
    var isLoaded = false
    /**
     * Holds the business card id that the retry counter belongs to; a different card resets
     * retriesLeft to 3.
     */
    var lastSelectedId: String? = null
    /**
     * Counts down on each business-card decline and can go below zero; see onApiError.
     */
    var retriesLeft = 3

    /**
     * Holds the running form load; loadData ignores new calls while it is active.
     */
    var loadJob: Job? = null
    var pendingJob: Job? = null
    var isActive = false
    /**
     * Holds the refresh argument of the latest loadData call.
     */
    var updateFlag = false

    /**
     * Field-reset events rebuild the form for as long as presenterScope lives. This and the other
     * casts throw if the calculator is not a PreparingOrderInteractorImpl.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        (preparingOrderInteractor as PreparingOrderInteractorImpl).optionsSignals
            .onEach(this::onPreparingOrderFieldReset)
            .launchIn(presenterScope)
    }

    /**
     * Closes all dialogs and the wait dialog, and passes a predicate that accepts every
     * notification to removeNotifications.
     */
    fun resetState() {
        viewState.dismissAllDialogs()
        viewState.hideWaitDialog()
        appNotificationController.removeNotifications { true }
    }

    /**
     * Rebuilds every row from scratch. The service type and the cached city flag pick the row
     * types, and any type for which createCardItem returns null is left out.
     */
    fun updateItems() {
        val mapper = orderListHelper
        // Takes the service type from the mapper's own interactor, not from this presenter's
        // preparingOrderInteractor.
        val serviceType = (mapper.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType
        // If the cache is missing or the flag is null, false is passed.
        items = AppModule.getFieldsForService(
            serviceType,
            mapper.citySettingsInteractor.loadFromCache()?.hide_order_time_selection == true
        ).mapNotNull {
            mapper.createCardItem(it)
        }
        viewState.setOrderItems(items)
    }

    /**
     * Rebuilds only the listed row types and keeps the current objects for the rest. Example: with
     * rows DATE and PAYMENT and what = PAYMENT, the DATE row is reused and PAYMENT is created
     * anew. A type that is in the new field list but absent from items and not listed is dropped.
     */
    fun updateItemsByType(vararg what: CarouselItemType) {
        // An empty list of types changes nothing, and the view is not updated.
        if (what.isEmpty()) return
        val mapper = orderListHelper
        val serviceType = (mapper.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType
        items = AppModule.getFieldsForService(
            serviceType,
            mapper.citySettingsInteractor.loadFromCache()?.hide_order_time_selection == true
        ).mapNotNull {
            if (it !in what) {
                // Reuses the existing row of this type, or yields null, which mapNotNull drops.
                items.firstOrNull { item -> item.itemType == it }
            } else {
                orderListHelper.createCardItem(it)
            }
        }
        viewState.setOrderItems(items)
    }

    /**
     * Only successful calculations matter; other states are ignored. The price variant is looked
     * up by the draft's tariff id and truck count, and the bridge text is shown only if such a
     * variant exists.
     */
    open fun onStateChanged(newState: CalculationState) {
        if (newState is CalculationOk) {
            // Throws if the calculation data is not a TariffPriceCalculator.
            val calculationData = newState.calculationData as TariffPriceCalculator
            val variant = calculationData.findTariffPrice(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service.tariffId(),
                (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.truckOptions.trucksCount,
            )
            if (variant != null) {
                // The route's bridge crossing text.
                val message = calculationData.route.whatBridgesCross
                if (message.isNotEmpty()) {
                    // A null lastMessage counts as different. lastMessage is not cleared when the
                    // text becomes empty, so the same text coming back later is not shown again.
                    if (lastMessage?.let { it == message } != true) {
                        lastMessage = message
                        viewState.showBridgesPriceInfo(variant.amountScale, message)
                    }
                }
            }
        }
    }

    /**
     * position indexes items and index picks the carousel entry. Taps on anything other than a
     * TARIFF carousel, and out-of-range indexes, are ignored.
     */
    fun onCalculationClicked(position: Int, index: Int) {
        when (val variant = items.getOrNull(position)) {
            is PriceCarousel -> {
                if (CarouselItemType.TARIFF == variant.type) {
                    val target = (variant.items.getOrNull(index) as? PriceVariant)
                    if (target != null) {
                        val calculated = target.variantCalculation
                        // A variant with no calculation clears the chosen price variant instead of
                        // setting one.
                        if (calculated != null) {
                            (preparingOrderInteractor as PreparingOrderInteractorImpl).setPriceVariant(calculated, false)
                        } else {
                            (preparingOrderInteractor as PreparingOrderInteractorImpl).resetPriceVariant()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * An out-of-range position is ignored.
     */
    fun onItemClick(position: Int) {
        val item = items.getOrNull(position) ?: return
        when (item.itemType) {
            // The options and movers rows (OrderItemMapper) open the options and movers sheets.
            CarouselItemType.OPTIONS -> viewState.resetMainTabs()
            CarouselItemType.MOVERS -> viewState.resetMainFilters()
            CarouselItemType.DATE -> viewState.openOrderTime()
            // The passenger row (ANOTHER_PASSENGER) opens the passenger dialog.
            CarouselItemType.ANOTHER_PASSENGER -> viewState.setMainLoading()
            CarouselItemType.PAYMENT -> viewState.openPaymentScreen()
            CarouselItemType.ITEM -> viewState.showOrderTypeSheet()
            CarouselItemType.TRUCK_COUNT -> {
                // At maximum capacity, the count is set to the zone's maxCount for the draft's
                // city and tariff; otherwise it is set to 31.
                if ((preparingOrderInteractor as PreparingOrderInteractorImpl).isMaxTruckCapacity()) {
                    val localZone = truckSettingsInteractor.findZoneOrDefault(
                        (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId,
                        (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service.tariffId()
                    )
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).setTruckCount(localZone.maxCount, false)
                } else {
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).setTruckCount(31, false)
                }
            }
            // Остальные типы элементов не обрабатывают нажатие.
            else -> {}
        }
    }

    /**
     * Routes each error to one presentation by its type. isPriceRelated only chooses the tag
     * passed to createMessageWithIcon in the notification branches.
     */
    fun onApiError(error: ApiError, isPriceRelated: Boolean) {
        when (error) {
            is CodedMessageKey -> viewState.showTitledMessage(apiErrorUtils.describeError(error))
            is CodedEvent -> viewState.showTitledMessage(apiErrorUtils.describeError(error))

            is PaymentTypeState, is CodeApiError, is GroupApiError, is IdListApiError, is ServerApiError -> {
                viewState.showTitledDialog(
                    apiErrorUtils.getDefaultMessage(),
                    apiErrorUtils.describeError(error)
                )
            }

            is NetworkApiError -> {
                viewState.showConfirmationDialog()
            }

            is ActionApiError -> {
                viewState.showDetailedDialog(
                    apiErrorUtils.getDefaultMessage(),
                    apiErrorUtils.describeError(error)
                )
            }

            is DateApiError -> viewState.showInfoMessage(apiErrorUtils.describeError(error))
            is CharCodeApiError -> {
                // The notification text is the base_order_price_text string, formatted with
                // OrderFormatUtils.letterAt of the error's charCode, and it has no tag.
                appNotificationController.show(
                    appNotificationBuilder.createMessageWithIcon(
                        context.getString(
                            R.string.base_order_price_text,
                            OrderFormatUtils.letterAt(context, error.charCode),
                        ),
                        null
                    )
                )
            }
            is NamedAppError -> {
                when (error.status) {
                    ErrorCode.USER_IN_BLACK_LIST -> {
                        viewState.openAccountBlocked()
                    }
                    ErrorCode.ONLY_PREPAY -> viewState.showPaymentDialog()
                    ErrorCode.BUSINESS_CARD_DECLINED, ErrorCode.BUSINESS_CARD_UNAVAILABLE -> {
                        // Keeps a retry countdown per card. Example: the first decline for card A
                        // sets the counter to 3, shows showOrdersCountDialog(3, true) and leaves
                        // 2. The next declines show (2, false) and then (1, false). The fourth
                        // shows showRetryDialog, and the counter keeps falling to -1 and below. A
                        // payment that is not a business card leaves the counter as it is.
                        val businessCard = ((preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.payment
                            as? BusinessCardItem)?.card
                        // Для новой бизнес-карты счётчик попыток начинается заново.
                        if (businessCard != null && lastSelectedId != businessCard.id) {
                            lastSelectedId = businessCard.id
                            retriesLeft = 3
                        }
                        if (retriesLeft > 0) {
                            viewState.showOrdersCountDialog(retriesLeft, retriesLeft == 3)
                        } else {
                            viewState.showRetryDialog()
                        }
                        retriesLeft--
                    }
                    ErrorCode.ACCOUNT_RESTRICTED -> viewState.openAccountLimited()
                    ErrorCode.ORDER_REJECTED -> viewState.showRejectOrderDialog()
                    else -> {
                        // Payment-card errors (an entity type) win over a price hash mismatch. Any other code
                        // is shown only when showPriceErrors is true and is dropped otherwise.
                        if (error.status.entityType != null) {
                            viewState.showTitledDialog(
                                apiErrorUtils.getDefaultMessage(),
                                apiErrorUtils.getErrorMessage(error)
                            )
                        } else if (error.status == ErrorCode.PRICE_HASH_DOES_NOT_MATCH) {
                            viewState.showToast(apiErrorUtils.getDefaultMessage())
                        } else if (showPriceErrors) {
                            appNotificationController.show(
                                appNotificationBuilder.createMessageWithIcon(
                                    apiErrorUtils.getErrorMessage(error),
                                    if (isPriceRelated) {
                                        "price_api_error_notification_tag"
                                    } else {
                                        null
                                    }
                                )
                            )
                        }
                    }
                }
            }
            is NetworkErrorResult -> {
                viewState.showErrorMessage(apiErrorUtils.describeError(error))
            }
            is OfflineApiError, is MaintenanceApiError, is AuthApiError, is LimitApiError, is UnknownApiError -> {
                // These error types share one notification carrying the described error text.
                appNotificationController.show(
                    appNotificationBuilder.createMessageWithIcon(
                        apiErrorUtils.describeError(error),
                        if (isPriceRelated) "price_api_error_notification_tag" else null
                    )
                )
            }
        }
    }

    /**
     * On a first, non-refresh load this may redirect instead of loading. For service ids 105 and
     * 309, any active orders open the auction history. For other services, a recent saved order
     * whose service and points match the draft selects the orders tab. Otherwise, or when those
     * checks fail, the form load runs.
     */
    fun loadData(shouldUpdate: Boolean, refresh: Boolean) {
        // Both flags are stored before any early return.
        updateFlag = refresh
        isRefreshing = shouldUpdate
        if (!shouldUpdate && !isLoaded) {
            if (ActiveServiceTracker.currentServiceId != 105 && ActiveServiceTracker.currentServiceId != 309) {
                val orderStorage = duplicateOrderUtils
                val calculator = orderStorage.preparingOrderInteractor
                val preferences = orderStorage.preferences
                // The saved-order checks run only while at least one active order exists.
                if ((orderStorage.activeOrdersInteractor as ActiveOrdersInteractor).ordersState.value.size > 0) {
                    val orderTime = preferences.addedTimeStamp
                    // A zero timestamp means there is no saved order, and nothing is cleared.
                    if (orderTime > 0L) {
                        // Сохранённый заказ старше 10 минут - сбрасываем его данные.
                        if (System.currentTimeMillis() - orderTime > TimeUnit.MINUTES.toMillis(10L)) {
                            // Example: for an order saved at T and checked at T + 11 min, the
                            // three saved values are cleared and the form loads.
                            preferences.lastOrderId = 0L
                            preferences.addedTimeStamp = 0L
                            preferences.jsonLastOrderInfo = null
                        } else {
                            // Формат: "<id услуги>|<широта>,<долгота>;<широта>,<долгота>;..."
                            val orderInfo = preferences.jsonLastOrderInfo?.split("|")
                            // With fewer than two parts, no match is tried and the form loads.
                            if (orderInfo != null && orderInfo.size >= 2) {
                                val orderServiceId = orderInfo[0].toIntOrNull()
                                // A point that lacks two parts or a numeric coordinate is dropped,
                                // so one bad pair can make the count check fail. For example,
                                // "7|1.0,2.0;x" gives service 7 and one point.
                                val cachedPoints = orderInfo[1].split(";").mapNotNull {
                                    it.split(",").takeIf { coordinates -> coordinates.size >= 2 }?.run {
                                        get(0).toDoubleOrNull()?.let { latitude ->
                                            get(1).toDoubleOrNull()?.let { longitude ->
                                                GeoPoint2(latitude, longitude)
                                            }
                                        }
                                    }
                                }
                                val preparingOrder = (calculator as PreparingOrderInteractorImpl).orderDraft
                                // Addresses without a location are left out, and the rest are
                                // compared with the cached points in order.
                                val locatedPoints = preparingOrder.allAddresses().filter { !it.hasNoLocation() }
                                // Сверяем услугу и число точек с адресом.
                                if (orderServiceId != null &&
                                    locatedPoints.size == cachedPoints.size &&
                                    orderServiceId == preparingOrder.service.id
                                ) {
                                    var matches = true
                                    // Stops at the first point that GeoUtils.isWithinTolerance
                                    // does not find within 0.001 of its cached counterpart.
                                    for ((counter, model) in locatedPoints.withIndex()) {
                                        val target = cachedPoints.getOrNull(counter)
                                        if (target == null ||
                                            !GeoUtils.isWithinTolerance(model.location, target, 0.001)
                                        ) {
                                            matches = false
                                            break
                                        }
                                    }
                                    // Все координаты полностью совпадают.
                                    if (matches) {
                                        // A match returns before the form load starts.
                                        viewState.selectOrdersTab()
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Для услуг 105 и 309 при наличии активных заказов форма не загружается.
                if ((activeOrdersInteractor as ActiveOrdersInteractor).ordersState.value.size > 0) {
                    viewState.openAuctionOrdersHistory()
                    return
                }
            }
        }

        // A call made while the previous load is still active is dropped, though its flags were
        // already stored.
        val job = loadJob
        if (job != null && job.isActive) return
        loadJob = presenterScope.launch {
            if (shouldUpdate) {
                // A refresh clears the shown rows before they are rebuilt.
                viewState.setOrderItems(emptyList())
            }
            updateItems()
            updateSelectedFields()
            // Runs last, with this presenter and both loadData arguments, after the rows and the
            // tariff are set.
            PlaceOrderLambda(this@BaseOrderPresenter, shouldUpdate, refresh).invoke()
        }
    }

    /** A change of the preparing order: the form's items and selected fields are rebuilt. */
    fun onPreparingOrderChanged(wrapper: PreparingOrderWrapper) {
        updateItems()
        updateSelectedFields()
    }

    // Перестраивает элементы формы после сброса одного из полей заказа.
    fun onPreparingOrderFieldReset(instance: Any?) {
        // The event payload is not used.
        updateItems()
        updateSelectedFields()
    }

    /**
     * If there is no tariff for the draft's service id, the view is left unchanged and features
     * are not fetched.
     */
    fun updateSelectedFields() {
        val tariff = tariffsInteractor.getTariff(
            (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service.id
        ) ?: return
        val tariffPack = tariffsInteractor.getTariffFeatures(
            (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service.id
        )
        viewState.applyTariff(tariff, tariffPack)
    }

}
