/*
 * Drives the auction order form: construction pulls every collaborator from the session's app
 * component, and the first view attach sets the currency and subscribes to the pick-up, draft and
 * price-state flows of the preparing-order interactor. Each price-state emission refreshes the
 * tariff, rent-time and movers carousel items, then pushes a price, a loading state or a button
 * label to AuctionFragmentView through syncViewPriceState. checkOrderReadiness turns the readiness
 * checker's verdict into one view action, gated by a sync result cached in isOrderAllowed. All
 * flows are collected in presenterScope.
 */
package ru.seltetia.cydera.ui.screens.main.order.mvp

import kotlinx.coroutines.flow.onEach
import android.content.Context
import moxy.InjectViewState
import moxy.presenterScope
import ru.seltetia.cydera.R
import unnamed.ActiveOrdersInteractor
import unnamed.AddressEntity
import unnamed.ApiErrorMessageMapper
import unnamed.ComponentHolder
import unnamed.AppLogger
import unnamed.AuctionFragmentView
import unnamed.CalculationOk
import unnamed.CalculationState
import unnamed.CitySettingsManager
import unnamed.CityTimeZoneProvider
import unnamed.CreateOrderInteractor
import unnamed.OrdersCoordinator
import unnamed.CalculationFailure
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.IdleState
import unnamed.JobHandle
import unnamed.PromoInteractor
import unnamed.CalculationLoading
import unnamed.ToastMessageFactory
import unnamed.NotificationController
import unnamed.OrderItemMapper
import unnamed.CarouselItemType
import unnamed.OrderReadinessState
import unnamed.OptionsInteractor
import unnamed.AmountFormatter
import unnamed.OrderReadinessChecker
import unnamed.PaymentsInteractor
import unnamed.RepositoryScope
import unnamed.SyncManager
import unnamed.TariffPriceCalculator
import unnamed.TariffManager
import unnamed.MoversZoneCache
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn

@InjectViewState
class MainAuctionPresenter : BaseOrderPresenter<AuctionFragmentView>() {

    /**
     * Tag for the AppLogger line written by syncViewPriceState.
     */
    val logTag = "MainOrderPresenter"

    /**
     * The overridden dependencies are declared by BaseOrderPresenter; each is assigned exactly
     * once in init.
     */
    override val writeAddressInteractor: RepositoryScope
    override val preparingOrderInteractor: PreparingOrderInteractor
    override val createOrderInteractor: CreateOrderInteractor
    /**
     * Read by both checkOrderReadiness and syncViewPriceState, which map the same readiness states
     * to different view calls.
     */
    val readyToOrderChecker: OrderReadinessChecker
    override val tariffsInteractor: TariffManager
    override val promoInteractor: PromoInteractor
    override val activeOrdersInteractor: ActiveOrdersInteractor
    override val duplicateOrderUtils: OrdersCoordinator
    override val orderListHelper: OrderItemMapper
    override val paymentsInteractor: PaymentsInteractor
    override val apiErrorUtils: ApiErrorMessageMapper
    override val citySettingsInteractor: CitySettingsManager
    override val appNotificationController: NotificationController
    override val appNotificationBuilder: ToastMessageFactory
    override val context: Context
    override val timezoneProvider: CityTimeZoneProvider
    override val truckSettingsInteractor: MoversZoneCache

    /**
     * Its waitForSync result is what fills isOrderAllowed.
     */
    val orderTracker: SyncManager

    /**
     * Holds the coroutine started by checkOrderReadiness, so that calls made while it is still
     * active do not launch a second sync.
     */
    var loadingJob: JobHandle? = null

    /**
     * Stays null until orderTracker.waitForSync() returns; after that it is only
     * read, never cleared here.
     */
    var isOrderAllowed: Boolean? = null

