/*
 * Drives the main map screen. It keeps the current stage (choosing a start point or showing a
 * route) and the view mode, and it reacts to device location fixes, order changes, pricing
 * changes, badges and lifecycle events by pushing results into the Moxy view state. Listeners are
 * registered on the shared order state, marker manager, analytics and badges in onFirstViewAttach
 * and removed in onDestroy. Delayed work goes through one main-looper Handler keyed by message
 * codes, and most sends first remove any pending message with the same code. updateStage
 * recomputes the stage from how many route points are set and from the mode, and most other
 * methods read stage and mode to decide what to show.
 */
package ru.seltetia.cydera.mvp.presenter.main

import android.app.Activity
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.cydera.common.helper.LocationHelper
import ru.seltetia.cydera.mobile_services.PlatformLocationHelperImp
import ru.seltetia.cydera.ui.CyderaApp
import unnamed.AccountType
import unnamed.AdFlags
import unnamed.AdItem
import unnamed.AddressFormatter
import unnamed.AddressHelper
import unnamed.Analytics
import unnamed.AppBrand
import unnamed.AppContainer
import unnamed.Badges
import unnamed.CardCategories
import unnamed.CardManager
import unnamed.CardRepository
import unnamed.CategoryRegistry
import unnamed.AndroidUtils
import unnamed.DataSync
import unnamed.Features
import unnamed.FirebaseHolder
import unnamed.GeoMath
import unnamed.GeoPoint
import unnamed.GeoUtils
import unnamed.LifecycleObserver
import unnamed.LifecycleOwner
import unnamed.LoadersOption
import unnamed.MainView
import unnamed.MarkerManager
import unnamed.MessageCallback
import unnamed.OrderState
import unnamed.Orders
import unnamed.OrdersLoader
import unnamed.PermissionUtils
import unnamed.Settings
import unnamed.TaximeterType
import unnamed.TripStatus

/**
 * Implements several listener interfaces so the shared singletons can call back into it; callbacks
 * arrive only after onFirstViewAttach has added it to each of them.
 */
@InjectViewState
class MainPresenter : MvpPresenter<MainView>(), MarkerManager.Listener, LifecycleObserver, Analytics.Listener, OrderState.Listener, CardCategories.Listener, Badges.Listener, LocationHelper.Listener {

    /**
     * Calls go through it with ?., so while it is null, location requests are skipped without any
     * error.
     */
    public var locationHelper: LocationHelper? = null

    /**
     * Handler code for the delayed tariff banner, sent only when none is already queued.
     */
    val MSG_TARIFF = 7

    /**
     * Handler code for the delayed mode switch; its message carries the ViewMode as payload.
     */
    val MSG_MODE = 5

    /**
     * Handler code for the delayed route refresh, re-armed whenever the ROUTE stage is entered or
     * re-applied.
     */
    val MSG_ROUTE = 3

    /**
     * While true, checkActiveOrders returns without loading anything.
     */
    var busy = false
    var dataRequested = false
    /**
     * When set, the next onResume skips resetting startTime and the active-order check, then
     * clears it; onFirstViewAttach reads it but does not clear it.
     */
    var skipNextResume = false
    var lastUpdateMillis = 0L
    /**
     * Last point handed to the start-point flow; refreshRoutePoint places the marker here while
     * choosing a start point, and null makes the next fix count as new.
     */
    var lastLocation: GeoPoint? = null
    var markerId = 0
    /**
     * loaderShown and taxiPromptShown make updateRoute show each hint at most once, until
     * onOrderCleared re-arms both.
     */
    var loaderShown = false
    var taxiPromptShown = false
    /**
     * Set once the services offer has been shown; nothing in this class resets it.
     */
    var servicesChecked = false
    /**
     * True once refreshRoutePoint has decided no tariff banner is due; onDataSyncState clears it
     * so the check runs again.
     */
    var tariffReady = false
    /**
     * Short-circuits checkExpiredCard once set; cleared when the order field with ordinal 4
     * changes.
     */
    var cardExpired = false
    /**
     * Set by onOrderCleared so that the next updateStage zooms to ZOOM_LEVEL instead of only
     * panning.
     */
    var recenterPending = false
    var activity: Activity? = null
    /**
     * showOnboarding returns at once while this is true.
     */
    var onboardingChecked = false
    /**
     * While true, location fixes neither move the camera nor the start point; applyLocation clears
     * it.
     */
    var ignoreLocation = false
    /**
     * Whether the last updateOrderPrice showed the price; the delayed second price render checks
     * it.
     */
    var priceShown = false
    var firstLaunch = true

    /**
     * Changed only in updateStage; starts at CHOISE_START_POINT.
     */
    var stage: Stage = Stage.CHOISE_START_POINT
    /**
     * Null until the first setMode, so updateStage sends setViewMode to the view only after a mode
     * exists.
     */
    var mode: ViewMode? = null

