/*
 * Builds and maintains the payment selection list for an order, or for another screen mode. It
 * merges the incoming payment methods, a promo code entry and the applicable add-card actions into
 * one sorted list, then chooses a single or split selection processor and marks each row enabled
 * or warned against the current selection and price. Payments lists reach setPaymentsList through
 * a flow subscribed in onFirstViewAttach. setPaymentsList recomputes the split flags, rebuilds the
 * processor with initProcessor(true) and repaints through updatePaymentsState. In ORDER mode the
 * selection, price and city id come from the preparing order draft. In other modes they come from
 * the presenter's own fields, which must be set before a list arrives.
 */
package ru.seltetia.cydera.ui.screens.payment.select

import android.content.Context
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ActionElement
import unnamed.ActiveServiceTracker
import unnamed.ApiErrorMessageMapper
import unnamed.AppConfig
import unnamed.AppFeatures
import unnamed.AppFlavor
import unnamed.BusinessCardItem
import unnamed.CalculationOk
import unnamed.CalculationState
import unnamed.FormPart
import unnamed.PreparingOrderWrapper
import unnamed.CitySettingsCache
import unnamed.CitySettingsManager
import unnamed.CollectingFlow
import unnamed.ComponentHolder
import unnamed.FlowUtils
import unnamed.AppLogger
import unnamed.NotificationController
import unnamed.OrderItem
import unnamed.BankCardView
import unnamed.OrderSourceNames
import unnamed.PaymentScreenMode
import unnamed.PaymentAction
import unnamed.PaymentChecks
import unnamed.PaymentEntity
import unnamed.PaymentEntityBase
import unnamed.PaymentInfo
import unnamed.PaymentItemBinding
import unnamed.PaymentOptionsLoader
import unnamed.PaymentSelectionState
import unnamed.PaymentType
import unnamed.PaymentTypeSelection
import unnamed.PaymentValidator
import unnamed.PaymentsInteractor
import unnamed.PaymentsRepository
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PriceCalculationManager
import unnamed.PresenterSuspendAdapter
import unnamed.ProgressProcessor
import unnamed.PromoInteractor
import unnamed.SessionHolder
import unnamed.SortComparator2
import unnamed.SplitPaymentSelectionState
import unnamed.TariffManager
import unnamed.ToastMessageFactory
import unnamed.ValidateBankCardsJob
import unnamed.GatewayInfo
import unnamed.RemoteConfigManager

@InjectViewState
class OrderPaymentPresenter : MvpPresenter<BankCardView>() {
    /**
     * Chooses where the selection, price and city id come from: the order draft in ORDER mode, the
     * presenter's fields otherwise. Set it before the view attaches, because onFirstViewAttach
     * subscribes to price and order changes only in ORDER mode.
     */
    var mode: PaymentScreenMode = PaymentScreenMode.ORDER

    lateinit var context: Context
    lateinit var paymentsInteractor: PaymentsInteractor
    lateinit var paymentsConfig: PaymentsRepository
    lateinit var orderCalculator: ApiErrorMessageMapper

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var paymentMethodsProvider: TariffManager
    lateinit var promoInteractor: PromoInteractor
    lateinit var paymentsUtils: PaymentItemBinding
    lateinit var availabilityChecker: PaymentValidator

    lateinit var calcUtils: NotificationController
    lateinit var stringProvider: ToastMessageFactory
    lateinit var featureFlags: ActiveServiceTracker
    lateinit var currencyHelper: CitySettingsCache

    /**
     * Selection handed to a screen outside ORDER mode. initProcessor looks these up in payments
     * through findPayment, and in EDITING mode updatePaymentsState also matches rows against them.
     * secondAmount is used only when the second payment is found.
     */
    var firstPaymentType: PaymentType? = null
    var firstPaymentId: String? = null
    var secondPaymentType: PaymentType? = null
    var secondPaymentId: String? = null
    var secondAmount: Int = 0

