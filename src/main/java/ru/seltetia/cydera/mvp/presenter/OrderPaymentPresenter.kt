/*
 * Moxy presenter for the payment-method screen of an order: it turns the payment list from
 * PaymentsInteractor into sorted view rows, keeps the current choice inside a single or split
 * PaymentProcessor, and on save writes that choice into PreparingOrderInteractor. applyPayments
 * rebuilds the rows, decides split mode and then forces a new processor; updatePaymentItems
 * recomputes which rows are selected and redraws. The processor is created lazily through
 * paymentState, taking its starting choice from paymentMethod, then selectedPaymentType with
 * selectedPaymentId, then the stored order state, so these inputs must be set before the first
 * access. Bonus changes, order-draft changes and new payment lists all redraw through
 * updatePaymentItems.
 */
package ru.seltetia.cydera.mvp.presenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AppComponentHolder
import unnamed.BuildConfig
import unnamed.CalculationInteractor
import unnamed.CardPaymentInfo
import unnamed.DeliveryMode
import unnamed.ExpressTariff
import unnamed.FilterPayments
import unnamed.Flavor
import unnamed.Handler2
import unnamed.MapPayments
import unnamed.OrderCancelApi
import unnamed.OrderPreparation
import unnamed.OrderStep
import unnamed.PaymentAvailability
import unnamed.PaymentIds
import unnamed.PaymentInfo
import unnamed.PaymentItem
import unnamed.PaymentKind
import unnamed.PaymentKindItem
import unnamed.PaymentMode
import unnamed.PaymentProcessor
import unnamed.PaymentType
import unnamed.PaymentView
import unnamed.PaymentWrapper
import unnamed.PaymentsInteractor
import unnamed.PaymentsUtils
import unnamed.PreparingOrderInteractor
import unnamed.SelectedPayment
import unnamed.SessionStore
import unnamed.SettingsRepository
import unnamed.SettingsStore
import unnamed.SimplePayment
import unnamed.SinglePaymentProcessor
import unnamed.SortPayments
import unnamed.SplitPaymentProcessor
import unnamed.citySettingsInteractor

@InjectViewState
class OrderPaymentPresenter : MvpPresenter<PaymentView>() {

    private val tag = "OrderPaymentPresenter"
    /**
     * Rows shown on screen, rebuilt by applyPayments and re-flagged by updatePaymentItems; each
     * new processor receives this list, so it must be filled before initProcessor(true).
     */
    private var payments: List<PaymentItem> = emptyList()
    /**
     * ORDER enables promo-code, kind, bonus and split handling; PICK_PAYMENT hands the choice back
     * to the view instead of saving it and makes bonusAmount return 0.
     */
    private var orderFlow = PaymentMode.ORDER
    private lateinit var paymentsInteractor: PaymentsInteractor
    private val settingsStore: SettingsStore
    private val configProvider: OrderCancelApi
    lateinit var calculationInteractor: CalculationInteractor
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    private val ruleChecker: SettingsRepository
    private val sessionStore: SessionStore
    private lateinit var paymentsUtils: PaymentsUtils
    private var cityId: Int

    /**
     * Payment read from an existing order by loadPayment; if set before the processor exists, it
     * becomes the starting choice with no hint and amount 0.
     */
    var paymentMethod : PaymentInfo? = null

    /**
     * Used only when neither a processor nor paymentMethod exists: initProcessor picks the first
     * listed payment of this type whose id, or card masked number, equals selectedPaymentId.
     */
    var selectedPaymentType : PaymentType? = null
    var selectedPaymentId : String? = null

    var orderNumber: String? = null

    /**
     * Running order load; loadPayment starts a new one only when this is null or finished, so
     * repeated calls don't stack requests.
     */
    var loadAction: Job? = null

    /**
     * Picks SplitPaymentProcessor over SinglePaymentProcessor in initProcessor; applyPayments sets
     * it before forcing a rebuild.
     */
    var isSplit: Boolean = false
    var showSplitHint: Boolean = false
    /**
     * Holds the current SelectedPayment; it is replaced only on a kind mismatch or a forced
     * rebuild, and the replacement receives the old state.
     */
    lateinit var processor: PaymentProcessor

    var isRestored: Boolean = false