    val tracker = LocationTracker()

    /**
     * Holds the state of location requests: requesting marks a silent request awaiting its fix,
     * firstFix makes the next fix zoom in, and needsUpdate lets later fixes keep moving the start
     * point.
     */
    inner class LocationTracker {
        var requesting = false
        var firstFix = true
        var needsUpdate = false
        // -1 means no route point is being edited.
        var selectedIndex = -1
        // Ensures the city analytics property from device location is sent once per presenter.
        var cityLogged = false

        // Centers the map on the current route point, but not while category data sync is
        // IN_PROGRESS or when that point is unset.
        fun showCurrentLocation() {
            if (CategoryRegistry.instance.sync.status != DataSync.Status.IN_PROGRESS) {
                val o = AppContainer.orderState.routePoints.current()
                val loc = if (o.isSet) o.point else null
                if (loc != null) {
                    viewState.centerOn(loc)
                }
            }
        }

        // Starts a location request. A silent request made while another silent one is pending is
        // dropped. With permission granted, the helper is asked directly. Without permission,
        // showError asks the user for permissions; otherwise the helper is still called with
        // showError false. Unless the taximeter type is TAXIMETER_BY_A, needsUpdate is set so
        // later fixes keep tracking.
        fun determineCurrentLocation(showError: Boolean, silent: Boolean) {
            AndroidUtils.log("MainActivity", "determinate_current_location 0 $showError $silent", false)
            if (requesting && silent) {
                // already requesting, wait for result
                return
            }
            // firstFix follows showError, so only requests that may show errors treat their next
            // fix as the first one.
            firstFix = showError
            requesting = silent
            if (Analytics.taximeterType(Analytics.instance) != TaximeterType.TAXIMETER_BY_A) {
                needsUpdate = true
            }
            val act = activity
            // A value of 0 from checkSelfPermission is PackageManager.PERMISSION_GRANTED, and
            // either fine or coarse permission is enough; a null activity counts as no permission.
            if (act != null && (PermissionUtils.checkSelfPermission(act, "android.permission.ACCESS_FINE_LOCATION") == 0
                            || PermissionUtils.checkSelfPermission(act, "android.permission.ACCESS_COARSE_LOCATION") == 0)) {
                AndroidUtils.log("MainActivity", "determinate_current_location 4", false)
                locationHelper?.requestLocation(showError)
            } else {
                if (showError) {
                    firstFix = true
                    viewState.requestPermissions(arrayListOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
                    AndroidUtils.log("MainActivity", "determinate_current_location 1", false)
                } else {
                    AndroidUtils.log("MainActivity", "determinate_current_location 3", false)
                    locationHelper?.requestLocation(false)
                }
            }
        }

        // Debounces a new start location by replacing any pending message 0 with one carrying loc,
        // delivered after 150 ms. The exception is the ROUTE stage with loc within 1e-5 of
        // lastLocation: there a pending silent request is only ended and the route UI hidden. For
        // example, in ROUTE a fix 0.000001 away from lastLocation sets requesting to false instead
        // of rescheduling.
        fun scheduleLocation(loc: GeoPoint) {
            firstFix = false

            val same = GeoUtils.sameWithin(lastLocation, loc, 1.0e-5)
            if (stage == Stage.CHOISE_START_POINT || lastLocation == null || !same) {
                if (stage == Stage.CHOISE_START_POINT) {
                    viewState.showStartPointProgress(true)
                }
                handler.removeMessages(0)
                val msg = handler.obtainMessage(0, loc)
                handler.sendMessageDelayed(msg, 150)
                lastLocation = loc
            } else if (requesting) {
                requesting = false
                viewState.hideRouteUi()
            }
        }

        // Only the start-point stage accepts these updates; in ROUTE they are ignored.
        fun updateLocation(location: GeoPoint) {
            if (stage == Stage.CHOISE_START_POINT) {
                scheduleLocation(location)
            }
        }

        // With done, the view gets no point and the point count as index. Otherwise an index
        // outside 0 until count is ignored; for example, with 3 points, index 3 does nothing.
        fun selectRoutePoint(index: Int, done: Boolean) {
            if (done) {
                selectedIndex = -1
                viewState.showRoutePoint(null, AppContainer.orderState.routePoints.count(), true, null)
            } else if (index >= 0 && index < AppContainer.orderState.routePoints.count()) {
                selectedIndex = index
                viewState.showRoutePoint(AppContainer.orderState.routePoints.at(index), index, false, null)
            }
        }
    }

    /**
     * Sends the combined badge for active orders and new messages; when users is set, it also asks
     * the view to refresh notifications for those two types.
     */
    fun refreshBadges(users: Boolean) {
        val type = Badges.instance
        val badges1 = type.combine(Badges.Type.ACTIVE_ORDERS, Badges.Type.OKK_NEW_MESSAGES)
        viewState.setBadges(badges1)
        if (users) {
            viewState.updateNotifications(arrayOf(Badges.Type.ACTIVE_ORDERS, Badges.Type.OKK_NEW_MESSAGES))
        }
    }

    /**
     * In the start-point stage, a non-null dh becomes the start point; in ROUTE, the 10-second
     * route refresh timer restarts. With l set, a non-null dh also goes through
     * tracker.updateLocation and is saved while choosing a start point. needsUpdate is then
     * cleared so later fixes stop moving the start point.
     */
    fun applyLocation(dh: GeoPoint?, l: Boolean) {
        ignoreLocation = false
        if (stage == Stage.CHOISE_START_POINT) {
            if (dh != null) {
                viewState.setStartPoint(dh)
            }
        } else if (stage == Stage.ROUTE) {
            handler.removeMessages(MSG_ROUTE)
            handler.sendEmptyMessageDelayed(MSG_ROUTE, 10000L)
        }
        if (l) {
            if (dh != null) {
                tracker.updateLocation(dh)
                if (stage == Stage.CHOISE_START_POINT) {
                    Settings.prefs.saveLocation(dh)
                }
            }
            tracker.needsUpdate = false
        }
    }

    /**
     * Replaces any pending mode switch, so only the last mode requested within 250 ms is queued.
     */
    fun scheduleMode(viewMode: ViewMode) {
        handler.removeMessages(MSG_MODE)
        handler.sendMessageDelayed(handler.obtainMessage(MSG_MODE, viewMode), 250L)
    }

    /**
     * Loads orders at most once per resumed period. The load is forced by timeFromLastShow;
     * otherwise it needs more than 30 s since lastShown and more than 10 s since lastPrompt, and
     * negative elapsed values also pass. && binds tighter than ||, so timeFromLastShow alone is
     * enough.
     */
    fun checkActiveOrders(timeFromLastShow: Boolean) {
        // dataRequested is cleared in onPause, so within one resumed period later calls return
        // at once.
        if (busy || dataRequested) {
            return
        }
        dataRequested = true

        val elapsedLastShow =
            System.currentTimeMillis() - Settings.lastShown.get()
        val elapsedLastPrompt =
            System.currentTimeMillis() - Settings.lastPrompt.get()
        if (timeFromLastShow
                || (elapsedLastShow < 0 || elapsedLastShow > TimeUnit.SECONDS.toMillis(30)) && (elapsedLastPrompt < 0
                        || elapsedLastPrompt > TimeUnit.SECONDS.toMillis(10))
        ) {
            // lastShown is stamped before the load starts, so a second call within 30 s is
            // throttled whatever the result.
            val curTime = Settings.lastShown
            curTime.set(System.currentTimeMillis())

            OrdersLoader.load { list ->
                if (list.isNotEmpty()) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // For example, with startTime 1000 and a result at 3500, the gap is 2500 ms,
                    // under the 3 s limit, so a single active EXECUTING order is shown; at 4500 it
                    // is not. A startTime of 0 or less removes the limit.
                    val timeSinceStart = currentTimeMillis - startTime
                    if (list.size == 1 && (startTime <= 0
                                    || timeSinceStart < TimeUnit.SECONDS.toMillis(3)
                                    )
                    ) {
                        val index = 0
                        if (list[index].isActive && list[index].status == TripStatus.EXECUTING) {
                            viewState.showActiveOrder(list[index])
                        }
                    }
                }
            }
        }
    }