    /**
     * Holds both payment entities and action elements. It is replaced as a whole by
     * setPaymentsList and by every updatePaymentsState pass.
     */
    var payments: List<PaymentEntityBase> = emptyList()
    /**
     * Set from the draft service's cityId() at construction. It is used as the city id outside
     * ORDER mode and compared with ActiveServiceTracker.currentServiceId when deciding split
     * visibility.
     */
    var defaultCount = 0
    /**
     * Price returned by getPrice outside ORDER mode.
     */
    var selectedCount = 0

    /**
     * Either a PaymentSelectionState or a SplitPaymentSelectionState, depending on
     * splitPriceEnabled. initProcessor replaces it when its kind no longer matches or when a
     * rebuild is forced.
     */
    lateinit var processor: ProgressProcessor

    /**
     * Picks the split processor and is passed to canUsePayment. setPaymentsList turns it on only
     * when the split toggle is visible and a second payment is already chosen.
     */
    var splitPriceEnabled = false
    var splitVisible = false
    var splitPending = false
    /**
     * Returned by isSplitAllowed outside ORDER mode.
     */
    var splitAllowed = false
    /**
     * Outside ORDER mode the split toggle stays hidden unless this is true.
     */
    var splitAvailable = false

    /**
     * Id of the current city settings, or 0 when none are cached; it is passed to every showItems
     * call.
     */
    var currencyDigits = 0

    /**
     * startLoading does nothing while this is null.
     */
    var pendingPaymentId: String? = null
    var loadingJob: Job? = null

