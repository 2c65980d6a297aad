package ru.seltetia.cydera.ui.screens.main

import unnamed.AppLifecycleState
import unnamed.PreparingOrderWrapper
import unnamed.CalculationState
import unnamed.MainPresenterSuspendAction
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import androidx.core.content.ContextCompat
import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import ru.seltetia.cydera.GfApplication
import unnamed.ActiveOrdersInteractor
import unnamed.ActiveServiceTracker
import unnamed.AdBanner
import unnamed.AdsCoroutine
import unnamed.Analytics
import unnamed.AndroidUtils
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.AppFeatures
import unnamed.AppFlavor
import unnamed.DefaultPreferences
import unnamed.AppSettings
import unnamed.AppUpdateDownloader
import unnamed.AppUpdateManager
import unnamed.ArrayUtils
import unnamed.BottomSheetState
import unnamed.CalculationOk
import unnamed.CarClass
import unnamed.ChatStateHolder
import unnamed.CityInteractor
import unnamed.CitySettingsManager
import unnamed.CollectingFlow
import unnamed.ComponentHolder
import unnamed.ConnectionChecker
import unnamed.CoroutineJob
import unnamed.CoroutineLauncher
import unnamed.DataLoaderInteractor
import unnamed.DeliveryPointSelector
import unnamed.DiscountMode
import unnamed.DriverHelpType
import unnamed.FlowUtils
import unnamed.ForegroundTracker
import unnamed.FunctionReferenceAdapter
import unnamed.GeoPoint2
import unnamed.GeoUtils
import unnamed.NearestCarsParamsBuilder
import unnamed.LoadingState
import unnamed.CalculationLoading
import unnamed.LocationCoroutine
import unnamed.LocationRequestParams
import unnamed.LocationRequestBuilder
import unnamed.GpsLocationProvider
import unnamed.AppLogger as Logger
import unnamed.MainPresenterDelayLambda
import unnamed.MainPresenterOpenAction
import unnamed.MainPresenterRefreshLambda
import unnamed.MainView
import unnamed.applyDefault
import unnamed.NotificationController
import unnamed.OrderClearLambda
import unnamed.PaymentType
import unnamed.PointFilter
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PriceCalculationManager
import unnamed.RouteMode
import unnamed.ServiceType
import unnamed.SessionHolder
import unnamed.startLocationUpdates
import unnamed.StartPointGeocodeCoroutine
import unnamed.TariffManager
import unnamed.ToastMessageFactory
import unnamed.UiMessageHandler
import unnamed.VehicleType

/**
 * Main screen logic: order creation, bottom sheet management, and map interactions.
 */
@InjectViewState
@Suppress("TooManyFunctions")
class MainPresenter : MvpPresenter<MainView>(), DefaultLifecycleObserver {
    /**
     * Changed only through setBottomSheetState; it stays null until the first change, and while it
     * is null updateRouteState skips showRouteResult.
     */
    var bottomSheetState: BottomSheetState? = null
        private set
    var positionJob: CoroutineJob? = null
    /**
     * Starts in start-point choice; only updateRouteState switches it, and each switch redraws
     * markers, the order panel and the zones.
     */
    var screenMode = RouteMode.CHOISE_START_POINT
    /**
     * start() clears this after its first location request, so later activity recreations on the
     * same presenter do not ask again.
     */
    var shouldRequestLocation = true
    /** Set by the activity on each creation: true when it comes back from saved state. */
    var isRestored = false
    /**
     * While true, showActiveOrderIfNeeded returns at once and does not even mark the presenter as
     * synced.
     */
    var isSyncInProgress = false
    /**
     * Set by every showActiveOrderIfNeeded call that gets past the in-progress check, even a
     * throttled one; onStart runs the check only while this is false.
     */
    var isSynced = false
    /**
     * When true, onFirstViewAttach skips its forced active-order check and the next onStart clears
     * the flag instead of running the check.
     */
    var skipStartSync = false
    /**
     * A copy of the last point passed to onMapPointSelected; a null selection resets it to null.
     */
    var lastSelectedPoint: GeoPoint2? = null
    var counter = 0
    /**
     * Makes the cargo-help reminder in checkOrderConditions a one-shot per presenter. It is set as
     * soon as a cargo booking is checked, even when no reminder is shown.
     */
    var isGruzTariffPromptShown = false
    val activeOrdersInteractor: ActiveOrdersInteractor
    /**
     * One-shot guard for the "taxi too far" offer. It is also set without any offer when the
     * booking already names a passenger.
     */
    var isTaxiTooFarShown = false
    /**
     * One-shot guard for the tariff-features prompt in checkOrderConditions.
     */
    var isTariffsPromptShown = false
    var isAttached = false
    var isLoading = false
    /**
     * The continuous location-update job. requestLocationUpdates starts a new one only when this
     * is null or inactive, and onStop cancels it.
     */
    var locationUpdatesJob: CoroutineJob? = null
    /**
     * Set by determinateUserCurrentLocation(force = true). While it is set, another forced request
     * is ignored, and any fix reaching onLocationChanged moves the pickup even in route mode. It
     * is cleared only by onPointChanged, when a point matches the current pickup.
     */
    var isForceLocation = false
    /**
     * While true, the next fix in onLocationChanged moves the camera or pickup and then clears
     * this flag; init starts it as true.
     */
    var isLocationPending = false
    /**
     * The route-point index last passed to selectOrder; -1 means none has been chosen yet.
     */
    var selectedOrderIndex = -1
    /**
     * Builds the nearest-cars request from the active orders, the booking and the tariffs.
     */
    val nearestCarsParamsBuilder: NearestCarsParamsBuilder
    val cityInteractor: CityInteractor
    var isCityLogged = false
    val regionsInteractor: ActiveServiceTracker
    var adsJob: CoroutineJob? = null
    /** The update flow the update-available dialog started (MainActivityAction kind 0); one at a time. */
    var activityJob: CoroutineJob? = null
    var moveCameraJob: CoroutineJob? = null
    val preparingOrderInteractor: PreparingOrderInteractor
    val tariffsInteractor: TariffManager
    /**
     * Message code for the delayed route refresh. It is re-armed at 250 ms after mode or sheet
     * changes and at 10 s after a map selection in route mode.
     */
    val routeRefreshMessage = 3
    /**
     * Message code used by sendBottomSheetMessage, which carries the requested BottomSheetState as
     * the message object.
     */
    val bottomSheetMessage = 5
    val idleMessage = 7
    /**
     * Runs on the main looper, so delayed messages are handled on the UI thread by
     * UiMessageHandler.
     */
    val messageHandler: Handler
    /**
     * While true, showHelpIfNeeded does nothing.
     */
    var isHelpShowing = false
    val appPrefs: AppSettings
    val badgeCounterHelper: ChatStateHolder
    val inAppUpdateManager: AppUpdateManager
    val restrictedZonesInteractor: DeliveryPointSelector
    val gpsLocationProvider: GpsLocationProvider