    /**
     * Отображение суджестов
     */
    fun showSuggestions() {
        // Suggestions appear only when settings exist, suggestions are enabled, the brand is
        // SELTETIA or CYDERA and the list is non-empty; every other path shows the empty state.
        val repo = Orders.repo
        val settings = repo.settings()
        if (settings != null && settings.suggestionsEnabled) {
            if (AppBrand.brand == AppBrand.Brand.SELTETIA ||
                AppBrand.brand == AppBrand.Brand.CYDERA) {
                val suggestions = repo.settings()?.suggestions
                if (suggestions != null && !suggestions.isEmpty()) {
                    viewState.showAddresses(suggestions)
                } else {
                    viewState.showEmptySuggestions()
                }
            } else {
                viewState.showEmptySuggestions()
            }
        } else {
            viewState.showEmptySuggestions()
        }
    }

    /**
     * Derives the stage: ROUTE when more than one route point is set or the mode is ORDER, else
     * CHOISE_START_POINT. For example, one set point in TYPES_AUTO stays CHOISE_START_POINT, while
     * two set points give ROUTE. Only a real change updates the stage views and the price and
     * schedules a route refresh in 250 ms.
     */
    fun updateStage() {
        var set = 0
        for (lp in AppContainer.orderState.routePoints.all()) {
            if (lp.isSet) {
                set++
            }
        }
        var newStage = Stage.CHOISE_START_POINT
        if (set > 1 || mode == ViewMode.ORDER) {
            newStage = Stage.ROUTE
        }
        if (stage != newStage) {
            stage = newStage
            if (mode != null) {
                viewState.setViewMode(stage, mode!!)
            }
            updateStageViews()
            updateOrderPrice()

            if (stage == Stage.ROUTE) {
                handler.removeMessages(MSG_ROUTE)
                handler.sendEmptyMessageDelayed(MSG_ROUTE, 250L)
            }
            if (stage == Stage.ROUTE) {
                updateRoute(false)
            }
        }
        // From here on, the steps run on every call, even without a stage change.
        viewState.clearRoute()
        tracker.firstFix = false
        if (stage == Stage.CHOISE_START_POINT) {
            val current = AppContainer.orderState.routePoints.current()
            // With ignoreLocation set, the camera stays where it is and lastLocation is dropped,
            // so the next scheduled location is not compared with a stale point.
            if (ignoreLocation) {
                lastLocation = null
            } else if (current.isSet) {
                if (recenterPending) {
                    recenterPending = false
                    viewState.moveCameraZoom(
                        current.point,
                        ZOOM_LEVEL,
                        true
                    )
                } else {
                    viewState.moveCamera(
                        current.point,
                        animate = true
                    )
                }
            }
        } else {
            viewState.hideStartPointUi()
        }
        tracker.showCurrentLocation()
    }