    init {
        val subComponent = AppComponentHolder.instance().subComponent()
        val app = subComponent.app
        paymentsInteractor = app.paymentsInteractorProvider.get()
        settingsStore = app.settingsStoreProvider.get()
        configProvider = app.orderCancelApiProvider.get()
        calculationInteractor = app.calculationInteractorProvider.get()
        preparingOrderInteractor = app.preparingOrderInteractorProvider.get()
        ruleChecker = app.settingsRepositoryProvider.get()
        sessionStore = app.sessionStoreProvider.get()
        paymentsUtils = subComponent.paymentsUtils()
        // The city id is read once at construction, so later city changes in OrderPreparation do
        // not update this field.
        cityId = OrderPreparation.state.city.cityId()
    }

    fun loadPayment() {
        // Without an order number there is nothing to load.
        val number = orderNumber ?: return
        if (loadAction == null || loadAction?.isActive == false) {
            loadAction = presenterScope.launch {
                configProvider.loadOrder(number)
                    .map { response -> response.data.payment }
                    .onSuccess {
                        // A null payment in the response leaves the current choice untouched, and
                        // a failed load is ignored because only onSuccess is handled.
                        if(it != null) {
                            paymentMethod = it
                            onSelectedPaymentChanged()
                        }
                    }
            }
        }
    }

    /**
     * Bonus usable for payment: when SettingsRepository.isCard holds for the city, the bonus for
     * the chosen codes (an empty set when none) is used, otherwise the city's active bonus; 0 when
     * either is absent.
     */
    fun bonusAmount(): Int {
        if (orderFlow == PaymentMode.PICK_PAYMENT) return 0
        return if (SettingsRepository.isCard(OrderPreparation.state.city.id)) {
            calculationInteractor.calculation.bonuses
                ?.bonusByCodes(OrderPreparation.state.bonusCodes ?: emptySet())
                ?.amount
                ?: 0
        } else {
            calculationInteractor.calculation.bonuses
                ?.activeBonus(OrderPreparation.state.city.cityId())
                ?.amount
                ?: 0
        }
    }

    val paymentState: SelectedPayment
        get() {
            // Reading the state creates the processor on demand, so updatePaymentItems and
            // savePayment never touch an uninitialized one.
            if (!::processor.isInitialized) {
                initProcessor(false)
            }
            return processor.state
        }

    fun initProcessor(isForce: Boolean) {
        // An existing processor's state is carried into the replacement, so a forced rebuild keeps
        // the user's current choice.
        val state = if (::processor.isInitialized) {
            processor.state
        } else {
            val comparePayment = paymentMethod
            val comparePaymentType = selectedPaymentType

            if(comparePayment != null) {
                SelectedPayment(comparePayment, null, 0)
            } else if(comparePaymentType != null) {
                val selectedId = selectedPaymentId
                // Example: for type CARD, a selectedPaymentId equal to a card's masked number
                // matches that card even when its id differs.
                val payment = payments.firstOrNull {
                    when(it) {
                        is PaymentWrapper -> {
                            if (it.payment.type() != comparePaymentType) {
                                false
                            } else if(PaymentIds.idOf(it.payment) == selectedId) {
                                true
                            } else if(it.payment is CardPaymentInfo) {
                                (it.payment as CardPaymentInfo).card?.maskedNumber == selectedId
                            } else {
                                false
                            }
                        }
                        else -> false
                    }
                } as? PaymentWrapper
                // With no matching row the starting choice falls back to cash.
                SelectedPayment(payment?.payment ?: SimplePayment(PaymentType.CASH, false), null, 0)
            } else {
                SelectedPayment(
                    OrderPreparation.state.payment,
                    OrderPreparation.state.paymentHint,
                    OrderPreparation.state.paymentAmount
                )
            }
        }
        Handler2.log(tag, "initProcessor order payment ${OrderPreparation.state.payment}", false)
        // A new processor is built only if none exists, the current one is the wrong kind for
        // isSplit, or isForce is set; otherwise the running one is kept.
        if(isSplit) {
            if(!::processor.isInitialized || processor !is SplitPaymentProcessor || isForce) {
                val splitProcessor = SplitPaymentProcessor(
                    preparingOrderInteractor.cityIdFor(),
                    payments,
                    this,
                    paymentsUtils,
                    state
                )
                processor = splitProcessor
                splitProcessor.start()
            }
        } else {
            if(!::processor.isInitialized || processor !is SinglePaymentProcessor || isForce) {
                val singleProcessor = SinglePaymentProcessor(
                    preparingOrderInteractor.cityIdFor(),
                    payments,
                    this,
                    paymentsUtils,
                    state
                )
                processor = singleProcessor
                singleProcessor.start()
            }
        }
    }