    /**
     * Every collaborator is taken from the app component, so ComponentHolder must be ready before
     * construction. The casts to PreparingOrderInteractorImpl used throughout throw if another
     * implementation is supplied.
     */
    init {
        val appComponent = ComponentHolder.getAppComponent()
        context = appComponent.appContext
        paymentsInteractor = appComponent.paymentsInteractorProvider.get() as PaymentsInteractor
        paymentsConfig = appComponent.bankCardsInteractorProvider.get() as PaymentsRepository
        orderCalculator = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        paymentMethodsProvider = appComponent.tariffsInteractorProvider.get() as TariffManager
        promoInteractor = appComponent.promoInteractorProvider.get() as PromoInteractor
        availabilityChecker = appComponent.paymentValidatorProvider.get() as PaymentValidator
        // The payment rules, built over the same interactors as the loading screen's.
        paymentsUtils = PaymentItemBinding(
            paymentsInteractor,
            paymentsConfig,
            preparingOrderInteractor,
            availabilityChecker,
            GatewayInfo(appComponent.citySettingsInteractorProvider.get() as CitySettingsManager),
            appComponent.createRouteSettings()
        )
        calcUtils = appComponent.appNotificationControllerProvider.get() as NotificationController
        stringProvider = appComponent.createContextHelper()
        featureFlags = appComponent.regionsInteractorProvider.get() as ActiveServiceTracker
        currencyHelper = CitySettingsCache(
            appComponent.citySettingsInteractorProvider.get() as CitySettingsManager,
            appComponent.crossCitySettingsInteractorProvider.get() as RemoteConfigManager
        )

        // Read once here, so later changes to the draft service are not reflected in this value.
        defaultCount = (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service.cityId()

        val settings = currencyHelper.getCurrentSettings()
        currencyDigits = settings?.id ?: 0
    }

    /**
     * Builds the processor without forcing it, so a caller that runs before any list still gets a
     * selection from the draft or from the mode fields.
     */
    fun getSelectedPayment(): OrderItem {
        if (!::processor.isInitialized) {
            initProcessor(false)
        }
        return processor.selectedPayment
    }

    /**
     * Builds the selection processor from the current selection source. When the new processor has
     * rows and has not yet run its first pass, it clears or replaces payments that are missing or
     * unusable. z forces a new processor even when the existing one is already the right kind;
     * setPaymentsList relies on this so the processor sees the new rows.
     */
    fun initProcessor(z: Boolean) {
        // Stays the order's city id whenever a processor already exists, even outside ORDER mode;
        // only the first build in other modes switches to defaultCount.
        var cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId

        // An existing processor's selection is carried over, so a rebuild keeps the current
        // choice.
        val selected: OrderItem = if (::processor.isInitialized) {
            processor.selectedPayment
        } else if (mode == PaymentScreenMode.ORDER) {
            val drd = (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft
            OrderItem(drd.payment, drd.secondPayment, drd.splitAmount)
        } else {
            cityId = defaultCount
            val firstType = firstPaymentType
            val secondType = secondPaymentType
            // Example: firstPaymentType CARD with an id absent from payments gives an UNKNOWN
            // first payment. A found second payment keeps secondAmount; a missing one leaves the
            // amount at 0.
            if (firstType != null) {
                val second = if (secondType != null) {
                    findPayment(secondType, secondPaymentId)?.paymentInfo
                } else null
                val first = findPayment(firstType, firstPaymentId)
                OrderItem(
                    first?.paymentInfo ?: PaymentTypeSelection(PaymentType.UNKNOWN, false),
                    second,
                    if (second != null) secondAmount else 0
                )
            } else {
                val drd = (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft
                OrderItem(drd.payment, drd.secondPayment, drd.splitAmount)
            }
        }
        AppLogger.log("OrderPaymentPresenter", "initProcessor selected payment " + selected)

        if (splitPriceEnabled) {
            // A new processor is built only when there is none, when the current one is the single
            // kind, or when z forces it.
            if (!::processor.isInitialized || processor !is SplitPaymentSelectionState || z) {
                val splitProcessor = SplitPaymentSelectionState(
                    cityId, paymentsUtils, selected, paymentsInteractor, mode, payments, this, isSplitAllowed()
                )
                processor = splitProcessor
                // The initialized flag makes this pass run once per processor instance. With no
                // rows there is nothing to match, so the selection is left as given.
                if (!splitProcessor.initialized && splitProcessor.payments.isNotEmpty()) {
                    splitProcessor.initialized = true
                    val selection = splitProcessor.selectedPayment
                    val first = splitProcessor.findEntity(selection.firstPayment)
                    val secondInfo = selection.secondPayment
                    val second = if (secondInfo != null) splitProcessor.findEntity(secondInfo) else null
                    val presenter = splitProcessor.presenter
                    // A first payment missing from the list becomes UNKNOWN. In EDITING mode a
                    // found payment is kept without the canUsePayment check.
                    if (first == null) {
                        selection.firstPayment = PaymentTypeSelection(PaymentType.UNKNOWN, false)
                        AppLogger.log("OrderPaymentUtils", "init М clearFirst")
                    } else if (splitProcessor.mode != PaymentScreenMode.EDITING) {
                        val price = presenter.getPrice()
                        // Checked with split set to true against the current price; a payment that
                        // fails is dropped, not replaced.
                        if (!splitProcessor.paymentsUtils.canUsePayment(
                                splitProcessor.selectedPayment,
                                first.paymentInfo,
                                splitProcessor.mode,
                                splitProcessor.cityId,
                                price,
                                true,
                                splitProcessor.splitAllowed
                            )
                        ) {
                            selection.firstPayment = PaymentTypeSelection(PaymentType.UNKNOWN, false)
                            AppLogger.log("OrderPaymentUtils", "init М clearFirst")
                        }
                    }
                    // The second payment follows the same rule, except that a failing one is
                    // cleared rather than set to UNKNOWN.
                    if (second == null) {
                        selection.clearSecondPayment()
                        AppLogger.log("OrderPaymentUtils", "init М clearSecond")
                    } else if (splitProcessor.mode != PaymentScreenMode.EDITING) {
                        val price = presenter.getPrice()
                        if (!splitProcessor.paymentsUtils.canUsePayment(
                                splitProcessor.selectedPayment,
                                second.paymentInfo,
                                splitProcessor.mode,
                                splitProcessor.cityId,
                                price,
                                true,
                                splitProcessor.splitAllowed
                            )
                        ) {
                            selection.clearSecondPayment()
                            AppLogger.log("OrderPaymentUtils", "init М clearSecond")
                        }
                    }
                    // The listener calls repaint the rows and the refreshing state. Only the split
                    // branch then runs recalculate(true, false).
                    val listener = splitProcessor.listener
                    listener.onSelectedPaymentChanged()
                    listener.updateSplitPriceEnabled()
                    splitProcessor.recalculate(true, false)
                }
            }
        } else {
            if (!::processor.isInitialized || processor !is PaymentSelectionState || z) {
                val singleProcessor = PaymentSelectionState(
                    cityId, paymentsUtils, selected, paymentsInteractor, mode, payments, this, isSplitAllowed()
                )
                processor = singleProcessor
                // isSelectedOnly plays the same run-once role that initialized plays in the split
                // branch.
                if (!singleProcessor.isSelectedOnly && singleProcessor.payments.isNotEmpty()) {
                    singleProcessor.isSelectedOnly = true
                    val selection = singleProcessor.selectedPayment
                    val first = singleProcessor.findEntity(selection.firstPayment)
                    val secondInfo = selection.secondPayment
                    val second = if (secondInfo != null) singleProcessor.findEntity(secondInfo) else null

                    // Unlike the split branch, a found first payment is not checked with
                    // canUsePayment here.
                    if (first == null) {
                        selection.firstPayment = PaymentTypeSelection(PaymentType.UNKNOWN, false)
                        AppLogger.log("OrderPaymentUtils", "init S clearFirst")
                    }

                    // Without a usable first payment the second one takes its place
                    if (selection.firstPayment.paymentType() == PaymentType.UNKNOWN && second != null) {
                        // The second payment is checked with split set to false; if it fails, the
                        // first payment stays UNKNOWN.
                        val price = singleProcessor.presenter.getPrice()
                        if (singleProcessor.paymentsUtils.canUsePayment(
                                singleProcessor.selectedPayment,
                                second.paymentInfo,
                                singleProcessor.mode,
                                singleProcessor.cityId,
                                price,
                                false,
                                singleProcessor.splitAllowed
                            )
                        ) {
                            selection.firstPayment = second.paymentInfo
                        }
                    }

                    // A single processor never keeps a second payment, whichever path ran above.
                    selection.clearSecondPayment()
                    AppLogger.log("OrderPaymentUtils", "init S clearSecond")

                    // Example: in ORDER mode, when neither payment is usable, cash with true
                    // becomes the first payment. Other modes keep UNKNOWN.
                    if (singleProcessor.mode == PaymentScreenMode.ORDER && selection.firstPayment.paymentType() == PaymentType.UNKNOWN) {
                        selection.firstPayment = PaymentTypeSelection(PaymentType.CASH, true)
                    }

                    val listener = singleProcessor.listener
                    listener.onSelectedPaymentChanged()
                    listener.updateSplitPriceEnabled()
                }
            }
        }
    }

    /**
     * Launches ValidateBankCardsJob for pendingPaymentId in presenterScope, one job at a time. A
     * call made while the previous job is active is ignored, and the id is read only at launch.
     */
    fun startLoading() {
        val id = pendingPaymentId ?: return
        if (loadingJob?.isActive != true) {
            loadingJob = presenterScope.launch { ValidateBankCardsJob(this@OrderPaymentPresenter, id).invoke(this) }
        }
    }

    /**
     * Returns the first PaymentEntity whose type matches and whose source id equals pId. A
     * business card also matches by its card id, but only if PaymentChecks.isUsable passes. Action
     * rows and non-entity rows never match, and a null pId matches an entry whose source id is
     * null.
     */
    fun findPayment(pType: PaymentType, pId: String?): PaymentEntity? {
        val found = payments.firstOrNull { item ->
            if (item !is PaymentEntity) return@firstOrNull false
            val info = item.paymentInfo
            if (info.paymentType() != pType) return@firstOrNull false
            if (OrderSourceNames.extractSourceId(info) == pId) return@firstOrNull true
            if (info !is BusinessCardItem) return@firstOrNull false
            val businessCard = if (PaymentChecks.isUsable(info)) info else null
            businessCard?.card?.id == pId
        }
        return found as? PaymentEntity
    }

    /**
     * Turns incoming payments into rows: each payment plus a promo code entry is filtered by
     * isSupported and mapped to an action card, the applicable add actions are added, and the
     * whole list is sorted. An empty result only changes the button. Otherwise the split flags are
     * recomputed before the processor is rebuilt, so initProcessor(true) picks the matching kind.
     */
    fun setPaymentsList(paymentList: List<PaymentInfo>) {
        val isSplitAllowed = isSplitAllowed()

        val paymentsUtils = paymentsUtils
        val mode = mode
        val cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId

        // The promo code entry is always appended before filtering, so it appears whenever
        // isSupported accepts it for this city and mode.
        val presentPromocode = paymentList.asSequence().plus(
            PaymentTypeSelection(PaymentType.PROMOCODE, false)
        ).filter { payment -> paymentsUtils.isSupported(payment, cityId, mode) }.map {
            paymentsUtils.toActionCard(mode, isSplitAllowed, it)
        }

        @Suppress("UNCHECKED_CAST")
        val actionCard = (paymentsUtils.addCardActions as List<PaymentAction>)
            .mapNotNull {
                val validator = paymentsUtils.paymentValidator as PaymentValidator
                when (it) {
                    // Offered in ORDER mode when the current region ids lack at least one of card,
                    // business card, account or promo code.
                    PaymentAction.SETTINGS -> {
                        if (mode == PaymentScreenMode.ORDER) {
                            val paymentsType = (paymentsUtils.appFeatures as AppFeatures).citySettingsInteractor.getCurrentRegionIds(false)
                            if (!paymentsType.contains(PaymentType.CARD) ||
                                !paymentsType.contains(PaymentType.BUSINESS_CARD) ||
                                !paymentsType.contains(PaymentType.ACCOUNT) ||
                                !paymentsType.contains(PaymentType.PROMOCODE)
                            ) {
                                ActionElement(PaymentAction.SETTINGS)
                            } else null
                        } else null
                    }

                    PaymentAction.ADD_BANK_CARD -> {
                        if (mode == PaymentScreenMode.ORDER &&
                            validator.isAvailable(PaymentType.CARD, cityId, false)
                        )
                            ActionElement(PaymentAction.ADD_BANK_CARD)
                        else null
                    }

                    // The action disappears once any BusinessCardItem is in the incoming list.
                    PaymentAction.ADD_BUSINESS_CARD -> {
                        if (mode == PaymentScreenMode.ORDER &&
                            validator.isAvailable(PaymentType.BUSINESS_CARD, cityId, false)
                        ) {
                            if (paymentList.any { item -> item is BusinessCardItem }) {
                                null
                            } else {
                                ActionElement(PaymentAction.ADD_BUSINESS_CARD)
                            }
                        } else null
                    }

                    // The order payment list offers no QR code action.
                    PaymentAction.ADD_QR_CODE -> null
                }
            }
        // sortedWith returns a sorted copy, so the order of paymentList does not carry over.
        payments = (presentPromocode + actionCard).sortedWith(
            SortComparator2(
                paymentsUtils, 5
            )
        ).toList()

        // For an empty list, setButtonEnabled gets true and nothing else is recomputed, so the old
        // processor and split flags stay as they were.
        if (payments.isEmpty()) {
            viewState.setButtonEnabled(true)
        } else {
            viewState.setButtonEnabled(false)
            // Counts rows that can join a split; the toggle needs more than one.
            val payableCount = payments.count { it is PaymentEntity && it.availableForMultiSelect }
            // Shown only when the flavor allows split; when split is allowed, the cached city
            // settings must enable split price; outside ORDER mode, splitAvailable must be true
            // and defaultCount must equal the active service id. It then also needs a positive
            // price and more than one multi-select row. Example: price 500 with two such rows
            // shows it, but one row does not.
            val showSplitButton = if (AppConfig.flavor != AppFlavor.WITHOUT_SPLIT) {
                val settingsCache = if (isSplitAllowed) SessionHolder.citySettings?.loadFromCache() else null
                if (isSplitAllowed && settingsCache?.taximeter_split_price_enabled != true) {
                    false
                } else if (mode != PaymentScreenMode.ORDER &&
                    (!splitAvailable || defaultCount != ActiveServiceTracker.currentServiceId)
                ) {
                    false
                } else {
                    getPrice() > 0 && payableCount > 1
                }
            } else false
            splitVisible = showSplitButton

            // Split price starts on only if a second payment is already chosen: from the draft in
            // ORDER mode, or from secondPaymentType other than UNKNOWN otherwise.
            splitPriceEnabled = if (mode == PaymentScreenMode.ORDER) {
                splitVisible && (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.secondPayment != null
            } else {
                splitVisible && secondPaymentType != null && secondPaymentType != PaymentType.UNKNOWN
            }

            // Forced, because the old processor was built over the previous rows.
            initProcessor(true)
            updatePaymentsState()
            viewState.setVisible(splitVisible)
        }
    }

    /**
     * In ORDER mode the answer comes from PriceCalculationManager for the draft's price
     * interactor; in other modes it is the splitAllowed field.
     */
    fun isSplitAllowed(): Boolean {
        return if (mode == PaymentScreenMode.ORDER) {
            val priceInteractor =
                (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor
            PriceCalculationManager.isPriceAvailable(priceInteractor, 0, 1)
        } else splitAllowed
    }

    /**
     * Returns selectedCount outside ORDER mode. In ORDER mode, a fastest tariff prices the draft's
     * fastestTariffIds, or an empty set when they are null; any other tariff uses the current
     * order price. A missing price gives 0.
     */
    fun getPrice(): Int {
        if (mode != PaymentScreenMode.ORDER) {
            return selectedCount
        }
        val interactor = preparingOrderInteractor as PreparingOrderInteractorImpl
        val price = if (interactor.tariffsInteractor.isFastestTariff(interactor.orderDraft.service.id)) {
            val priceInteractor =
                (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor
            val selectedTariffs = (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.fastestTariffIds
            priceInteractor.getPriceForTariffs(selectedTariffs ?: setOf())?.price?.toInt()
        } else {
            val priceInteractor =
                (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor
            val orderPrice = priceInteractor.getCurrentOrderPrice()
            orderPrice?.price?.toInt()
        }
        return price ?: 0
    }

    /**
     * The processor is given this presenter at construction, and this method is called on
     * selection changes; it logs the new selection and repaints the rows.
     */
    fun onSelectedPaymentChanged() {
        AppLogger.log("OrderPaymentPresenter", "on_selected_payment_changed " + getSelectedPayment())
        updatePaymentsState()
    }

    /**
     * Recomputes isEnabled and showWarning for each payment entity, then sends the rows to the
     * view. Action rows count as multi only for SETTINGS, while other rows ask canUsePayment. A
     * row is selected when it equals either chosen payment, when it is the promo row in ORDER mode
     * with a draft promo code, or, in EDITING mode, when its type and source id match the first or
     * second fields.
     */
    fun updatePaymentsState() {
        payments = payments.map {
            if (it is PaymentEntity) {
                val isMulti = if (it is ActionElement) {
                    it.action == PaymentAction.SETTINGS
                } else {
                    // The price and split flags are read again for every row, so they reflect the
                    // state at the moment of this pass.
                    val cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
                    val price = getPrice()
                    paymentsUtils.canUsePayment(
                        getSelectedPayment(),
                        it.paymentInfo,
                        mode,
                        cityId,
                        price,
                        splitPriceEnabled,
                        isSplitAllowed()
                    )
                }
                var isSelected = false
                val paymentInfo: PaymentInfo = it.paymentInfo
                if (paymentInfo == getSelectedPayment().firstPayment ||
                    paymentInfo == getSelectedPayment().secondPayment
                ) {
                    isSelected = true
                } else if (paymentInfo.paymentType() == PaymentType.PROMOCODE &&
                    mode == PaymentScreenMode.ORDER &&
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.promoCode != null
                ) {
                    isSelected = true
                } else if (mode == PaymentScreenMode.EDITING) {
                    isSelected = paymentInfo.paymentType() == firstPaymentType &&
                            OrderSourceNames.extractSourceId(paymentInfo) == firstPaymentId ||
                            paymentInfo.paymentType() == secondPaymentType &&
                            OrderSourceNames.extractSourceId(paymentInfo) == secondPaymentId
                }
                // Example: a selected card that canUsePayment rejects stays enabled with a
                // warning, an unselected rejected one is disabled, and an unselected usable one is
                // enabled without a warning.
                it.copy(
                    isEnabled = isSelected || isMulti,
                    showWarning = isSelected && !isMulti
                )
            } else it
        }
        // The city id sent is the draft's in ORDER mode and defaultCount otherwise.
        viewState.showItems(
            getSelectedPayment(),
            payments,
            if (mode == PaymentScreenMode.ORDER) (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId else defaultCount,
            currencyDigits
        )
    }

    /**
     * Resends the current rows without recomputing their flags, and only in ORDER mode, so the
     * city id choice inside always takes the draft branch.
     */
    fun refreshViewState() {
        if (mode == PaymentScreenMode.ORDER) {
            viewState.showItems(
                getSelectedPayment(),
                payments,
                if (mode == PaymentScreenMode.ORDER) (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId else defaultCount,
                currencyDigits
            )
        }
    }

    /**
     * A new order price: shown when calculated, otherwise the unknown total; the payments are
     * checked against it again, as their limits depend on the price.
     */
    fun onCalculationStateChanged(state: CalculationState) {
        // Other modes ignore price state, since their price is selectedCount.
        if (mode != PaymentScreenMode.ORDER) return
        if (state is CalculationOk) {
            viewState.setIndex(getPrice())
        } else {
            viewState.showOrderTotalPrice()
        }
        // Skipped until a list has arrived, so no empty list is sent to the view.
        if (payments.isNotEmpty()) {
            updatePaymentsState()
        }
    }

    /** The promo code of the order changed: the promo row is drawn again. */
    fun onPreparingOrderChanged(wrapper: PreparingOrderWrapper) {
        if (wrapper.changes.contains(FormPart.PROMO)) {
            refreshViewState()
        }
    }

    /**
     * Mirrors splitPriceEnabled into the view's refreshing state.
     */
    fun updateSplitPriceEnabled() {
        AppLogger.log("OrderPaymentPresenter", "setSplitPriceEnabled $splitPriceEnabled")
        viewState.setRefreshing(splitPriceEnabled)
    }

    /**
     * Shows the known price or the unknown total, then subscribes in presenterScope. Every mode
     * collects payments lists into setPaymentsList, skipping the first emission. ORDER mode also
     * routes price state to onCalculationStateChanged and order changes to
     * onPreparingOrderChanged.
     */
    public override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (mode == PaymentScreenMode.ORDER) {
            when ((preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculationState()) {
                is CalculationOk -> {
                    val position = getPrice()
                    viewState.setIndex(position)
                }

                else -> viewState.showOrderTotalPrice()
            }
        }
        CollectingFlow(
            FlowUtils.drop(paymentsInteractor.paymentsFlow, 1),
            PresenterSuspendAdapter(
                2,
                this,
                OrderPaymentPresenter::class.java,
                "setPaymentsList",
                "setPaymentsList(Ljava/util/List;)V",
                4,
                10
            ),
            4
        ).launchIn(presenterScope)
        if (mode == PaymentScreenMode.ORDER) {
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor
                    .priceState,
                PresenterSuspendAdapter(
                    2,
                    this,
                    OrderPaymentPresenter::class.java,
                    "onCalculationStateChanged",
                    "onCalculationStateChanged(Ltgf/core/order/calculation/domain/entity/state/CalculationState;)V",
                    4,
                    11
                ),
                4
            ).launchIn(presenterScope)
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges,
                PresenterSuspendAdapter(
                    2,
                    this,
                    OrderPaymentPresenter::class.java,
                    "onPreparingOrderChanged",
                    "onPreparingOrderChanged(Ltgf/core/order/domain/entity/preparing/PreparingOrderWrapper;)V",
                    4,
                    12
                ),
                4
            ).launchIn(presenterScope)
        }
    }

    companion object {
        /**
         * A clear bit 0 passes refreshPrice as true, and a clear bit 1 passes validateBankCards as
         * true. Example: flags 0 passes true for both, flags 3 passes false for both, and flags 2
         * refreshes only the price. The loader runs in the presenter's scope.
         */
        @JvmStatic
        fun refresh(presenter: OrderPaymentPresenter, flags: Int) {
            val refreshPrice = (flags and 1) == 0
            val validateBankCards = (flags and 2) == 0
            presenter.presenterScope.launch {
                PaymentOptionsLoader(presenter, refreshPrice, validateBankCards).load()
            }
        }
    }
}