    /**
     * Repeats of the current mode are ignored. A change pushes the mode to the view, re-arms the
     * route refresh in ROUTE, recenters on the start point when switching to TYPES_AUTO and checks
     * the card on entering ORDER. It then recomputes the stage, which ORDER moves to ROUTE.
     */
    fun setMode(viewMode: ViewMode) {
        if (mode != viewMode) {
            mode = viewMode
            viewState.setViewMode(stage, mode!!)
            if (stage == Stage.ROUTE) {
                handler.removeMessages(MSG_ROUTE)
                handler.sendEmptyMessageDelayed(MSG_ROUTE, 250L)
            }
            if (mode == ViewMode.TYPES_AUTO && stage == Stage.CHOISE_START_POINT) {
                val currentP = AppContainer.orderState.routePoints.current()
                if (currentP.isSet) {
                    viewState.moveCamera(currentP.point)
                }
            }
            if (mode == ViewMode.ORDER) {
                checkExpiredCard()
            }
            updateStage()
            updateOrderPrice()
        }
    }

    /**
     * An absent address and an empty one both lead to showNoAddress.
     */
    fun updateAddress() {
        val r = AppContainer.orderState
        var address: String? = null
        if (r.details.addressInfo.hasAddress()) {
            address = r.details.addressInfo.address
        }
        if (address == null || address.length == 0) {
            viewState.showNoAddress()
        } else {
            viewState.showAddress(address)
        }
    }

    /**
     * Shows the order price only in ORDER mode with pricing state PRICE_OK and non-null price
     * info; otherwise the order panel is hidden. The first display passes firstPriceShow as true
     * and schedules a redraw 3 s later with it false, done only if the price is still shown then.
     * Any state other than PRICE_OK re-arms firstPriceShow.
     */
    fun updateOrderPrice() {
        var show = false
        if (mode == ViewMode.ORDER && Analytics.priceState == Analytics.PricingState.PRICE_OK) {
            val r = AppContainer.orderState
            val response = Analytics.Pricing.calculate(r.tariffs.settings().cityId, r.currentGroup(), true)
            val info = response.info
            if (info != null) {
                show = true
                viewState.showPriceOrder(info, firstPriceShow)
                if (firstPriceShow) {
                    AndroidUtils.postDelayed(3000L) {
                        if (priceShown && firstPriceShow) {
                            firstPriceShow = false
                            val r2 = AppContainer.orderState
                            val resp = Analytics.Pricing.calculate(r2.tariffs.settings().cityId, r2.currentGroup(), true)
                            val e = resp.info
                            if (e != null) {
                                viewState.showPriceOrder(e, false)
                            }
                        }
                    }
                }
                Analytics.forceRefresh = true
            }
        }
        if (Analytics.priceState != Analytics.PricingState.PRICE_OK) {
            firstPriceShow = true
        }
        priceShown = show
        if (!show) {
            viewState.hideOrderPanel()
        }
    }

    /**
     * The when covers both Stage values, so every stage sets its own panels.
     */
    fun updateStageViews() {
        when (stage) {
            Stage.CHOISE_START_POINT -> {
                viewState.showStartPointUi()
                viewState.showStartPointHint()
            }
            Stage.ROUTE -> {
                viewState.hideStartPointUi()
                viewState.showRouteOverlay()
            }
        }
    }