    fun getPayments(force: Boolean = false, silent: Boolean = false) {
        presenterScope.launch {
            paymentsInteractor.update(force, silent)
        }
    }

    fun onSelectedPaymentChanged() {
        Handler2.log(tag, "on_selected_payment_changed $paymentState", false)
        updatePaymentItems()
    }

    private fun updatePaymentItems() {
        // Only the isSelected flag changes here; a row is copied only when that flag flips,
        // otherwise the same instance is kept.
        payments = payments.map {
            if (it is PaymentWrapper) {
                // Kind rows ignore the current choice; only the SETTINGS kind shows as selected.
                val selected = if (it is PaymentKindItem) {
                    it.kind == PaymentKind.SETTINGS
                } else {
                    val marked = when {
                        // A row is marked when it is the main payment or the split hint; in ORDER
                        // flow the promo-code row is marked while a promo code is applied.
                        it.payment == paymentState.payment || it.payment == paymentState.paymentHint -> true
                        it.payment.type() == PaymentType.PROMOCODE && orderFlow == PaymentMode.ORDER ->
                            OrderPreparation.state.promoCode != null
                        else -> false
                    }
                    // A marked row must also pass PaymentAvailability for the current bonus and
                    // split mode, so a bonus change can unselect it.
                    val allowed = PaymentAvailability.isAllowed(
                        preparingOrderInteractor.cityIdFor(),
                        bonusAmount(),
                        paymentState,
                        it,
                        isSplit
                    )
                    marked && allowed
                }
                if (selected != it.isSelected) it.copy(isSelected = selected) else it
            } else {
                it
            }
        }
        viewState.showPayments(paymentState, payments)
    }