    val appFeatures: AppFeatures

    val appLifecycleObservable: ForegroundTracker

    val dataLoaderInteractor: DataLoaderInteractor

    val mapActions: ToastMessageFactory

    val citySettingsInteractor: CitySettingsManager

    val context: Context

    val routeManager: NotificationController
    /**
     * While true, location fixes in start-point mode do not move the camera or the pickup; any map
     * selection clears it.
     */
    var skipCameraFollow = false
    /**
     * Records whether the last updateOrderPanel found a scheduled-time price to show.
     */
    var isOrderPanelShown = false
    /**
     * Passed to showScheduledTimeFlag. While true, a shown price also launches
     * MainPresenterDelayLambda. updateOrderPanel resets it to true whenever the calculation is not
     * CalculationOk.
     */
    var isPriceDefault = false

    /**
     * Initializes the presenter with injected dependencies.
     */
    init {
        // Created first so that the message codes can be posted from any later callback; messages
        // are handled by UiMessageHandler.
        messageHandler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 8))
        // A first fix after creation should move the camera, so a pending request is assumed from
        // the start.
        isLocationPending = true
        selectedOrderIndex = -1

        // Every dependency below is pulled from the app component's providers rather than injected
        // through the constructor.
        val appComponent = ComponentHolder.getAppComponent()
        this.context = appComponent.appContext
        this.cityInteractor = appComponent.cityInteractorProvider.get() as CityInteractor
        this.activeOrdersInteractor = appComponent.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        val orderRegistry = appComponent.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        val pendingInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        val orderRouteHandler = appComponent.tariffsInteractorProvider.get() as TariffManager
        // The nearest-cars builder gets its own values from the active-orders, preparing-order and
        // tariff providers.
        this.nearestCarsParamsBuilder = NearestCarsParamsBuilder(orderRegistry, pendingInteractor, orderRouteHandler)
        this.preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        this.tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        this.appFeatures = appComponent.createRouteSettings()
        this.dataLoaderInteractor = appComponent.dataLoaderInteractorProvider.get() as DataLoaderInteractor
        this.badgeCounterHelper = appComponent.tripleBinding2.get() as ChatStateHolder
        this.appLifecycleObservable = appComponent.appLifecycleObservableProvider.get() as ForegroundTracker
        val appUpdateDownloader = appComponent.appUpdateDownloaderProvider.get() as AppUpdateDownloader
        val appSettings = appComponent.loggerProvider.get() as unnamed.Logger
        // The update manager is built here from the update downloader and the value of the logger
        // provider.
        this.inAppUpdateManager = AppUpdateManager(appUpdateDownloader, appSettings)
        this.citySettingsInteractor = appComponent.citySettingsInteractorProvider.get() as CitySettingsManager
        this.restrictedZonesInteractor = appComponent.tripleBinding15.get() as DeliveryPointSelector
        this.routeManager = appComponent.appNotificationControllerProvider.get() as NotificationController
        this.mapActions = appComponent.createContextHelper()
        this.gpsLocationProvider = appComponent.quadBinding1.get() as GpsLocationProvider
        this.regionsInteractor = appComponent.regionsInteractorProvider.get() as ActiveServiceTracker
        this.appPrefs = appComponent.appPrefsProvider.get() as AppSettings
        // The first successful price is treated as a default price.
        isPriceDefault = true
    }

    /**
     * Presents a status message based on promo list result.
     */
    fun showOrderStatus() {
        // If the booking carries a promo, its number is shown through showCityMessage; without
        // one, the view is asked to show promo-code entry instead.
        val preparingOrder = PreparingOrderInteractorImpl.bookingState
        val promoCode = preparingOrder.promo
        if (promoCode != null) {
            viewState.showCityMessage(promoCode.number)
        } else {
            viewState.showPromocode()
        }
    }

    /**
     * Updates UI based on screen mode (route or start point selection).
     */
    fun updateViewByScreenMode() {
        // Each mode calls its own pair of marker methods; updateRouteState calls this on every
        // mode switch.
        when (screenMode) {
            RouteMode.CHOISE_START_POINT -> {
                viewState.showRouteMarkers()
                viewState.showStartAddressMarker()
            }
            RouteMode.ROUTE -> {
                viewState.showRouteMarkersOnMap()
                viewState.showStartAddressMarkerView()
            }
        }
    }

    /**
     * Refreshes markers for nearest cars based on current route state.
     */
    /** The collector of the app's foreground state: coming back to the front refreshes the nearest cars. */
    private fun onAppLifecycleStateChanged(state: AppLifecycleState) {
        if (state == AppLifecycleState.FOREGROUND) refreshNearestCars()
    }

    /** The booking changed: the route mode, the order panel and the route card follow it. */
    private fun onPreparingOrderChanged(wrapper: PreparingOrderWrapper) {
        // updateRouteState runs first, so a mode switch (with its own panel refresh and zone
        // reload) happens before the order panel is redrawn.
        updateRouteState()
        updateOrderPanel()
        viewState.announceAddressForAccessibility()
    }

    /** A booking event (tariff, time, payment…): the order panel shows the new state. */
    private fun onPreparingOrderEventReceived(event: Any?) {
        updateOrderPanel()
    }

    /** The price calculation moved on: the order panel shows its result. */
    private fun onCalculationStateChanged(state: CalculationState) {
        updateOrderPanel()
    }

    /** The region's data loaded: the city's subscription link and the zone name follow it. */
    private fun onRegionLoadStateChanged(state: Any?) {
        // Both readers take the city settings from cache, so they show whatever the finished load
        // stored.
        updateCityVisibility()
        showZoneName()
    }

    /**
     * Skipped while the region data is reloading (LoadingState) or while the booking has no
     * pickup; otherwise the nearest cars are shown around the pickup.
     */
    fun refreshNearestCars() {
        if (dataLoaderInteractor.regionReloadState.value !is LoadingState) {
            val preparingOrder = PreparingOrderInteractorImpl.bookingState
            val pickUpPoint = preparingOrder.pickUp
            if (pickUpPoint != null) {
                showNearestCars(pickUpPoint.location)
            }
        }
    }

    fun showNearestCars(point: GeoPoint2) {
        // A null service set means cars of every service. This is chosen only when the city
        // settings allow cargo markers alongside taxi.
        val cityCfg = SessionHolder.citySettings?.loadFromCache()
        val allowedServices = if (cityCfg != null && cityCfg.show_gruz_car_markers_with_taxi) {
            null
        } else {
            // Otherwise only non-hidden service types of the current vehicle type are allowed; for
            // a TAXI booking, for example, only visible TAXI services. The cast requires the
            // interactor to be PreparingOrderInteractorImpl.
            val currentVehicle = (preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType.vehicleType
            ServiceType.values()
                .filter { !it.isHidden && it.vehicleType == currentVehicle }
                .toSet()
        }
        // The request is built for the given point and the booking's city, then handed to the
        // view.
        val params = nearestCarsParamsBuilder.build(
            point,
            (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId,
            allowedServices,
        )
        viewState.showPendingItem(params)
    }

    fun showHelpIfNeeded() {
        // Hints appear only once onboarding has been shown and no help is already showing.
        if (isHelpShowing || !appPrefs.isOnboardingShown) return

        val prefs = DefaultPreferences.instance
        // Each help flag defaults to false, so hints show while any one of the four has not been
        // stored as true. For example, three flags set and PROFILE_MENU missing still shows the
        // hints.
        if (!prefs.getBoolean("HELP_MAIN_MAP_DEST_ADDRESS", false) ||
            !prefs.getBoolean("HELP_MAIN_MAP_TYPES_AUTO", false) ||
            !prefs.getBoolean("HELP_MAIN_MAP_FAVORITE_ADDRESSES", false) ||
            !prefs.getBoolean("HELP_MAIN_MAP_PROFILE_MENU", false)
        ) {
            viewState.showHelpHints()
        }
    }

    /**
     * Requests a fresh current location (GPS or network).
     */
    fun determinateUserCurrentLocation(
        isPending: Boolean = false,
        force: Boolean = false,
    ) {
        Logger.log(TAG, "determinateUserCurrentLocation 0 $isPending $force")
        // A second forced request while one is outstanding is ignored. Any non-forced call goes
        // through and overwrites both flags.
        if (isForceLocation && force) {
            return
        }
        isLocationPending = isPending
        isForceLocation = force
        val priceHelper = (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor
        val draftData = PreparingOrderInteractorImpl.bookingState
        PriceCalculationManager.getPriceType(priceHelper, draftData.tariff.cityId())
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Either the fine or the coarse
        // permission is enough to go on.
        if (ContextCompat.checkSelfPermission(
                context,
                "android.permission.ACCESS_FINE_LOCATION",
            ) != 0
        ) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.ACCESS_COARSE_LOCATION",
                ) != 0
            ) {
                // no permission for location
                if (isPending) {
                    // A pending request without permission asks the view for both location
                    // permissions and stays pending, so the fix can be applied once access is
                    // granted.
                    isLocationPending = true
                    viewState.showAddressList(arrayListOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
                    Logger.log(TAG, "determinateUserCurrentLocation 1")
                } else {
                    Logger.log(TAG, "determinateUserCurrentLocation 3")
                    // Without permission, requestLocationUpdates re-checks, only logs and returns,
                    // so nothing is started.
                    requestLocationUpdates(false)
                }
                return
            }
        }
        Logger.log(TAG, "determinateUserCurrentLocation 4")
        // With permission, isPending decides whether the last known location is applied at once
        // and a one-off request is launched.
        requestLocationUpdates(isPending)
    }

    /**
     * Selects the route point at the given index.
     */
    fun selectOrder(t: Int) {
        // Any index past the end of the addresses yields a null address, as when
        // checkOrderConditions asks for the step after the last drop-off.
        selectedOrderIndex = t
        val addresses = PreparingOrderInteractorImpl.bookingState.allAddresses()
        viewState.showOrderStep(addresses.getOrNull(t), t, null)
    }

    /**
     * Loads restricted delivery zones for the current date and city.
     */
    fun loadRestrictedZones() {
        val interactor = restrictedZonesInteractor
        val cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
        val draft = PreparingOrderInteractorImpl.bookingState
        val calendar = draft.orderDate.calendar
        // Zones are filtered for the booking's city and order date with ALL_POINTS. This reruns at
        // first attach and on every route-mode switch.
        val points = interactor.filterZones(cityId, calendar, PointFilter.ALL_POINTS)
        viewState.showItems(points)
    }

    /**
     * Saves the map's camera target as the last camera location (CarsMapCallbacks, on each
     * camera start).
     */
    fun setLocation(point: GeoPoint2) {
        DefaultPreferences.instance.saveCameraLocation(point)
    }

    /** The pickup panel's bottom bar: showing it brings the sheet back to the tariffs (TYPES_AUTO). */
    fun setBottomBarVisible(visible: Boolean) {
        // Hiding the bar changes nothing; only showing it posts a request to return to TYPES_AUTO.
        if (visible) {
            sendBottomSheetMessage(BottomSheetState.TYPES_AUTO)
        }
    }

    fun onPointChanged(point: GeoPoint2) {
        val preparingOrder = PreparingOrderInteractorImpl.bookingState
        val startPoint = preparingOrder.pickUp
        // A point that differs from the current pickup beyond the 0.00001 tolerance starts a new
        // geocode. A matching point only finishes a forced location request.
        if (!GeoUtils.isWithinTolerance(startPoint?.location, point, 0.00001)) {
            if (screenMode == RouteMode.CHOISE_START_POINT) {
                viewState.setMapVisible(true)
            }
            // The previous geocode is cancelled, so only the latest point's result can update the
            // pickup.
            moveCameraJob?.cancel(null)
            moveCameraJob = CoroutineLauncher.launch(presenterScope, null, null, StartPointGeocodeCoroutine(this, point, null), 3)
            showNearestCars(point)
        } else if (isForceLocation) {
            // A forced fix landing on the current pickup has nothing to geocode, so the forced
            // state ends here and the view's location progress is updated.
            isForceLocation = false
            viewState.showDeterminatingLocationProgress()
        }
    }

    // region !!! Check order conditions

    // ! the main logic of route
    fun checkOrderConditions(showMessages: Boolean) {
        val preparingOrder = PreparingOrderInteractorImpl.bookingState
        val startPoint = preparingOrder.pickUp
        if (startPoint != null) {
            // With regions enabled, a pickup outside every served region stops all further checks,
            // and the error is shown only when showMessages is set.
            val value = regionsInteractor
            if (value.regionsEnabled && value.findServiceByLocation(startPoint.location) == null) {
                if (showMessages) {
                    viewState.showRegionNotServedError()
                }
                return
            }
        }
        val priceHelper = (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor
        val loadingState = priceHelper.getCalculationState()
        val draft = PreparingOrderInteractorImpl.bookingState
        val startAddress = draft.pickUp
        // Without a pickup nothing else can be checked. In message mode the view opens the first
        // route step.
        if (startAddress == null) {
            if (showMessages) {
                viewState.showNeedSelectFirstPointError()
                selectOrder(0)
            }
            return
        }
        val orderData = draft.tariff
        val settings = appFeatures.citySettingsInteractor.loadFromCache()
        if (settings != null) {
            // For taxi tariffs with taxoAEnabled, the ORDER sheet is opened and the remaining
            // checks are skipped while the price is still loading (CalculationLoading), or once it is
            // calculated with price type BY_A.
            if (settings.taxo_a_enabled && orderData.serviceType().vehicleType == VehicleType.TAXI) {
                if (loadingState is CalculationLoading) {
                    // show ORDER state while calculating
                    sendBottomSheetMessage(BottomSheetState.ORDER)
                    return
                }
                if (loadingState is CalculationOk) {
                    val priceType =
                        PriceCalculationManager.getPriceType(
                            (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor,
                            orderData.cityId(),
                        )
                    if (priceType == DiscountMode.BY_A) {
                        sendBottomSheetMessage(BottomSheetState.ORDER)
                        return
                    }
                }
            }
        }
        val stops = draft.dropOffAddresses
        // No drop-off yet. In message mode the next step is opened; with 0 drop-offs that is
        // selectOrder(1).
        if (stops.isEmpty()) {
            // the last point is not complete
            if (showMessages) {
                selectOrder(draft.dropOffAddresses.size + 1)
            }
            return
        }
        // additional rules
        sendBottomSheetMessage(BottomSheetState.ORDER)
        // The cargo reminder is skipped in the NO_LOADERS flavor and after it has been considered
        // once.
        if (AppConfig.flavor != AppFlavor.NO_LOADERS && !isGruzTariffPromptShown) {
            val serviceType = (preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType.vehicleType
            if (serviceType == VehicleType.GRUZ) {
                isGruzTariffPromptShown = true

                // remind about tariff if driver help is not selected
                val tariff = tariffsInteractor.getTariff(draft.tariff.id)
                val driverHelp = draft.truckOptions
                // The reminder applies only when no driver help is chosen and the tariff is not a
                // tow truck by vehicle type or by car class.
                if (driverHelp.helpType == DriverHelpType.NO && tariff != null &&
                    tariff.vehicle().vehicleType != VehicleType.TOW_TRUCK_GRUZ &&
                    tariff.vehicle().vehicleType != VehicleType.TOW_TRUCK_TAXI &&
                    tariff.carClass() != CarClass.TOW_TRUCK
                ) {
                    viewState.showLoadersFragmentOnceDelayed()
                }
            }
        }
        // For taxi bookings the check repeats on each call until a passenger is set or the offer
        // has been shown.
        if (!isTaxiTooFarShown && (preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType.vehicleType == VehicleType.TAXI) {
            if (draft.passenger != null) {
                isTaxiTooFarShown = true
            } else {
                // Without a last known fix nothing is decided, and the flag stays false so that a
                // later call can check again.
                val userLocation = gpsLocationProvider.getLastLocation()
                val userGeo = if (userLocation != null) AndroidUtils.toLatLng(userLocation) else null

                if (userGeo != null) {
                    val distance =
                        GeoUtils.distanceMetersRaw(
                            userGeo.latitude,
                            userGeo.longitude,
                            startAddress.location.latitude,
                            startAddress.location.longitude,
                        )
                    // The offer shows when distanceMetersRaw gives more than 600 between the last
                    // fix and the pickup. At 400 nothing is shown and the check runs again on the
                    // next call.
                    if (distance > 600.0f) {
                        isTaxiTooFarShown = true
                        viewState.showOfferToSetAnotherPassengerOnce()
                    }
                }
            }
        }
        val features = tariffsInteractor.getTariffFeatures(draft.tariff.id)
        // The tariff prompt shows once when the booking's options miss any of the tariff's feature
        // ids. For example, features {1, 2} with options {1} prompt; {1, 2} with {1, 2, 3} do not.
        if (!isTariffsPromptShown && features.isNotEmpty()) {
            if (!draft.options.allOptionIds().containsAll(features)) {
                val tariff = tariffsInteractor.getTariff(draft.tariff.id)
                if (tariff != null) {
                    isTariffsPromptShown = true
                    @Suppress("UNCHECKED_CAST")
                    viewState.showRouteSet(tariff, features as Set<Int>)
                }
            }
        }
    }
    // endregion !!! Check order conditions

    /**
     * Shows ads and the initial screen state, then subscribes to interactor updates.
     */
    @Suppress("NestedBlockDepth")
    /** A downloaded update is installed at once. */
    fun onAppUpdateDownload(downloaded: Boolean) {
        if (downloaded) {
            // Each true emission launches MainPresenterSuspendAction in presenterScope, so it
            // stops with the presenter.
            presenterScope.launch { MainPresenterSuspendAction(this@MainPresenter).execute() }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The initial TYPES_AUTO request goes through the handler, so it is applied 250 ms later
        // unless a newer sheet request replaces it.
        sendBottomSheetMessage(BottomSheetState.TYPES_AUTO)
        // show ads
        if (!GfApplication.firstLaunch) {
            val ads =
                if (AppConfig.flavor == AppFlavor.JUSGO) {
                    emptyList()
                } else {
                    SessionHolder.citySettings?.loadFromCache()?.let { settings ->
                        settings.ads.filterIsInstance<AdBanner>().filter {
                            !DefaultPreferences
                                .instance
                                .getBoolean(
                                    "AD_SHOWN_ID_${it.identifier}",
                                    false,
                                )
                        }
                    } ?: emptyList()
                }
            // Only when no ad is left does the rate dialog get a chance (and only with a
            // connection), and the ads coroutine starts unless one is still active.
            if (ads.isNotEmpty()) {
                viewState.showPointList(ads)
            } else {
                if (ConnectionChecker.isConnected(false)) {
                    viewState.showRateAppDialog(false)
                }
                val job = adsJob
                if (job == null || !job.isActive) {
                    adsJob = CoroutineLauncher.launch(presenterScope, null, null, AdsCoroutine(this, null), 3)
                }
            }
        }
        // The starting screen is drawn before the collectors start, so it reflects the booking as
        // it stands at attach time.
        updateRouteState()
        updateViewByScreenMode()
        showOrderStatus()
        showBanners()
        val cityId = ActiveServiceTracker.currentServiceId
        // Setting the analytics property runs inside runCatching, so a failure there cannot break
        // the attach.
        runCatching {
            Analytics.firebaseAnalytics?.setUserProperty("city_by_first_address", cityId.toString())
        }
        if (!skipStartSync) {
            // A first attach checks active orders with force, bypassing the time throttle.
            showActiveOrderIfNeeded(true)
        }
        // Every collector below runs in presenterScope and calls back on each emission of its
        // flow.
        FlowUtils.launchIn(
            CollectingFlow(
                appLifecycleObservable.stateFlow,
                FunctionReferenceAdapter(
                    2,
                    this,
                    MainPresenter::class.java,
                    "onAppLifecycleStateChanged",
                    "onAppLifecycleStateChanged(Ltgf/core/common/lifecycle/AppLifecycleState;)V",
                    4,
                    15,
                ),
                4,
            ),
            presenterScope,
        )
        FlowUtils.launchIn(
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges,
                FunctionReferenceAdapter(
                    2,
                    this,
                    MainPresenter::class.java,
                    "onPreparingOrderChanged",
                    "onPreparingOrderChanged(Ltgf/core/order/domain/entity/preparing/PreparingOrderWrapper;)V",
                    4,
                    16,
                ),
                4,
            ),
            presenterScope,
        )
        // Pickup signals are handled by OrderClearLambda rather than by a method of this class.
        FlowUtils.launchIn(
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).pickUpSignals,
                OrderClearLambda(this, null),
                4,
            ),
            presenterScope,
        )
        FlowUtils.launchIn(
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).dateSignals,
                FunctionReferenceAdapter(
                    2,
                    this,
                    MainPresenter::class.java,
                    "onPreparingOrderEventReceived",
                    "onPreparingOrderEventReceived(Ltgf/core/order/domain/entity/events/PreparingOrderEvent;)V",
                    4,
                    17,
                ),
                4,
            ),
            presenterScope,
        )
        FlowUtils.launchIn(
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.priceState,
                FunctionReferenceAdapter(
                    2,
                    this,
                    MainPresenter::class.java,
                    "onCalculationStateChanged",
                    "onCalculationStateChanged(Ltgf/core/order/calculation/domain/entity/state/CalculationState;)V",
                    4,
                    18,
                ),
                4,
            ),
            presenterScope,
        )
        FlowUtils.launchIn(
            CollectingFlow(
                dataLoaderInteractor.regionReloadState,
                FunctionReferenceAdapter(
                    2,
                    this,
                    MainPresenter::class.java,
                    "onRegionLoadStateChanged",
                    "onRegionLoadStateChanged(Ltgf/core/order/domain/entity/DataLoaderState;)V",
                    4,
                    19,
                ),
                4,
            ),
            presenterScope,
        )
        FlowUtils.launchIn(
            CollectingFlow(badgeCounterHelper.state, MainPresenterOpenAction(this, null), 4),
            presenterScope,
        )
        FlowUtils.launchIn(
            CollectingFlow(
                // True once the update is downloaded (install status 3).
                inAppUpdateManager.installStatus.map { it == 3 },
                FunctionReferenceAdapter(
                    2,
                    this,
                    MainPresenter::class.java,
                    "onAppUpdateDownload",
                    "onAppUpdateDownload(Z)V",
                    4,
                    20,
                ),
                4,
            ),
            presenterScope,
        )
        FlowUtils.launchIn(
            CollectingFlow(
                restrictedZonesInteractor.updates,
                MainPresenterRefreshLambda(this, null),
                4,
            ),
            presenterScope,
        )
        // Zones and the menu badge are loaded once here; later changes arrive through the
        // collectors and onResume.
        loadRestrictedZones()
        updateBadgeVisibility()
    }

    /**
     * Updates unread message badge state.
     */
    fun updateBadgeVisibility() {
        // The badge shows a count when active orders plus unread chat messages exceed 0. For
        // example, 0 orders and 2 unread messages call showMenuBadgeCount.
        val activeOrders = (activeOrdersInteractor as ActiveOrdersInteractor).ordersState.value.size
        val unread = (badgeCounterHelper.chatMessagesController.messageCountFlow.value as Number).toInt()
        if (activeOrders + unread > 0) {
            viewState.showMenuBadgeCount()
        } else {
            viewState.showMenuBadge()
        }
    }

    /**
     * Handles route state changes and switches screen mode if needed.
     */
    fun updateRouteState() {
        val draft = PreparingOrderInteractorImpl.bookingState
        // Start-point mode only when there is no drop-off and the sheet is not ORDER. For example,
        // no drop-offs with the ORDER sheet still gives ROUTE.
        val newMode =
            if (draft.dropOffAddresses.isEmpty() && bottomSheetState != BottomSheetState.ORDER) {
                RouteMode.CHOISE_START_POINT
            } else {
                RouteMode.ROUTE
            }
        // Nothing is redrawn or checked unless the mode actually changes.
        if (screenMode != newMode) {
            if (screenMode != newMode) {
                screenMode = newMode
                val state = bottomSheetState
                // The route result is sent only once a sheet state exists.
                if (state != null) {
                    viewState.showRouteResult(
                        screenMode,
                        state,
                    )
                }
                updateViewByScreenMode()
                updateOrderPanel()
                loadRestrictedZones()
                if (screenMode == RouteMode.ROUTE) {
                    // Entering route mode re-arms the route refresh to 250 ms, dropping any
                    // pending one.
                    messageHandler.removeMessages(routeRefreshMessage)
                    messageHandler.sendEmptyMessageDelayed(routeRefreshMessage, 250)
                }
            }
            // Entering route mode runs the order checks silently, which can post the ORDER sheet
            // request.
            if (screenMode == RouteMode.ROUTE) {
                checkOrderConditions(false)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    /**
     * Updates badges and city-related UI when screen resumes.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        updateBadgeVisibility()
        showHelpIfNeeded()
        showZoneName()
        val settings = SessionHolder.citySettings?.loadFromCache()
        val disabled = settings?.notAvailablePayments
        // Promo notices are considered only when promo-code payment is not listed as unavailable,
        // or when no settings are cached.
        if (settings == null || disabled == null || !disabled.contains(PaymentType.PROMOCODE)) {
            val promoCodeAdded = DefaultPreferences.promoCodeAddedFlag
            // When a promo was added, the notice shows, the popup appears only the first time (its
            // flag is stored as true), and the return skips the plain showNewPromoAvailable call.
            if ((promoCodeAdded.owner as DefaultPreferences).getBoolean(promoCodeAdded.key as String, false)) {
                viewState.showNewPromoAvailableNotice()
                val promoMessageShown = DefaultPreferences.promoCodeMessageShownFlag
                val prefs = promoMessageShown.owner as DefaultPreferences
                val key = promoMessageShown.key as String
                if (!prefs.getBoolean(key, false)) {
                    (promoMessageShown.owner as DefaultPreferences).putBoolean(key, true)
                    viewState.showNewPromoMessagePopup()
                }
                return
            }
        }
        viewState.showNewPromoAvailable()
    }

    /**
     * Starts location requests when activity becomes visible.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        val startAddress = PreparingOrderInteractorImpl.bookingState.pickUp
        // Without a pickup, the last saved camera position is applied and, in start-point mode,
        // used as the pickup candidate until a real fix arrives.
        if (startAddress == null) {
            val lastPosition = DefaultPreferences.instance.loadCameraLocation()
            applyDefault(viewState, lastPosition, false, 4)
            if (screenMode == RouteMode.CHOISE_START_POINT) {
                onPointChanged(lastPosition)
            }
            determinateUserCurrentLocation(false)
            // determinateUserCurrentLocation(false) set the pending flag to false, so it is raised
            // again to let the next fix move the camera.
            isLocationPending = true
        }
        // Makes sure continuous updates run; this is a no-op when the job is still active.
        requestLocationUpdates(false)
        // skipStartSync is consumed by a single onStart; otherwise active orders are checked only
        // until the first sync.
        if (skipStartSync) {
            skipStartSync = false
        } else if (!isSynced) {
            showActiveOrderIfNeeded(false)
        }
    }

    /**
     * Cancels location updates when activity stops.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // After the cancel the job is inactive, so the next onStart starts a new one.
        locationUpdatesJob?.cancel(null)
    }

    /**
     * Handles map marker selection based on current screen mode.
     */
    fun onMapPointSelected(point: GeoPoint2?) {
        // Any map selection hands camera control back to location fixes.
        skipCameraFollow = false
        if (screenMode == RouteMode.CHOISE_START_POINT) {
            if (point != null) {
                viewState.showVariantSelection(point)
            }
        } else if (screenMode == RouteMode.ROUTE) {
            // In route mode each selection postpones the route refresh to 10 s from now.
            messageHandler.removeMessages(routeRefreshMessage)
            messageHandler.sendEmptyMessageDelayed(routeRefreshMessage, 10000)
        }
        if (point != null && screenMode == RouteMode.CHOISE_START_POINT) {
            onPointChanged(point)
        }
        // The point is copied before it is stored.
        lastSelectedPoint = if (point != null) GeoPoint2.copy(point) else null
    }

    /**
     * Tells the view whether the city has a car subscription details link.
     */
    fun updateCityVisibility() {
        val settings = citySettingsInteractor.loadFromCache()
        // True is passed only for a non-empty subscription link; missing settings or a missing
        // link give false.
        viewState.setProgressVisible(settings?.carSubscriptionDetailsLink?.isNotEmpty() == true)
    }

    fun updateOrderPanel() {
        val preparingOrder = PreparingOrderInteractorImpl.bookingState
        val orderData = preparingOrder.tariff
        var hasTimeOption = true
        // A scheduled-time price is considered only on the ORDER sheet, with a finished
        // calculation, and for vehicles other than GRUZ and TOW_TRUCK_GRUZ.
        if (bottomSheetState == BottomSheetState.ORDER &&
            (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculationState() is CalculationOk &&
            !ArrayUtils.contains(
                orderData.serviceType().vehicleType,
                arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ),
            )
        ) {
            val scheduledDateCalc =
                PriceCalculationManager.findBestSlot(
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor,
                    orderData.cityId(),
                    2,
                )
            val price = if (scheduledDateCalc != null) {
                // Prices are keyed by tariff id; cargo tariffs (the only ones with a car type) never
                // get here, so no car type is passed.
                scheduledDateCalc.findTariffPrice(orderData.id, null)
            } else {
                null
            }
            if (price != null) {
                // The non-null assertion holds, because price is non-null only when
                // scheduledDateCalc was found.
                viewState.showScheduledTimeFlag(price, scheduledDateCalc!!.calculationOrderDate, isPriceDefault)
                if (isPriceDefault) {
                    CoroutineLauncher.launch(presenterScope, null, null, MainPresenterDelayLambda(this, orderData, null), 3)
                }
            } else {
                hasTimeOption = false
            }
        } else {
            // A calculation that is not finished resets isPriceDefault, so the next successful
            // price counts as a default again.
            if ((preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.getCalculationState() !is CalculationOk) {
                isPriceDefault = true
            }
            hasTimeOption = false
        }
        // Whenever no scheduled-time price was shown, the view falls back to the plain variant
        // price.
        isOrderPanelShown = hasTimeOption
        if (!hasTimeOption) {
            viewState.showVariantPrice()
        }
    }

    /**
     * Shows the city banner locations when enabled for the city and the app flavor.
     */
    fun showBanners() {
        val cityCfg = SessionHolder.citySettings?.loadFromCache()
        // Banners need the city setting, a GRUZ or CYDERA flavor and a non-empty location
        // list; otherwise showMapKistochkiLocs is called.
        if (cityCfg == null || !cityCfg.kistochki_enabled) {
            viewState.showMapKistochkiLocs()
            return
        }

        val update = AppConfig.flavor
        if (update != AppFlavor.GRUZ && update != AppFlavor.CYDERA) {
            viewState.showMapKistochkiLocs()
            return
        }

        val priceHelper = SessionHolder.citySettings?.loadFromCache()
        val bannerIds = priceHelper?.kistochki_locs
        if (bannerIds.isNullOrEmpty()) {
            viewState.showMapKistochkiLocs()
            return
        }
        viewState.showRouteList(bannerIds)
    }

    fun showZoneName() {
        val cityCfg = SessionHolder.citySettings?.loadFromCache()
        var city = cityCfg?.city
        // The name is shown only when the cached city matches the current service id. For example,
        // city 5 with current service 7 passes null to showNote.
        if (city != null && city.id != ActiveServiceTracker.currentServiceId) {
            city = null
        }
        val cityName = city?.name
        viewState.showNote(cityName)
    }

    fun onLocationChanged(location: Location) {
        // Every fix reaches the view, whether or not it moves anything else.
        viewState.showLocation(location)
        val point = AndroidUtils.toLatLng(location)
        // Only a pending or forced request moves the camera or pickup, and the pending flag is
        // consumed by this fix.
        if (isLocationPending || isForceLocation) {
            isLocationPending = false
            if (screenMode == RouteMode.CHOISE_START_POINT) {
                if (!skipCameraFollow) {
                    // In start-point mode, unless the user has taken camera control, the camera
                    // zooms to 17 on the fix, the fix becomes the pickup candidate and it is saved
                    // as the camera location.
                    viewState.showVariantPriceWithValue(point, 17.0f, true)
                    if (screenMode == RouteMode.CHOISE_START_POINT) {
                        onPointChanged(point)
                    }
                    DefaultPreferences.instance.saveCameraLocation(point)
                }
            } else if (isForceLocation) {
                // A forced fix in route mode still goes through onPointChanged, which geocodes it
                // as the new pickup when it differs from the current one.
                onPointChanged(point)
            } else {
                DefaultPreferences.instance.saveCameraLocation(point)
            }
        }
        // The city is logged once per presenter, from the first fix. If no service covers that
        // fix, nothing is logged, but the flag is still set.
        if (!isCityLogged) {
            isCityLogged = true
            val point2 = AndroidUtils.toLatLng(location)
            val serviceI = regionsInteractor.findServiceByLocation(point2)
            if (serviceI != null) {
                val cityId = serviceI.id
                runCatching {
                    Analytics.firebaseAnalytics?.setUserProperty("city_by_location", cityId.toString())
                }
            }
        }
    }

    /**
     * Called by the activity after each creation. Only a fresh start, not one restored from saved
     * state, asks once for the current location.
     */
    fun start() {
        if (!isRestored && shouldRequestLocation) {
            shouldRequestLocation = false
            determinateUserCurrentLocation(false)
        }
    }

    /**
     * Starts continuous location updates if permissions are granted.
     */
    fun requestLocationUpdates(update: Boolean) {
        // Without the fine or coarse permission, nothing is started and the request only logs.
        if (ContextCompat.checkSelfPermission(
                context,
                "android.permission.ACCESS_FINE_LOCATION",
            ) != 0
        ) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.ACCESS_COARSE_LOCATION",
                ) != 0
            ) {
                Logger.log(TAG, "requestLocationUpdates 1")
                return
            }
        }
        if (update) {
            // When update is set, the last known location is applied at once, before a fresh fix
            // arrives.
            val lastLocation = gpsLocationProvider.getLastLocation()
            if (lastLocation != null) {
                onLocationChanged(lastLocation)
            }
        }
        val optionsBuilder = LocationRequestBuilder()
        optionsBuilder.priority = Int.MAX_VALUE
        val request = LocationRequestParams(optionsBuilder)
        if (update) {
            // With update set, a one-off LocationCoroutine runs alongside the continuous job.
            CoroutineLauncher.launch(presenterScope, null, null, LocationCoroutine(this, request, null), 3)
        }
        val job = locationUpdatesJob
        // Only one continuous update job runs at a time; an active one is kept.
        if (job != null && job.isActive) {
            return
        }
        locationUpdatesJob = CoroutineLauncher.launch(presenterScope, null, null, { startLocationUpdates(request) }, 3)
    }

    /**
     * Updates the order panel and handles state transitions for the bottom sheet.
     */
    fun setBottomSheetState(state: BottomSheetState) {
        // Requesting the current state again does nothing.
        if (bottomSheetState != state) {
            bottomSheetState = state
            viewState.showRouteResult(screenMode, state)
            if (screenMode == RouteMode.ROUTE) {
                // In route mode each sheet change re-arms the route refresh to 250 ms.
                messageHandler.removeMessages(routeRefreshMessage)
                messageHandler.sendEmptyMessageDelayed(routeRefreshMessage, 250)
            }
            // Going back to TYPES_AUTO in start-point mode re-centres the map on the booking's
            // pickup, if there is one.
            if (bottomSheetState == BottomSheetState.TYPES_AUTO && screenMode == RouteMode.CHOISE_START_POINT) {
                val pickUp = PreparingOrderInteractorImpl.bookingState.pickUp
                if (pickUp != null) {
                    applyDefault(viewState, pickUp.location, false, 6)
                }
            }
            // The mode is recomputed after the state is stored, because leaving or entering ORDER
            // decides between route and start-point mode.
            updateRouteState()
            updateOrderPanel()
        }
    }

    fun showActiveOrderIfNeeded(force: Boolean) {
        if (isSyncInProgress) {
            return
        }
        // Marked as synced before the throttle check, so a throttled call also stops onStart from
        // retrying.
        isSynced = true
        val now = System.currentTimeMillis()
        val lastActive = now - appPrefs.lastShowActiveOrdersTime
        val lastRadar = System.currentTimeMillis() - appPrefs.lastShowRadarTime
        // A non-forced check is skipped within 30 s of the last active-order display or 10 s of
        // the last radar display; a negative difference does not throttle. For example, a check 20
        // s after the last display returns early.
        val timerActive = lastActive >= 0 && lastActive <= TimeUnit.SECONDS.toMillis(30)
        val timerRadar = lastRadar >= 0 && lastRadar <= TimeUnit.SECONDS.toMillis(10)
        if (!force && (timerActive || timerRadar)) {
            return
        }
        // The timestamp is renewed even when no order is shown below.
        appPrefs.lastShowActiveOrdersTime = System.currentTimeMillis()
        val activeOrders = (activeOrdersInteractor as ActiveOrdersInteractor).ordersState.value
        if (activeOrders.isNotEmpty()) {
            // Only a single active order that has the towing option and an assigned driver is
            // opened on the map.
            if (activeOrders.size == 1) {
                val activeOrder = activeOrders.firstOrNull()
                if (activeOrder != null && activeOrder.isTowingOptionSelected && activeOrder.driver != null) {
                    viewState.showRouteState(activeOrder)
                }
            }
        }
    }

    fun sendBottomSheetMessage(state: BottomSheetState) {
        // Debounces sheet requests. For example, TYPES_AUTO followed by ORDER 100 ms later
        // delivers only ORDER, 250 ms after the second call.
        messageHandler.removeMessages(bottomSheetMessage)
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(bottomSheetMessage, state), 250)
    }

    companion object {
        const val TAG = "MainActivity"
    }
}
