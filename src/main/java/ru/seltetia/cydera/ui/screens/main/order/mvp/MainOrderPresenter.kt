/*
 * Drives the main order form: the presenter pulls its interactors from the app component in init,
 * then in onFirstViewAttach subscribes in presenterScope to the draft's text, draft changes, the
 * price calculation state and city settings. Each new calculation state refreshes the tariff,
 * rent-time, movers and price-variant carousel items and runs update, which resets the view and
 * sets the order button from the calculation and the readiness check. handleOrderReadiness turns
 * the readiness state into the next step: it loads data when the order is ready, or else sends the
 * user to the tab, screen or message for what is missing. checkOrders keeps the waitForSync result
 * in hasOrders before choosing between the auction rules and the counter.
 */
package ru.seltetia.cydera.ui.screens.main.order.mvp

import android.content.Context
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import ru.seltetia.cydera.R
import unnamed.ActiveOrdersInteractor
import unnamed.ApiErrorMessageMapper
import unnamed.AppFeatures
import unnamed.ToastMessageFactory
import unnamed.NotificationController
import unnamed.CalculationState
import unnamed.CarouselItemType
import unnamed.CitySettingsManager
import unnamed.ComponentHolder
import unnamed.CreateOrderInteractor
import unnamed.OrdersCoordinator
import unnamed.OrderDetailsView
import unnamed.OrderItemMapper
import unnamed.OptionsInteractor
import unnamed.AmountFormatter
import unnamed.PreparingOrderInteractorImpl
import unnamed.SyncManager
import unnamed.OrderReadinessChecker
import unnamed.OrderReadinessState
import unnamed.PaymentsInteractor
import unnamed.PreparingOrderInteractor
import unnamed.PromoInteractor
import unnamed.ResourceProvider
import unnamed.TariffManager
import unnamed.CityTimeZoneProvider
import unnamed.MoversZoneCache
import unnamed.RepositoryScope
import unnamed.CalculationOk
import unnamed.CalculationFailure
import unnamed.IdleState
import unnamed.CalculationLoading
import unnamed.TariffPriceCalculator
import unnamed.budget
import unnamed.budgetId
import unnamed.calculation
import unnamed.scale
import unnamed.citySettings
import unnamed.setProgress
import unnamed.takeWhileIsActive
import unnamed.putText

@InjectViewState
class MainOrderPresenter : BaseOrderPresenter<OrderDetailsView>() {

  private val tag = "MainOrderPresenter"

  /**
   * These override the base presenter's dependencies; init fills every one, so they are set before
   * any Moxy callback runs.
   */
  override lateinit var activeOrdersInteractor: ActiveOrdersInteractor
  override lateinit var apiErrorUtils: ApiErrorMessageMapper
  override lateinit var appNotificationBuilder: ToastMessageFactory
  override lateinit var citySettingsInteractor: CitySettingsManager
  override lateinit var createOrderInteractor: CreateOrderInteractor
  override lateinit var duplicateOrderUtils: OrdersCoordinator
  override lateinit var orderListHelper: OrderItemMapper
  override lateinit var paymentsInteractor: PaymentsInteractor
  override lateinit var preparingOrderInteractor: PreparingOrderInteractor
  override lateinit var appNotificationController: NotificationController
  override lateinit var promoInteractor: PromoInteractor
  override lateinit var tariffsInteractor: TariffManager
  override lateinit var timezoneProvider: CityTimeZoneProvider
  override lateinit var truckSettingsInteractor: MoversZoneCache
  override lateinit var writeAddressInteractor: RepositoryScope
  override lateinit var context: Context

  /**
   * Consulted afresh on each handleOrderReadiness and update call; its result is not cached.
   */
  lateinit var readyToOrderChecker: OrderReadinessChecker
  /** Tells whether the auction rules were accepted (waitForSync), as in MainAuctionPresenter. */
  lateinit var orderTracker: SyncManager
  lateinit var appFeatures: AppFeatures
  lateinit var contextHelper: ToastMessageFactory

  /**
   * Holds the latest job from startRefresh, which cancels it before launching the next, so at most
   * one refresh is pending.
   */
  private var refreshJob: Job? = null
  /**
   * Keeps checkOrders from starting a second waitForSync while one is still running.
   */
  private var ordersJob: Job? = null
  /**
   * Null until the waitForSync job stores its result; checkOrders acts only once it is true or
   * false.
   */
  internal var hasOrders: Boolean? = null
  /**
   * Read by the job that startRefresh launches, at the time that job runs; onStateChanged clears
   * it.
   */
  internal var pendingReload = false