    fun applyPayments(items: List<PaymentInfo>) {
        val type = orderFlow
        val currentCityId = preparingOrderInteractor.cityIdFor()
        val hasDelivery = calculationInteractor.activeDeliveryMode(OrderPreparation.state.city.cityId()) != DeliveryMode.NONE
        // Pipeline: add a promo-code row, filter and map by city and mode, append the allowed kind
        // rows, then sort the whole list.
        payments = items
            .asSequence()
            .plus(SimplePayment(PaymentType.PROMOCODE, false))
            .filter(FilterPayments(paymentsUtils, currentCityId, type))
            .map(MapPayments(paymentsUtils, hasDelivery, type))
            .plus(
                paymentsUtils.kinds.mapNotNull { kind ->
                    when(kind.ordinal) {
                        // Kind 0 appears only in ORDER flow with the settings feature enabled.
                        0 -> {
                            if (type == PaymentMode.ORDER && paymentsUtils.appFeatures.settings.isEnabled()) {
                                PaymentKindItem(kind)
                            } else {
                                null
                            }
                        }
                        // Kind 1 needs CARD payments allowed in the city.
                        1 -> {
                            if (type == PaymentMode.ORDER
                                && paymentsUtils.rules.filterAllowed(PaymentType.CARD, currentCityId, false)) {
                                PaymentKindItem(kind)
                            } else {
                                null
                            }
                        }
                        // Kind 2 needs BUSINESS_CARD allowed and no card among the loaded
                        // payments.
                        2 -> {
                            if (type == PaymentMode.ORDER
                                && paymentsUtils.rules.filterAllowed(PaymentType.BUSINESS_CARD, currentCityId, false)
                                && items.none { it is CardPaymentInfo }) {
                                PaymentKindItem(kind)
                            } else {
                                null
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            )
            .sortedWith(SortPayments(8, paymentsUtils))
            .toList()

        if (orderFlow == PaymentMode.ORDER) {
            val hasInsurance = calculationInteractor.activeDeliveryMode(OrderPreparation.state.city.cityId()) != DeliveryMode.NONE
            // Counts primary rows; a split hint needs more than one.
            val allowed = payments.count {
                if (it is PaymentWrapper) {
                    it.isPrimary
                } else false
            }
            // Example: a bonus of 150 with two primary rows gives a hint; with an active delivery
            // mode the city settings must also allow split, and a missing setting counts as not
            // allowed. The LULU flavor never offers split.
            showSplitHint = if (BuildConfig.flavor != Flavor.LULU) {
                if (hasInsurance && citySettingsInteractor.currentSettings()?.isSplitAllowed != true) {
                    false
                } else {
                    bonusAmount() > 0 && allowed > 1
                }
            } else {
                false
            }
            // Split mode starts only when the hint is offered and a split hint payment is already
            // stored in the order.
            isSplit = showSplitHint && OrderPreparation.state.paymentHint != null
        } else {
            showSplitHint = false
            isSplit = false
        }

        // isSplit must be final before this call because it picks the processor class; the forced
        // rebuild also gives the new list to the processor before rows are re-flagged.
        initProcessor(true)
        updatePaymentItems()
    }

    fun savePayment() {
        // When only picking a method, the choice goes back to the view and nothing is saved.
        if(orderFlow == PaymentMode.PICK_PAYMENT) {
            viewState.returnPayment(paymentState.payment)
            Handler2.log(tag, "return_payment $paymentState", false)
            return
        }
        val state = processor
        val current = state.state
        var payment = current.payment
        val hint = current.paymentHint
        if (hint != null && hint.type() != PaymentType.UNKNOWN) {
            current.apply {
            when {
                // With an amount of 0 or less, clear() is called and the main payment is kept.
                this.amount <= 0 -> {
                    current.clear()
                }
                // An unknown main payment is replaced by the hint.
                payment.type() == PaymentType.UNKNOWN -> {
                    current.payment = hint
                    current.clear()
                    payment = hint
                }
                // When a non-insurance hint's amount equals the processor's count(), the hint
                // becomes the main payment.
                hint.type() != PaymentType.INSURANCE
                        && this.amount == state.count() -> {
                    current.payment = hint
                    current.clear()
                    payment = hint
                }
            }
            }
        }
        // A main payment that is still unknown is saved as cash.
        if (payment.type() == PaymentType.UNKNOWN) {
            current.payment = SimplePayment(PaymentType.CASH, true)
        }
        val selected = paymentState
        preparingOrderInteractor.apply {
            savePaymentState(selected.payment, true)
            setPaymentHint(selected.paymentHint)
            // The amount is stored only while a hint remains; otherwise 0 is stored.
            OrderPreparation.state.paymentAmount = if (selected.paymentHint != null) selected.amount else 0
            moveTo(OrderStep.PAYMENT)
        }
        Handler2.log(tag, "save_payment $paymentState", false)
        viewState.close()
    }

    fun syncSplitState() {
        Handler2.log(tag, "sync_split_state", false)
        if (isSplit) {
            viewState.showSplit()
        } else {
            viewState.hideSplit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if(orderFlow == PaymentMode.ORDER) {
            // The bonus panel is shown only for an ExpressTariff.
            if(calculationInteractor.tariff() is ExpressTariff) {
                viewState.showBonus(bonusAmount())
            } else {
                viewState.hideBonus()
            }
        }
        // The current value is applied once here; drop(1) skips it at subscription, so only later
        // updates rebuild the list again.
        applyPayments(paymentsInteractor.paymentsFlow.value)
        // Each later emission rebuilds from the flow's current value; the following
        // initProcessor(false) keeps the processor that applyPayments just forced.
        paymentsInteractor.paymentsFlow.drop(1)
            .onEach {
                applyPayments(paymentsInteractor.paymentsFlow.value)
                initProcessor(false)
            }.launchIn(presenterScope)

        if (orderFlow == PaymentMode.ORDER) {
            // Bonus and order-draft changes can alter bonusAmount and PaymentAvailability results,
            // so the rows are re-flagged.
            calculationInteractor.calculation.bonusUpdates.onEach {
                updatePaymentItems()
            }.launchIn(presenterScope)
            preparingOrderInteractor.orderDraft.onEach {
                updatePaymentItems()
            }.launchIn(presenterScope)
        }
        Handler2.log(tag, "onFirstViewAttach order payment ${OrderPreparation.state.payment}", false)
    }
}