    /**
     * Resets the screen for a new order. recenterPending makes updateStage zoom rather than pan,
     * and the mode returns to TYPES_AUTO after 250 ms. lastLocation is dropped so the next fix is
     * accepted, a location request without error UI starts, and the one-shot hints are re-armed.
     */
    override fun onOrderCleared() {
        AndroidUtils.log("MainActivity", "on_order_clear", false)
        recenterPending = true
        refreshRoutePoint()
        updateStage()
        scheduleMode(ViewMode.TYPES_AUTO)
        lastLocation = null
        tracker.determineCurrentLocation(false, false)
        taxiPromptShown = false
        loaderShown = false
    }

    override fun onOrderChanged(what: Array<OrderState.Field>) {
        // Several fields may arrive together and are handled in turn, so updateStage or
        // updateOrderPrice can run more than once per call.
        for (item in what) {
            // the changed parts of the order are told apart by their position in the enum
            when (item.ordinal) {
                0 -> {
                    refreshRoutePoint()
                    updateOrderPrice()
                }
                2 -> {
                    val current = AppContainer.orderState.routePoints.current()
                    // lastLocation follows the order's current point, so later fixes are compared
                    // with it.
                    lastLocation = if (current.isSet) current.point else null
                    updateStage()
                    if (Analytics.priceState == Analytics.PricingState.PRICE_OK) {
                        viewState.hidePriceLoading()
                    }
                }
                4 -> {
                    cardExpired = false
                    checkExpiredCard()
                }
                7 -> updateAddress()
            }
        }
    }

    /**
     * A failure is reported only while a silent request is in progress.
     */
    override fun onLocationUnavailable() {
        if (tracker.requesting) {
            viewState.showLocationUnavailable()
        }
    }

    /**
     * On every start, it refreshes badges, onboarding and the city name. The promocodes entry is
     * shown only when the account allows promocodes and the setting is on, and the hint appears
     * once, as recorded in promocodesHint. The early return skips hidePromocodes.
     */
    override fun onStart(i: LifecycleOwner) {
        refreshBadges(true)

        showOnboarding()

        val city = CategoryRegistry.instance.cityInfo()
        var cityName: String? = null
        if (city != null) {
            cityName = city.cityName
        }
        viewState.setCityName(cityName)

        //заполнение поля "промокоды"
        if (AddressHelper.contains(
                        AddressFormatter.currentAccount,
                        AccountType.PROMOCODES
                )
        ) {
            if (Settings.promocodesEnabled.get(false)) {
                viewState.showPromocodes()
                if (!Settings.promocodesHint.get(false)) {
                    Settings.promocodesHint.set(true)
                    viewState.showPromoHint()
                }
                return
            }
        }
        viewState.hidePromocodes()
    }

    /**
     * Tips are shown only after TEMP_ONBOARDING_SHOWN is set and while at least one of the four
     * help flags is still false.
     */
    fun showOnboarding() {
        val prefs = Settings.prefs
        if (onboardingChecked || !prefs.getBoolean("TEMP_ONBOARDING_SHOWN", false)) {
            return
        }
        val b = prefs.getBoolean("HELP_MAIN_MAP_DEST_ADDRESS", false) &&
                prefs.getBoolean("HELP_MAIN_MAP_TYPES_AUTO", false) &&
                prefs.getBoolean("HELP_MAIN_MAP_FAVORITE_ADDRESSES", false) &&
                prefs.getBoolean("HELP_MAIN_MAP_PROFILE_MENU", false)
        if (!b) {
            viewState.showOnboardingTips()
        }
    }

    /**
     * The card status is looked up only for card payment with a non-empty card id. cardExpired is
     * set only when the found status differs from EXPIRED, so an EXPIRED status keeps the check
     * running on later calls. A status with no matching card shows nothing.
     */
    fun checkExpiredCard() {
        if (cardExpired) {
            return
        }
        val bType = AppContainer.orderState.details.payment
        if (bType.type == AccountType.CARD) {

            val cardId = bType.cardId
            if (cardId != null && cardId.length > 0) {

                val cardManager = CardRepository.manager
                // The lookup synchronizes on the expiredCards map itself, so it does not
                // interleave with other code that locks the same map.
                val state: CardManager.Status? = synchronized(cardManager.expiredCards) {
                    cardManager.expiredCards[cardId]
                }

                if (state != null) {
                    cardExpired = CardManager.Status.EXPIRED != state
                    val card = cardManager.findCard(cardId)
                    if (card != null) {
                        viewState.showCardExpired(state, card)
                    }
                }
            }
        }
    }