  init {
    val appComponent = ComponentHolder.getAppComponent().createSessionRouter().appComponent
    writeAddressInteractor = appComponent.valueBinding11.get() as RepositoryScope
    preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
    createOrderInteractor = appComponent.createOrderInteractorProvider.get() as CreateOrderInteractor
    readyToOrderChecker = appComponent.groupBinding10.get() as OrderReadinessChecker
    tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
    promoInteractor = appComponent.promoInteractorProvider.get() as PromoInteractor
    activeOrdersInteractor = appComponent.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
    duplicateOrderUtils = appComponent.clusterBinding4.get() as OrdersCoordinator
    // The instance is created but not kept
    appComponent.checkOrderFeatureAvailabilityUseCaseProvider.get()
    paymentsInteractor = appComponent.paymentsInteractorProvider.get() as PaymentsInteractor
    apiErrorUtils = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
    citySettingsInteractor = appComponent.citySettingsInteractorProvider.get() as CitySettingsManager
    appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
    appNotificationBuilder = appComponent.createContextHelper()
    // Must stay above the OrderItemMapper construction below, which takes context as its first
    // argument.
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
    appFeatures = appComponent.createRouteSettings()
    contextHelper = appComponent.createContextHelper()
    orderTracker = appComponent.pairBinding2.get() as SyncManager
  }

  /**
   * Declared after init, so its initializer runs once context is assigned; moved above init it
   * would read the lateinit too early and throw UninitializedPropertyAccessException.
   */
  val resourceProvider = ResourceProvider(context)

  /**
   * With show=true, READY always loads with (true, false) and drops changed; with show=false,
   * changed is passed through, so proceedToNextStep after applying a budget leads to
   * loadData(false, true). Every other state routes the user to what is missing instead of
   * loading.
   */
  fun handleOrderReadiness(show: Boolean, changed: Boolean) {
    when (readyToOrderChecker.checkReadiness()) {
      OrderReadinessState.READY -> {
          if (show) {
            loadData(true, false)
          } else {
            loadData(false, changed)
          }
      }
      OrderReadinessState.NO_PRICE_FOR_TARIFF -> {
        val message = context.getString(R.string.callForPrice)
        viewState.showInfoMessage(message)
      }
      OrderReadinessState.SERVICE_UNAVAILABLE -> {
        viewState.openNavigation()
      }
      // Only tell-to-driver addresses: a real destination is needed for the taximeter.
      OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE -> {
        viewState.selectOrdersTab()
      }
      OrderReadinessState.PRICES_LOADING,
      OrderReadinessState.PRICE_ERROR -> {
        // No action for these states
      }
      OrderReadinessState.MUST_SELECT_REQUIRED_OPTIONS -> {
        updateSelectedFields()
      }
      OrderReadinessState.MUST_SELECT_PICK_UP_ADDRESS -> {
        viewState.selectFirstTab()
      }
      OrderReadinessState.MUST_SELECT_DROP_OFF_ADDRESS -> {
        viewState.selectOrdersTab()
      }
      OrderReadinessState.PROMO_ERROR -> {
        promoInteractor.checkPromo()
      }
      OrderReadinessState.NO_PAYMENT_SELECTED -> {
        viewState.openPaymentScreen()
      }
      OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED -> {
        viewState.showFastestTariff()
      }
      OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED -> {
        viewState.showFastestTariff()
      }
      OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE ->   {
        viewState.showFastestTariff()
      }
    }
  }

  /**
   * Does nothing when the auction feature is off. The first call only starts the lookup and
   * returns; a later call, after the job has stored the result, opens the auction rules when it is
   * false or updates the counter when it is true. A finished or cancelled job is replaced, so a
   * lookup that never set hasOrders is started again.
   */
  fun checkOrders() {
    if (appFeatures.isAuctionEnabled) {
      // The local copy lets the compiler smart-cast the mutable property to non-null in the else
      // branches.
      val hasOrders = hasOrders
      if (hasOrders == null) {
        if (ordersJob == null || ordersJob?.isActive == false) {
          ordersJob = presenterScope.launch {
            // Qualified with the label so it writes the field, not the shadowing local.
            this@MainOrderPresenter.hasOrders = orderTracker.waitForSync()
          }
        }
      } else if (!hasOrders) {
        viewState.openAuctionRules()
      } else {
        updateCounter()
      }
    }
  }

  /**
   * A button click on a courier tariff goes to the delivery screen. Anything else applies the
   * calculation's budget id when there is one, then checks readiness with changed set to whether a
   * budget was applied.
   */
  fun proceedToNextStep(isButtonClick: Boolean) {
    if (isButtonClick && tariffsInteractor.isCourier(preparingOrderInteractor.orderDraft.tariff.id)) {
      viewState.showOrderDelivery()
    } else {
      val budgetOptions = preparingOrderInteractor.calculation.budgetId
      if (budgetOptions != null) {
        preparingOrderInteractor.applyCalculation(budgetOptions)
        handleOrderReadiness(false, true)
      } else {
        handleOrderReadiness(false, false)
      }
    }
  }

