/*
 * Turns method references on presenters, interactors and managers into one two-argument
 * suspend-function object. The integer index chosen at construction decides what invoke does with
 * the receiver and the single value it gets. Each branch casts receiver and p0 to the types its
 * kind expects. It then either calls a handler at once or launches the work in the receiver's
 * coroutine scope, so the call can return before that work runs. Several branches read and write
 * state reached through the class rather than the receiver, such as OrderManager's tracking
 * fields, PreparingOrderInteractorImpl.bookingState and OrderOptionsPresenter.pendingOptionId.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference
import ru.seltetia.cydera.mvp.presenter.type_auto.OrderTypeAutoPresenter
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPagePresenter
import ru.seltetia.cydera.ui.screens.movers.OrderMoversPresenter
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyPresenter
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoPresenter

/**
 * The first six constructor values go unchanged to AdaptedFunctionReference. Only index is kept
 * here, and it selects the body invoke runs. Index and receiver have to agree: each branch casts
 * receiver to one class, so a mismatched pair fails with ClassCastException on the first call.
 */
class PresenterSuspendAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val index: Int
) : AdaptedFunctionReference(arity, receiver, owner, name, signature, flags),
    Function2<Any?, Any?, Any?>,
    SuspendFunction {

    /**
     * p0 carries the emitted value and is cast per branch, while p1 is never read. Every path that
     * finishes returns Unit, including the early returns inside kind 27. An index with no branch
     * of its own, negative ones included, reaches the else branch and is handled as a discount
     * card.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (index) {
            0 -> {
                val param1 = p0 as EventHolder
                (this.receiver as OrderDetailsPresenter).onReceiveSignal(param1)
            }
            1 -> {
                // Null while no order is tracked (the flow starts with it): the watcher takes its notification down.
                val param1 = p0 as OrderWithChanges?
                val presenter = this.receiver as ForegroundNotificationWatcher
                // The log line is written on the calling thread, but onTrackingOrderChanged runs
                // later in watcherScope, so the two can be apart in time.
                presenter.logger.log("ForegroundNotificationWatcher", "onTrackingOrderChanged $param1")
                CoroutineLaunchers.launch(
                    presenter.watcherScope,
                    null,
                    null,
                    { presenter.onTrackingOrderChanged(param1) },
                    3
                )
            }
            // Kinds 2, 6 and 7 ignore p0 entirely and all do the same refresh.
            2 -> (this.receiver as OrderManager).refreshSubscriptions()
            3 -> {
                val param1 = p0 as List<*>
                val presenter = this.receiver as OrderManager
                // These fields are read through the class, not the receiver. The list is ignored
                // only when all three hold: the mode is TRACKING, a tracked order exists and the
                // snapshot was reported. For example, TRACKING with a tracked order but
                // snapshotReported false still logs and syncs.
                if (OrderManager.mode != OrderProcessingState.TRACKING ||
                    OrderManager.currentTrackingOrder == null ||
                    !OrderManager.snapshotReported
                ) {
                    presenter.logger.log(
                        "OrderInteractor", StringFormatter.concat(
                            "onActiveOrdersChanged ",
                            param1.joinToString(", ", transform = SwitchFunction1(5) as (Any?) -> CharSequence)
                        )
                    )
                    // The list is cast to List<TgfOrder> without checking its elements, so a wrong
                    // element type shows up only when the launched sync reads it.
                    CoroutineLaunchers.launch(
                        presenter.scope,
                        null,
                        null,
                        { TrackingSyncLambda(param1 as List<TgfOrder>, presenter).invoke() },
                        3
                    )
                }
            }
            4 -> {
                val param1 = p0 as OrderDetails
                val presenter = this.receiver as OrderManager
                // The details are handed to orderTrackingCoroutine in the manager's scope, and
                // nothing else is done synchronously.
                CoroutineLaunchers.launch(
                    presenter.scope,
                    null,
                    null,
                    { orderTrackingCoroutine(presenter, param1) },
                    3
                )
            }
            5 -> {
                val param1 = p0 as InternalOrderEvent
                val presenter = this.receiver as OrderManager
                // Any InternalOrderEvent other than OrderChangedEvent is dropped. An
                // OrderChangedEvent is also dropped when nothing is tracked or when its orderId
                // differs from the tracked one.
                if (param1 is OrderChangedEvent) {
                    val currentOrderDetails = OrderManager.currentTrackingOrder
                    if (currentOrderDetails != null) {
                        val newOrderDetails = param1.order
                        if (newOrderDetails.orderId == currentOrderDetails.orderId) {
                            // The tracked details are replaced before the mode check, so the
                            // newest copy is kept even when no sync is launched.
                            OrderManager.currentTrackingOrder = newOrderDetails
                            if (OrderManager.mode == OrderProcessingState.TRACKING) {
                                CoroutineLaunchers.launch(
                                    presenter.scope,
                                    null,
                                    null,
                                    { SyncSuspendLambda(presenter, param1).run() },
                                    3
                                )
                            }
                        }
                    }
                }
            }
            6 -> (this.receiver as OrderManager).refreshSubscriptions()
            7 -> (this.receiver as OrderManager).refreshSubscriptions()
            8 -> (this.receiver as OrderMoversPresenter).recalculateMovers()
            9 -> {
                val param1 = p0 as PreparingOrderWrapper
                val presenter = this.receiver as OrderOptionsPresenter
                // Outside OrderMode.ORDER the whole change set is ignored. Inside it, each field
                // is checked on its own, so a set of PASSENGER and TARIFF shows the charge and
                // then runs the tariff path.
                if (presenter.mode == OrderMode.ORDER) {
                    val changedFields = param1.changes
                    if (changedFields.contains(OrderField.PASSENGER)) {
                        presenter.showCharge()
                    }
                    if (changedFields.contains(OrderField.COMMENT)) {
                        presenter.showNote()
                    }
                    if (changedFields.contains(OrderField.TARIFF)) {
                        // The tariff comes from the shared booking state, not from the wrapper
                        // passed in.
                        val tariff = PreparingOrderInteractorImpl.bookingState.tariff
                        presenter.tariffId = tariff.tariffId()
                        presenter.groupId = tariff.groupId()
                        presenter.cityId = tariff.cityId()
                        // A pending option id of -1 means none. With a pending id of 7, say, the
                        // id is appended only if it is available for the group and tariff just
                        // stored. It is reset to -1 either way, so it is applied at most once.
                        if (OrderOptionsPresenter.pendingOptionId != -1) {
                            val helper = presenter.optionsAvailabilityHelper
                            val optionTag = OrderOptionsPresenter.pendingOptionId
                            val tariffId = presenter.tariffId
                            // The check uses the ids assigned just above, so those assignments
                            // have to come first.
                            val isAvailable = helper.isAvailable(
                                optionTag,
                                presenter.groupId,
                                tariffId
                            )
                            if (isAvailable) {
                                val options = presenter.selectedOptions
                                presenter.selectedOptions = options.copy(
                                    optionIds = options.optionIds + OrderOptionsPresenter.pendingOptionId
                                )
                            }
                            OrderOptionsPresenter.pendingOptionId = -1
                        }
                        // Options are refreshed after every tariff change, whether or not a
                        // pending option was added.
                        presenter.refreshOptions()
                    }
                }
            }
            // 10 to 12 are OrderPaymentPresenter's setPaymentsList, onCalculationStateChanged and
            // onPreparingOrderChanged, the methods these references name.
            10 -> (this.receiver as OrderPaymentPresenter).setPaymentsList(p0 as List<PaymentInfo>)
            11 -> (this.receiver as OrderPaymentPresenter).onCalculationStateChanged(p0 as CalculationState)
            12 -> (this.receiver as OrderPaymentPresenter).onPreparingOrderChanged(p0 as PreparingOrderWrapper)
            13 -> (this.receiver as OrderTypeAutoPresenter).updateDemandInfo()
            14 -> {
                val param1 = p0 as OrdersState
                val presenter = this.receiver as OrdersHistoryPresenter
                val logTag = presenter.tag
                // The loading indicator is hidden before the result is examined, on both the
                // success path and the error path.
                presenter.getViewState().hideLoading()
                val isOk = param1.isSuccess()
                val orders = param1.orders
                if (isOk) {
                    AppLogger.log(
                        logTag,
                        "loaded [" + orders.joinToString(", ", transform = SwitchFunction1(9) as (Any?) -> CharSequence) + "]"
                    )
                    // hasMore follows the page flag, and hasOrders records whether this load
                    // returned any orders. For example, a successful last page with no orders sets
                    // both to false, shows the empty state and still calls showOrders with an
                    // empty list.
                    presenter.hasMore = !param1.isLastPage
                    presenter.hasOrders = orders.isNotEmpty()
                    if (orders.isEmpty()) {
                        presenter.getViewState().showEmptyState()
                    } else {
                        presenter.getViewState().clearMessages()
                    }
                    presenter.getViewState().showOrders(orders)
                } else {
                    AppLogger.log(logTag, "load error")
                    // hasOrders keeps the value from the last successful load. With no orders yet,
                    // the load error is shown; otherwise the connection error is shown.
                    if (!presenter.hasOrders) {
                        presenter.getViewState().showLoadError()
                    } else {
                        presenter.getViewState().showConnectionError()
                    }
                }
            }
            // Kind 15 passes a nullable list, while kind 16 casts to a non-null list, so null
            // there throws.
            15 -> (this.receiver as PaymentSettingsFamilyPresenter).onChildrenChanged(p0 as List<Any>?)
            16 -> (this.receiver as PaymentSettingsPromoPresenter).onPromoChanged(p0 as List<PromoCodeEntity>)
            17 -> {
                // Kind 17 ignores p0, and the receiver itself is held in param1.
                val param1 = this.receiver as PaymentsInteractor
                // Skipped while an update is running. Payments for the last updated city and
                // service load only when both are known; otherwise everything is loaded.
                if (!param1.updating) {
                    val companion = PaymentsInteractor.lastCityId
                    val tariffGroupId = PaymentsInteractor.lastFilter
                    // Both stored values must be non-null to load for one city and filter; if
                    // either is null, the full load runs instead.
                    if (companion != null && tariffGroupId != null) {
                        CoroutineLaunchers.launch(
                            param1.scope,
                            null,
                            null,
                            LoadPaymentsForTariffBlock(param1, companion, tariffGroupId, null),
                            3
                        )
                    } else {
                        CoroutineLaunchers.launch(
                            param1.scope,
                            null,
                            null,
                            LoadPaymentsBlock(param1, null),
                            3
                        )
                    }
                }
            }
            18 -> {
                val param1 = p0 as CardList
                val interactor = this.receiver as PaymentsInteractor
                // The card list is handed to CardsChangedBlock together with the interactor, and
                // nothing runs synchronously.
                CoroutineLaunchers.launch(
                    interactor.scope,
                    null,
                    null,
                    CardsChangedBlock(param1, interactor, null),
                    3
                )
            }
            19 -> {
                val paymentsState = p0 as InternalPaymentEvent?
                val cacheManager = this.receiver as PaymentCacheManager
                // A null event is ignored, and so is any event before PaymentCacheManager.loaded
                // is set.
                if (paymentsState != null && PaymentCacheManager.loaded) {
                    CoroutineLaunchers.launch(cacheManager.scope, null, null, { cacheManager.fetchSettings() }, 3)
                }
            }
            // Kinds 20 to 22 (another version of PickupTariffsPagePresenter's handlers, a page per
            // TariffType; nothing builds them) are in PresenterSuspendAdapterInternals.kt.
            23 -> {
                val param1 = p0 as CalculationState
                val manager = this.receiver as PriceCalculationManager
                val interactor = manager.interactor
                // An OperationResult2 or a CalculationFailure clears the calculation, a
                // CalculationLoading does nothing here and a CalculationOk calls onCalculated. Any
                // other state throws before the block below is launched.
                if (param1 is OperationResult2) {
                    (interactor as PreparingOrderInteractorImpl).clearCalculation()
                } else if (param1 !is CalculationLoading) {
                    if (param1 is CalculationOk) {
                        manager.onCalculated()
                    } else if (param1 is CalculationFailure) {
                        (interactor as PreparingOrderInteractorImpl).clearCalculation()
                    } else {
                        throw NoWhenBranchMatchedException()
                    }
                }
                // The block is launched after the synchronous step for every accepted state,
                // including loading.
                CoroutineLaunchers.launch(
                    manager.scope,
                    null,
                    null,
                    CalculationStateChangedBlock(manager, null),
                    3
                )
            }
            24 -> {
                val param1 = p0 as PreparingOrderWrapper
                val controller = this.receiver as PreparingOrderController
                // The controller's onOrderChanged runs in its own scope, so invoke returns first.
                CoroutineLaunchers.launch(
                    controller.scope,
                    null,
                    null,
                    { controller.onOrderChanged(param1) },
                    3
                )
            }
            25 -> (this.receiver as PreparingOrderInteractorImpl).onLoaderStateChanged(p0 as LoaderState)
            26 -> {
                val param1 = p0 as AppLifecycleState
                val interactor = this.receiver as PreparingOrderInteractorImpl
                // Only FOREGROUND triggers a recalculation. Every other lifecycle state stops the
                // calculation engine.
                if (param1 == AppLifecycleState.FOREGROUND) {
                    interactor.recalculate(false)
                } else {
                    interactor.calculationInteractor.engine.stop()
                }
            }
            // Kind 27 reconciles the booking state after a change to the preparing order. Each
            // early return emits a corrected set of changed fields and skips every later check,
            // including the final recalculate.
            27 -> {
                val param1 = p0 as PreparingOrderWrapper
                val interactor = this.receiver as PreparingOrderInteractorImpl
                val controller = interactor.fastestTariffsLoader
                val state = PreparingOrderInteractorImpl.bookingState
                val changes = param1.changes
                // changes of these fields alone do not affect the order
                val onlyMinorFields = changes.containsOnly(
                    OrderField.ENTRANCE,
                    OrderField.COMMENT,
                    OrderField.PASSENGER
                )
                // changedFields is the raw set from which every emitted set here is built.
                val changedFields = changes.changes
                if (!onlyMinorFields) {
                    val tariffField = OrderField.TARIFF
                    if (changes.containsAny(
                            tariffField,
                            OrderField.FASTEST_TARIFF_IDS,
                            OrderField.PICK_UP_ADDRESS
                        )
                    ) {
                        // Tariff info is updated first whenever the tariff, the fastest tariff ids
                        // or the pickup address changed.
                        interactor.updateTariffInfo()
                    }
                    val truckOptions = state.truckOptions
                    // extraFields collects the fields this handler changes itself, handledFields
                    // collects the incoming fields it consumes, and ok marks that something was
                    // corrected.
                    if (changes.contains(tariffField)) {
                        val extraFields = HashSet<OrderField>()
                        val handledFields = HashSet<OrderField>()
                        handledFields.add(tariffField)
                        var ok = false
                        if (PreparingOrderInteractorImpl.isTruckTariff()) {
                            val bodyTypes = interactor.bodyTypesProvider.getBodyTypes(
                                state.tariff.groupId(),
                                state.tariff.vehicleTypeId()
                            )
                            val bodyTypeId = truckOptions.bodyTypeId
                            // A body type the new tariff does not allow is replaced by the
                            // default, and TRUCK_OPTIONS is reported as changed.
                            if (!bodyTypes.allowedIds.contains(bodyTypeId)) {
                                interactor.setBodyType(bodyTypes.defaultId, true)
                                extraFields.add(OrderField.TRUCK_OPTIONS)
                                ok = true
                            }
                        }
                        // dropUnavailableOptions is called only when option ids exist, and only
                        // its true result adds OPTIONS.
                        if (state.options.optionIds.isNotEmpty() && interactor.dropUnavailableOptions()) {
                            extraFields.add(OrderField.OPTIONS)
                            ok = true
                        }
                        // Each value option is clamped for the new tariff, in order: a missing or
                        // hidden option, or a negative value, gives 0. Id 1002 is capped by the
                        // tariff limit minus the loaders. Any other value is clamped to the
                        // option's min and max, for example 8 with min 1 and max 5 becomes 5.
                        if (state.options.valueOptions.isNotEmpty()) {
                            val rds = state.options.valueOptions
                            val rdList = ArrayList<OptionValue>(rds.size)
                            var hasChanged = false
                            for (rd in rds) {
                                val helper = interactor.optionsAvailabilityHelper
                                val optionId = rd.id
                                val value = rd.value
                                val groupId = state.tariff.groupId()
                                val tariffId = state.tariff.tariffId()
                                // Loaders count only on truck tariffs. For example, with an
                                // optionLimit of 4, one loader and a value of 5, id 1002 becomes
                                // 3; on any other tariff the same value becomes 4.
                                val loadersCount = if (PreparingOrderInteractorImpl.isTruckTariff()) {
                                    truckOptions.loadersCount
                                } else {
                                    0
                                }
                                val option = helper.optionGroups.getGroup(groupId)?.options?.firstOrNull {
                                    it.id == optionId &&
                                        !it.disabled &&
                                        !it.hidden &&
                                        it.groupId == groupId
                                }
                                val finalValue = if (option == null || value < 0) {
                                    0
                                } else if (optionId == 1002) {
                                    // limited by the tariff, minus the loaders already chosen
                                    val tariff = helper.tariffs.getTariff(tariffId)
                                    if (tariff != null) {
                                        minOf(value, tariff.optionLimit - loadersCount)
                                    } else {
                                        value
                                    }
                                } else if (value < option.minValue) {
                                    option.minValue
                                } else if (value > option.maxValue) {
                                    option.maxValue
                                } else {
                                    value
                                }
                                var item = rd
                                // Only entries whose value moved are rebuilt, and hasChanged alone
                                // decides whether the set is written back.
                                if (value != finalValue) {
                                    item = OptionValue(rd.id, finalValue)
                                    hasChanged = true
                                }
                                rdList.add(item)
                            }
                            // Turning the list into a set collapses entries that compare equal.
                            val updatedSet = rdList.toSet()
                            if (hasChanged) {
                                interactor.setValueOptions(updatedSet)
                                extraFields.add(OrderField.OPTIONS)
                                ok = true
                            }
                        }
                        val tariffGroupField = OrderField.TARIFF_GROUP
                        // A tariff group change is examined here only when TARIFF changed too;
                        // otherwise it is handled by the payment check further down.
                        if (changes.contains(tariffGroupField)) {
                            handledFields.add(tariffGroupField)
                            val validation = interactor.paymentValidator.validate(
                                state.payment,
                                state.secondPayment,
                                state.tariff.groupId(),
                                state.tariff.cityId(),
                                DiscountMode.NONE,
                                false,
                                null
                            )
                            // Any result other than VALID puts back the default payment, clears
                            // the payment details and reports PAYMENT.
                            if (validation != ValidationResult.VALID) {
                                interactor.setPayment(PaymentsInteractor.defaultPayment, true)
                                interactor.setPaymentDetails(null)
                                extraFields.add(OrderField.PAYMENT)
                                ok = true
                            }
                            // When scheduling is not allowed, the date is reset without reporting
                            // DATE_TIME or setting ok. A date that is not OptionsAvailability2
                            // gets the default and is reported.
                            if (!interactor.tariffsRepository.isScheduleAllowed(state.tariff.tariffId())) {
                                interactor.resetDateTime()
                            } else if (state.dateTime !is OptionsAvailability2) {
                                interactor.setDateTime(Helper.defaultDateTime(interactor), true)
                                extraFields.add(OrderField.DATE_TIME)
                                ok = true
                            }
                            interactor.onTariffGroupChanged()
                            val defaultOptionIds = interactor.optionsInteractor.defaults.getDefaultOptionIds()
                            if (!defaultOptionIds.isEmpty()) {
                                // The default option ids are added to the current ones, and this
                                // alone does not set ok.
                                interactor.setOptionIds(state.options.optionIds + defaultOptionIds)
                            }
                        }
                        if (ok) {
                            // For example, a change of TARIFF, TARIFF_GROUP and PICK_UP_ADDRESS
                            // with an invalid payment emits PICK_UP_ADDRESS and PAYMENT, then
                            // returns without recalculating.
                            interactor.emitChanges(changedFields - handledFields + extraFields)
                            return Unit
                        }
                    }
                    val optionsField = OrderField.OPTIONS
                    // Reached when the tariff did not change, or changed without any correction. A
                    // change to OPTIONS that leaves unavailable ids to drop re-emits the set with
                    // OPTIONS and skips the rest.
                    if (changes.contains(optionsField) && !state.options.optionIds.isEmpty() && interactor.dropUnavailableOptions()) {
                        interactor.emitChanges(changedFields + optionsField)
                    } else {
                        if (PreparingOrderInteractorImpl.isTruckTariff()) {
                            if (changes.containsAny(OrderField.TARIFF, OrderField.TRUCK_OPTIONS)) {
                                val maxOption = interactor.loadersLimitProvider.getMaxLoaders(
                                    state.tariff.vehicleTypeId(),
                                    interactor.regionId()
                                )
                                // A null maximum means no limit. With four loaders and a maximum
                                // of 2, the block is launched, the count is set to 2 at once and
                                // TRUCK_OPTIONS is emitted.
                                if (maxOption != null && truckOptions.loadersCount > maxOption) {
                                    CoroutineLaunchers.launch(
                                        interactor.scope,
                                        null,
                                        null,
                                        TruckOptionsLimitBlock(interactor, truckOptions, maxOption, null),
                                        3
                                    )
                                    PreparingOrderInteractorImpl.updateTruckOptions(
                                        interactor,
                                        maxOption,
                                        truckOptions.vehicleKind
                                    )
                                    interactor.emitChanges(changedFields + OrderField.TRUCK_OPTIONS)
                                    return Unit
                                }
                            }
                        }
                        if (changes.contains(OrderField.FASTEST_TARIFF_IDS)) {
                            val fastestIds = state.fastestTariffIds
                            // The loaded fastest tariffs are reloaded only if they exist, the ids
                            // are non-empty and they no longer match the current address, route
                            // and ids.
                            val fastestTariffs = controller.state.value as FastestTariffs?
                            if (fastestTariffs != null && fastestIds != null && fastestIds.isNotEmpty() &&
                                !TariffFilters.matches(
                                    fastestTariffs,
                                    interactor.startAddress(),
                                    interactor.route(),
                                    fastestIds
                                )
                            ) {
                                controller.reload()
                            }
                            // Options are dropped after any change to the fastest ids, even when
                            // no reload happened.
                            if (interactor.dropUnavailableOptions()) {
                                interactor.emitChanges(changedFields + optionsField)
                                return Unit
                            }
                        }
                        val paymentField = OrderField.PAYMENT
                        if (changes.containsAny(paymentField, OrderField.TARIFF_GROUP)) {
                            val paymentExtra = state.paymentExtra
                            if (paymentExtra != null) {
                                val validator = interactor.paymentValidator
                                val type = paymentExtra.type()
                                val groupId = state.tariff.groupId()
                                val payment = state.payment
                                val profileProvider = validator.profileProvider
                                val feature = type.feature
                                // whether the selected extra still fits the payment and tariff group
                                val isAllowed = when (type.ordinal) {
                                    0 -> if (validator.isFeatureAvailable(feature, groupId, false)) {
                                        profileProvider.getProfile()?.excludedPaymentTypes
                                            ?.contains(payment.typeId()) != true
                                    } else {
                                        false
                                    }
                                    1 -> validator.isFeatureAvailable(feature, groupId, false) &&
                                        (payment as? CorporatePayment)?.account?.optionAvailable == true &&
                                        (payment as? CorporatePayment)?.account?.optionNeedsProfile == true &&
                                        profileProvider.getProfile()?.profileOptionEnabled == true
                                    else -> throw NoWhenBranchMatchedException()
                                }
                                // An extra that no longer fits is cleared and PAYMENT is emitted,
                                // which ends the handling.
                                if (!isAllowed) {
                                    interactor.setPaymentExtra(null, true)
                                    interactor.emitChanges(changedFields + paymentField)
                                    return Unit
                                }
                            }
                        }
                        val truckOptionsField = OrderField.TRUCK_OPTIONS
                        if (changes.containsAny(OrderField.TARIFF, truckOptionsField)) {
                            interactor.optionsHelper().update()
                        }
                        // The price is recalculated unless the only change was TRUCK_OPTIONS on a
                        // tariff that is not a truck tariff.
                        if (!changes.containsOnly(truckOptionsField) ||
                            PreparingOrderInteractorImpl.isTruckTariff()
                        ) {
                            interactor.recalculate(false)
                        }
                    }
                }
            }
            28 -> {
                val interactor = this.receiver as PreparingOrderInteractorImpl
                val paymentsInteractor = interactor.paymentsInteractor
                val state = PreparingOrderInteractorImpl.bookingState
                // Both payments are refreshed before either is stored, so the secondary payment is
                // written only together with a non-null primary.
                val refreshedPayment = paymentsInteractor.refreshPayment(state.payment)
                val secondaryPayment = state.secondPayment
                val refreshedSecondary = if (secondaryPayment != null) {
                    paymentsInteractor.refreshPayment(secondaryPayment)
                } else {
                    null
                }
                // When the primary refresh returns null, resetPayment runs and the secondary
                // result is discarded. Otherwise a null secondary result clears the stored second
                // payment.
                if (refreshedPayment != null) {
                    state.payment = refreshedPayment
                    state.secondPayment = refreshedSecondary
                } else {
                    interactor.resetPayment()
                }
            }
            else -> {
                val param1 = p0 as Card?
                val interactor = this.receiver as PreparingOrderInteractorImpl
                val state = PreparingOrderInteractorImpl.bookingState
                val currentCard = state.discountCard
                // Cards are compared by id, so null against null does nothing, while removing a
                // card emits a change and logs a null name.
                if (currentCard?.id != param1?.id) {
                    state.discountCard = param1
                    interactor.logger.log(
                        "PreparingOrderInteractor", StringFormatter.concat(
                            "setDiscountCard ", param1?.cardName
                        )
                    )
                    interactor.emitChangeTypes(OrderField.PAYMENT)
                }
            }
        }
        // Branches that only launch work return here at once, before that work has run.
        return Unit
    }
}