    init {
        // Each presenter instance asks for a new session router and takes all of its dependencies
        // from that router's appComponent.
        val appScopes = ComponentHolder.getAppComponent().createSessionRouter()
        val appComponent = appScopes.appComponent

        // Every provider result is cast to the declared type, so a binding of another type throws
        // ClassCastException during construction.
        writeAddressInteractor = appComponent.valueBinding11.get() as RepositoryScope
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        createOrderInteractor = appComponent.createOrderInteractorProvider.get() as CreateOrderInteractor
        readyToOrderChecker = appComponent.groupBinding10.get() as OrderReadinessChecker
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        promoInteractor = appComponent.promoInteractorProvider.get() as PromoInteractor
        activeOrdersInteractor = appComponent.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        duplicateOrderUtils = appComponent.clusterBinding4.get() as OrdersCoordinator
        // Instantiated eagerly; the instance itself is not kept
        appComponent.eagerDependency.get()
        paymentsInteractor = appComponent.paymentsInteractorProvider.get() as PaymentsInteractor
        apiErrorUtils = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        citySettingsInteractor = appComponent.citySettingsInteractorProvider.get() as CitySettingsManager
        appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
        appNotificationBuilder = appComponent.createContextHelper()
        context = appComponent.appContext
        timezoneProvider = appComponent.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
        truckSettingsInteractor = appComponent.truckSettingsInteractorProvider.get() as MoversZoneCache
        // The form's item builder over the same interactors.
        orderListHelper = OrderItemMapper(
            context,
            citySettingsInteractor,
            preparingOrderInteractor,
            tariffsInteractor,
            appComponent.optionsInteractorProvider.get() as OptionsInteractor,
            timezoneProvider,
            truckSettingsInteractor,
            appComponent.priceFormatProvider.get() as AmountFormatter
        )
        // Called only for its effect; the result is discarded, and the call runs before
        // orderTracker is obtained.
        appComponent.createRouteSettings()
        orderTracker = appComponent.pairBinding2.get() as SyncManager
    }

    /**
     * The currency lookup falls back to id 0 when there is no current city, and setCurrency is
     * called only if the cached config has a currency with that id; with no cached config nothing
     * is set.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        (citySettingsInteractor.getCurrentCity()?.currencyId ?: 0).let { regionCode ->
            citySettingsInteractor.loadFromCache()?.let { config ->
                config.currencies.firstOrNull { it.id == regionCode }?.let(viewState::setCurrency)
            }
        }

        // The cast requires the injected repository to be PreparingOrderInteractorImpl, or it throws
        // ClassCastException. Each collection is bound to presenterScope and stops with the
        // presenter.
        (preparingOrderInteractor as PreparingOrderInteractorImpl).pickUpSignals.onEach({ onPickedUpChanged(it) })
            .launchIn(presenterScope)
        (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges.onEach(this::onPreparingOrderChanged)
            .launchIn(presenterScope)
        (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.priceState.onEach(this::onCalculationStateChanged)
            .launchIn(presenterScope)
    }

    /** The pick-up was moved (to a restricted zone's nearest point): the form's items are rebuilt for it. */
    private fun onPickedUpChanged(address: AddressEntity) {
        updateItems()
    }

    /**
     * Only a false isOrderAllowed stops the method. While it is null, the sync is started in the
     * background without being awaited, and the same call goes on to the readiness check. For
     * example, the first tap starts waitForSync and may still load data; once the sync has
     * returned false, a later tap opens the auction rules and does nothing else.
     */
    fun checkOrderReadiness() {
        if (isOrderAllowed == null) {
            // A null job or a finished one both let a new sync start.
            if (loadingJob?.isActive != true) {
                loadingJob = presenterScope.launch {
                    isOrderAllowed = orderTracker.waitForSync()
                }
            }
        } else if (isOrderAllowed == false) {
            viewState.openAuctionRules()
            return
        }

        // Each readiness state leads to exactly one view or interactor action.
        when (readyToOrderChecker.checkReadiness()) {
            OrderReadinessState.READY -> loadData(true, false)
            OrderReadinessState.NO_PRICE_FOR_TARIFF -> viewState.showInfoMessage(context.getString(R.string.signal_ride_price))
            OrderReadinessState.SERVICE_UNAVAILABLE -> viewState.openNavigation()
            OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE, OrderReadinessState.MUST_SELECT_DROP_OFF_ADDRESS -> viewState.selectOrdersTab()
            OrderReadinessState.MUST_SELECT_REQUIRED_OPTIONS -> updateSelectedFields()
            OrderReadinessState.MUST_SELECT_PICK_UP_ADDRESS -> viewState.selectFirstTab()
            // A promo error triggers a promo sync instead of navigation.
            OrderReadinessState.PROMO_ERROR -> promoInteractor.sync()
            OrderReadinessState.NO_PAYMENT_SELECTED -> viewState.openPaymentScreen()
            // While prices are loading or have failed, and for the three fastest-tariff states,
            // the call has no effect.
            OrderReadinessState.PRICES_LOADING,
            OrderReadinessState.PRICE_ERROR,
            OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED,
            OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED,
            OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE -> Unit
        }
    }