  /**
   * All four flows run in presenterScope, so they stop when the presenter is destroyed.
   */
  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    preparingOrderInteractor.takeWhileIsActive.onEach { putText -> viewState.putText(putText) }.launchIn(presenterScope)
    (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges.onEach(::onPreparingOrderChanged).launchIn(presenterScope)
    (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.priceState.onEach(::onStateChanged).launchIn(presenterScope)
    citySettingsInteractor.citySettings.onEach { viewState.setAuctionVisible(appFeatures.isAuctionEnabled) }.launchIn(presenterScope)
  }

  /**
   * Runs for every price state that the price interactor's flow emits.
   */
  override fun onStateChanged(newState: CalculationState) {
    super.onStateChanged(newState)
    updateItemsByType(CarouselItemType.TARIFF, CarouselItemType.RENT_TIME, CarouselItemType.MOVERS, CarouselItemType.PRICE_VARIANT)
    // Cleared just before startRefresh, whose job reads it, so this refresh reaches
    // handleOrderReadiness only if something sets the flag again before that job runs.
    pendingReload = false
    update()
    startRefresh(false)
  }

  /**
   * Brings the order button in line with the price calculation, as MainAuctionPresenter's
   * syncViewPriceState does for the auction form (each readiness state gets the button label its
   * auction counterpart shows): the price of the order's tariff when it is ready to order, the
   * progress while the price is calculated, the calculating state without one.
   */
  fun update() {
    // A null state from the price interactor is treated as IdleState, which turns the button's
    // loading off.
    val state: CalculationState = (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculationState() ?: IdleState
    // Clears the previous button state first, so only the branch below decides what the view
    // shows.
    resetState()
    when (state) {
      is CalculationOk -> {
        val result = (state.calculationData as TariffPriceCalculator).findTariffPrice(
          (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.service.tariffId(),
          (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.truckOptions.trucksCount
        )
        // When the lookup for the draft's tariff and truck count returns null, the else branch
        // shows the balance dialog and disables cancel instead of checking readiness.
        if (result != null) {
          // Only READY shows the price. Each other state passes false to the one setter matched to
          // it, and FASTEST_ANY_TARIFF_UNAVAILABLE leaves the view as resetState left it.
          when (readyToOrderChecker.checkReadiness()) {
            OrderReadinessState.READY -> viewState.showPrice(result, false, false)
            OrderReadinessState.NO_PRICE_FOR_TARIFF -> viewState.setPriceHidden(false)
            OrderReadinessState.SERVICE_UNAVAILABLE -> viewState.setCancelButtonState(false)
            OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE, OrderReadinessState.MUST_SELECT_DROP_OFF_ADDRESS -> viewState.setDetailsButtonState(false)
            OrderReadinessState.MUST_SELECT_REQUIRED_OPTIONS -> viewState.setConfirmButtonState(false)
            OrderReadinessState.MUST_SELECT_PICK_UP_ADDRESS -> viewState.setRouteButtonState(false)
            OrderReadinessState.PROMO_ERROR -> viewState.setPaymentButtonState(false)
            OrderReadinessState.NO_PAYMENT_SELECTED -> viewState.setAcceptButtonState(false)
            OrderReadinessState.PRICE_ERROR, OrderReadinessState.PRICES_LOADING -> viewState.setOrderButtonLoading(false)
            OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED -> viewState.setCallButtonState(false)
            OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED -> viewState.setContinueButtonState(false)
            OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE -> Unit
          }
        } else {
          viewState.showBalanceDialog()
          viewState.setCancelButtonState(false)
        }
      }
      is CalculationLoading -> viewState.setPriceHidden(false)
      is IdleState -> viewState.setOrderButtonLoading(false)
      is CalculationFailure -> {
        viewState.setOrderButtonLoading(false)
        onApiError(state.error, true)
      }
    }
  }

  /**
   * force reaches handleOrderReadiness as changed, but with show=true the READY branch ignores it
   * and calls loadData(true, false).
   */
  fun startRefresh(force: Boolean) {
    // Cancelling first makes rapid calls collapse into the latest one.
    refreshJob?.cancel()
    refreshJob = presenterScope.launch { if (pendingReload) handleOrderReadiness(true, force) }
  }

  /**
   * Copies the budget's amount scale into the draft unless the draft already has one, and shows it
   * as progress. For example, amountScale 3 with draft scale 0 sets the draft to 3 and calls
   * setProgress(3, 3); with draft scale 5 the draft keeps 5 but progress is still (3, 3).
   */
  fun updateCounter() {
    val budget = preparingOrderInteractor.calculation.budget
    // A missing budget gives 0, so neither the draft nor the progress is touched.
    val scale = budget?.amountScale ?: 0
    if (scale > 0) {
      if (preparingOrderInteractor.orderDraft.scale <= 0) {
        preparingOrderInteractor.orderDraft.scale = scale
      }
      viewState.setProgress(scale, scale)
    }
  }
}