    /**
     * PRICE_OK with a breakdown sets the price range and detail; PRICING keeps the price area
     * enabled without data; any other case hides the details and the loading indicator. The region
     * banner depends on REGION_IS_NOT_AVAILABLE alone, and updateOrderPrice then syncs the order
     * panel.
     */
    public override fun onPricingStateChanged(state: Analytics.PricingState) {
        var enabled = false
        var priceInfo: Analytics.Pricing.Result? = null
        if (state == Analytics.PricingState.PRICE_OK) {
            val r = AppContainer.orderState
            val response = Analytics.Pricing.calculate(r.tariffs.settings().cityId, r.currentGroup(), true)
            priceInfo = response
        }
        if (state == Analytics.PricingState.PRICE_OK && priceInfo?.breakdown != null) {
            val price = priceInfo.breakdown!!
            viewState.setPriceRange(price.min, price.max)
            viewState.setPriceDetail(priceInfo.breakdown!!.detail)
            enabled = true
        } else if (state == Analytics.PricingState.PRICING) {
            enabled = true
        }
        if (state == Analytics.PricingState.REGION_IS_NOT_AVAILABLE) {
            viewState.showRegionUnavailable()
        } else {
            viewState.hideRegionUnavailable()
        }
        if (!enabled) {
            viewState.hidePriceDetails()
            viewState.hidePriceLoading()
        }
        updateOrderPrice()
    }

    /**
     * Subscribes to category sync. When no current route point is set, it falls back to the saved
     * location, moves the camera there and starts a location request without error UI. The brand
     * is applied unless the settings fix the service kind, and startTime restarts the 3 s window
     * of checkActiveOrders.
     */
    override fun onResume(p0: LifecycleOwner) {
        CategoryRegistry.instance.subscribe(this)

        val t = tracker
        val r = AppContainer.orderState
        val isSet = r.routePoints.current().isSet

        if (!isSet) {
            val lastLocation = Settings.prefs.loadLocation()
            viewState.moveCamera(lastLocation, ZOOM_LEVEL)
            t.updateLocation(lastLocation)

            t.determineCurrentLocation(false, false)
            // Set after the request, since determineCurrentLocation with showError false leaves
            // firstFix false.
            t.firstFix = true
        }

        val settings = Orders.repo.settings()
        if (!(settings != null && settings.serviceKindFixed)) {
            viewState.applyBrand(r.currentGroup().kind)
        }
        if (!skipNextResume) {
            startTime = System.currentTimeMillis()
            checkActiveOrders(false)
        }
        skipNextResume = false
    }

    /**
     * Runs the route checks in order and stops at the first one that fails: a current point
     * outside any known city, an unset current point, a pricing state that under
     * Features.isEnabled(5) switches to ORDER early, or an unset last point. autoselected turns
     * each failure into visible UI. Once the last point is set, the mode is queued to ORDER and
     * each hint is considered.
     */
    fun updateRoute(autoselected: Boolean) {
        val r = AppContainer.orderState
        var isAddress = false
        val current = r.routePoints.current()

        if (current.isSet) {
            val loc = current.point
            val noCity = CardCategories.cityOf(loc) == null
            if (noCity) {
                if (autoselected) {
                    viewState.showRegionUnavailable()
                }
                return
            }
        }

        val points = r.routePoints
        isAddress = current.isSet
        if (!isAddress) {
            if (autoselected) {
                viewState.showNoLocationDialog()
                tracker.selectRoutePoint(0, false)
            }
            return
        }

        if (Features.isEnabled(5)) {
            val priceState = Analytics.priceState
            // && binds tighter than ||, so PRICING alone is enough, while PRICE_OK also needs the
            // TAXIMETER_BY_A taximeter.
            if (priceState == Analytics.PricingState.PRICING
                    || priceState == Analytics.PricingState.PRICE_OK
                    && Analytics.taximeterType(Analytics.instance) == TaximeterType.TAXIMETER_BY_A) {
                scheduleMode(ViewMode.ORDER)
                return
            }
        }

        isAddress = points.last().isSet
        if (!isAddress) {
            if (autoselected) {
                // points.count() - 1 selects the last point for editing.
                tracker.selectRoutePoint(points.count() - 1, false)
            }
            return
        }

        scheduleMode(ViewMode.ORDER)

        // Runs at most once until onOrderCleared. The hint needs no loaders chosen, a GRUZ order,
        // a tariff group that is not EVIC and a category id other than 16.
        if (Features.isEnabled(2) && !loaderShown && r.currentGroup().kind == CardCategories.Kind.GRUZ) {
            loaderShown = true
            val s = r.tariffs.settings()
            //без грузчиков
            val b = r.loaders.status == LoadersOption.Status.NO_LOADERS
                    && s.group.kind != CardCategories.Kind.EVIC
                    && s.categoryId != 16
            if (b) {
                viewState.showLoaderHint()
            }
        }

        // The taxi hint appears when the device fix is more than 0.6 from the current point by
        // GeoMath.distance. A locked taxi option marks the hint done without showing it. Without a
        // device fix, nothing is decided, and the check runs again on the next call.
        if (!taxiPromptShown && r.currentGroup().kind == CardCategories.Kind.TAXI) {
            if (r.taxiLock.isLocked()) {
                taxiPromptShown = true
            } else {
                val deviceLocation = PlatformLocationHelperImp.lastLocation
                val device = if (deviceLocation != null) AndroidUtils.toGeoPoint(deviceLocation) else null

                if (device != null && current.isSet) {
                    val dist = GeoMath.distance(device, current.point)
                    if (dist > 0.6) {
                        taxiPromptShown = true
                        viewState.showTaxiHint()
                    }
                }
            }
        }

        val settings = r.tariffs.settings()
        val services = settings.serviceIds
        // The services offer appears when the tariff lists services and none of the order's stop
        // ids is among them; an empty stop set also counts as unsupported.
        if (!servicesChecked && !services.isEmpty()) {
            val set = r.stops.ids(false)
            var support = set.isNotEmpty()
            if (support) {
                support = false
                for (st in set) {
                    if (services.contains(st)) {
                        support = true
                        break
                    }
                }
            }
            if (!support) {
                servicesChecked = true
                viewState.showServices(AppContainer.orderState.tariffs.settings())
            }
        }
    }