    /**
     * The forced flag is passed unchanged to every view call made here.
     */
    fun syncViewPriceState(forced: Boolean) {
        // A missing calculation state is treated as IdleState, which only hides the price loader.
        val state: CalculationState = (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculationState() ?: IdleState
        AppLogger.log(logTag, "sync_view_price_state ${(preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service} $state")
        // Runs before any branch below updates the view.
        resetState()
        when (state) {
            is CalculationOk -> {
                // The lookup uses the order's tariff and truck count, as BaseOrderPresenter's. Null
                // means no price was found for that tariff.
                val result = (state.calculationData as TariffPriceCalculator).findTariffPrice(
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service.tariffId(),
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.truckOptions.trucksCount
                )
                if (result != null) {
                    // Only READY shows the found price; every other state picks a loading state or
                    // a button label instead, and FASTEST_ANY_TARIFF_UNAVAILABLE leaves the view
                    // unchanged.
                    when (readyToOrderChecker.checkReadiness()) {
                        OrderReadinessState.READY -> viewState.showPrice(result, forced)
                        OrderReadinessState.NO_PRICE_FOR_TARIFF -> viewState.showPriceLoading(forced)
                        OrderReadinessState.SERVICE_UNAVAILABLE -> viewState.setRetryButtonText(forced)
                        OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE, OrderReadinessState.MUST_SELECT_DROP_OFF_ADDRESS -> viewState.setConfirmButtonText(forced)
                        OrderReadinessState.MUST_SELECT_REQUIRED_OPTIONS -> viewState.setBidButtonText(forced)
                        OrderReadinessState.MUST_SELECT_PICK_UP_ADDRESS -> viewState.setBackButtonText(forced)
                        OrderReadinessState.PROMO_ERROR -> viewState.setRaiseButtonText(forced)
                        OrderReadinessState.NO_PAYMENT_SELECTED -> viewState.setPrimaryButtonText(forced)
                        // PRICE_ERROR and PRICES_LOADING both just hide the loader here.
                        OrderReadinessState.PRICE_ERROR -> viewState.hidePriceLoading(forced)
                        OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED -> viewState.setSubmitButtonText(forced)
                        OrderReadinessState.PRICES_LOADING -> viewState.hidePriceLoading(forced)
                        OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED -> viewState.setNextButtonText(forced)
                        OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE -> Unit
                    }
                } else {
                    // With no price for the chosen tariff and truck count, the balance dialog is
                    // shown and the button is set to its retry label.
                    viewState.showBalanceDialog()
                    viewState.setRetryButtonText(forced)
                }
            }
            is CalculationLoading -> viewState.showPriceLoading(forced)
            is IdleState -> viewState.hidePriceLoading(forced)
            is CalculationFailure -> {
                // The loader is hidden before the error is reported through onApiError.
                viewState.hidePriceLoading(forced)
                onApiError(state.error, true)
            }
        }
    }

    /**
     * Handles each emission of priceState. The base handler runs first, then only the tariff,
     * rent-time and movers carousel items are rebuilt, and the price view is synced last with
     * forced false.
     */
    private fun onCalculationStateChanged(newState: CalculationState) {
        super.onStateChanged(newState)
        updateItemsByType(
            CarouselItemType.TARIFF,
            CarouselItemType.RENT_TIME,
            CarouselItemType.MOVERS
        )
        // The price view is synced only after the carousel items have been rebuilt.
        syncViewPriceState(false)
    }

    /**
     * The calculated price of the order's tariff; zero when there is none.
     */
    val orderCount: Int get() = (preparingOrderInteractor as PreparingOrderInteractorImpl).let {
        // The lookup uses the draft's tariff id and truck count, as syncViewPriceState does; when
        // no price is found the null result becomes 0.
        it.priceInteractor.getPriceOfCurrent(it.orderDraft.service.tariffId(), it.orderDraft.truckOptions.trucksCount)?.amountScale ?: 0
    }

}