    /**
     * Pairs with the subscribe in onResume.
     */
    override fun onStop(owner: LifecycleOwner) {
        CategoryRegistry.instance.unsubscribe(this)
    }

    /**
     * Routes each device fix. With no first fix pending and no silent request, it only tracks
     * while needsUpdate is set in the start-point stage, skipping moves of 0.001 or less and
     * skipping while pricing is in progress; TAXIMETER_BY_A or a locked price makes this the last
     * tracked move. Otherwise, the fix zooms and sets the start point, feeds a pending silent
     * request, or only zooms in ROUTE.
     */
    override fun onLocationChanged(location: Location) {
        val t = tracker
        viewState.showMyLocation(location)
        val dh = AndroidUtils.toGeoPoint(location)
        if (!t.firstFix && !t.requesting) {
            if (t.needsUpdate && stage == Stage.CHOISE_START_POINT && !ignoreLocation) {
                val o = lastLocation
                // ignore fixes that barely moved from the last known point
                if (o == null || GeoMath.distance(o, dh) > 0.001) {
                    if (Analytics.taximeterType(Analytics.instance) == TaximeterType.TAXIMETER_BY_A || Analytics.priceLocked) {
                        t.needsUpdate = false
                    }
                    if (Analytics.priceState != Analytics.PricingState.PRICING) {
                        viewState.moveCamera(dh, animate = true)
                        t.scheduleLocation(dh)
                        Settings.prefs.saveLocation(dh)
                    }
                }
            }
        } else {
            t.firstFix = false
            if (stage == Stage.CHOISE_START_POINT) {
                if (!ignoreLocation) {
                    viewState.moveCameraZoom(dh, ZOOM_LEVEL, true)
                    t.updateLocation(dh)
                    Settings.prefs.saveLocation(dh)
                }
            } else if (t.requesting) {
                t.scheduleLocation(dh)
            } else {
                viewState.moveCameraZoom(dh, ZOOM_LEVEL, true)
                Settings.prefs.saveLocation(dh)
            }
        }
        // The city from device location is reported once; runCatching keeps an analytics exception
        // from escaping location handling.
        if (!t.cityLogged) {
            t.cityLogged = true
            val city = CardCategories.cityOf(AndroidUtils.toGeoPoint(location))
            if (city != null) {
                val cityId = city.id
                runCatching {
                    FirebaseHolder.analytics?.setUserProperty("city_by_location", cityId.toString())
                }
            }
        }
    }

    /**
     * Unregisters from the four singletons that onFirstViewAttach registered with.
     */
    override fun onDestroy() {
        super.onDestroy()

        MarkerManager.instance.remove(this)
        AppContainer.orderState.remove(this)
        Analytics.instance.remove(this)
        Badges.instance.remove(this)
    }

    /**
     * initialize main activity and add listeners (first activity launch)
     */
    override fun onFirstViewAttach() {
        // Registers the listeners and queues TYPES_AUTO. Unless CyderaApp.skipAds is set, it shows
        // ads not yet marked AD_SHOWN_ID_ plus their id, and the JUSGO brand gets none. Stage,
        // address and suggestions are then pushed, and active orders are checked with
        // timeFromLastShow true, bypassing the 30 s throttle.
        super.onFirstViewAttach()

        MarkerManager.instance.add(this)
        AppContainer.orderState.add(this)
        Analytics.instance.add(this)
        Badges.instance.add(this)
        scheduleMode(ViewMode.TYPES_AUTO)

        if (!CyderaApp.skipAds) {

            val ads: List<AdItem>
            if (AppBrand.brand == AppBrand.Brand.JUSGO) {
                ads = listOf()
            } else {
                val adsSrc = Orders.repo.settings()?.ads
                ads = if (adsSrc != null) {
                    val result = ArrayList<AdItem>()
                    for (`as` in adsSrc) {
                        val shown = Settings.prefs.getBoolean("AD_SHOWN_ID_" + `as`.id, false)
                        if (!shown) {
                            result.add(`as`)
                        }
                    }
                    result
                } else {

                    listOf()
                }
            }

            if (ads.isNotEmpty()) {
                viewState.showAds(ads)
            } else {
                // With no ads, setAdsVisible(false) is sent only when the AdFlags value is true;
                // hideAds is sent either way.
                if (AdFlags.current().get(false)) {
                    viewState.setAdsVisible(false)
                }
                viewState.hideAds()
            }
        }
        updateStage()
        updateStageViews()
        updateAddress()

        //Отображение суджестов
        showSuggestions()

        val cityId = CategoryRegistry.instance.firstAddressCityId
        runCatching {
            FirebaseHolder.analytics?.setUserProperty("city_by_first_address", cityId.toString())
        }

        if (!skipNextResume) {
            startTime = System.currentTimeMillis()
            checkActiveOrders(true)
        }
    }

    /**
     * Only COMPLETE has an effect: the city name and suggestions are refreshed, tariffReady is
     * cleared so refreshRoutePoint reconsiders the banner, and the map recenters.
     */
    override fun onDataSyncState(state: DataSync.Status) {
        if (state == DataSync.Status.COMPLETE) {
            val registry = CategoryRegistry.instance
            val city = registry.cityInfo()
            var cityName: String? = null
            if (city != null) {
                cityName = city.cityName
            }
            viewState.setCityName(cityName)
            showSuggestions()
            tariffReady = false

            tracker.showCurrentLocation()

            val cityCode = registry.firstAddressCityId
            runCatching {
                FirebaseHolder.analytics?.setUserProperty("city_by_first_address", cityCode.toString())
            }
        }
    }

    /**
     * Заполнение карты адресами или значатком
     */
    override fun refreshRoutePoint() {

        // The marker goes to lastLocation while choosing a start point and to the set current
        // point in ROUTE; with neither, nothing changes. Each call adds a new marker and keeps its
        // id. In TYPES_AUTO, the banner message fires in 2 s when banners are enabled and more
        // than 30 days have passed since lastBanner; otherwise tariffReady stops further checks.
        val r = AppContainer.orderState
        val point = r.routePoints.current()
        var value: GeoPoint? = null
        if (stage == Stage.CHOISE_START_POINT) {
            value = lastLocation
        } else if (point.isSet) {
            value = point.point
        }
        if (value != null) {
            markerId = MarkerManager.instance.addMarker(point = value).id
            viewState.showMarker(markerId, stage)

            if (mode == ViewMode.TYPES_AUTO && !tariffReady) {
                val settings = Orders.repo.settings()
                if (settings != null && settings.tariffBannerEnabled) {
                    val elapsed = System.currentTimeMillis() - Settings.lastBanner.get()
                    if (elapsed > TimeUnit.DAYS.toMillis(30)) {
                        // hasMessages keeps repeated calls from stacking banner messages.
                        if (!handler.hasMessages(MSG_TARIFF)) {
                            handler.sendEmptyMessageDelayed(MSG_TARIFF, 2000)
                        }
                    } else {
                        tariffReady = true
                    }
                } else {
                    tariffReady = true
                }
            }
        }
    }

    /**
     * Refreshes notifications for the changed type only, then the combined badge without a second
     * notification refresh.
     */
    override fun onBadgeChanged(type: Badges.Type) {
        viewState.updateNotifications(arrayOf(type))
        refreshBadges(false)
    }

    override fun onBeforeCreate(ai: LifecycleOwner) {

    }

    override fun onDestroyOwner(ai: LifecycleOwner) {

    }

    /**
     * Clearing dataRequested lets the next resume run checkActiveOrders again.
     */
    override fun onPause(ai: LifecycleOwner) {
        dataRequested = false
    }

    enum class ViewMode {
        TYPES_AUTO, ORDER
    }

    enum class Stage {
        CHOISE_START_POINT, ROUTE
    }

    companion object {
        /**
         * Devices on API 22 use zoom 16; all others use 17.
         */
        val ZOOM_LEVEL =
                if (Build.VERSION.SDK_INT == 22) 16.0F else 17f
    }

    /**
     * Runs on the main thread through MessageCallback; every delayed message above (code 0,
     * MSG_ROUTE, MSG_MODE, MSG_TARIFF) goes through this handler.
     */
    val handler = Handler(Looper.getMainLooper(), MessageCallback(this, 2))
    /**
     * Stays -1 until the first resume or attach; checkActiveOrders treats a value of 0 or less as
     * no time limit.
     */
    var startTime: Long = -1
    /**
     * True until the delayed redraw in updateOrderPrice clears it; a state other than PRICE_OK
     * sets it again.
     */
    var firstPriceShow = true

}
