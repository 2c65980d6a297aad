/*
 * Runs the main map screen of the app. MainPresenter drives it through the MainView methods, which
 * the activity carries out by redrawing map objects, swapping the bottom-sheet fragments in the
 * layout_promocode container, and opening dialogs or other screens. Map work is queued through
 * mapView.runWhenReady under a string key. Map insets and sheet heights all go into one
 * MapPaddingController, whose update() is called only after a field really changes. onCreate must
 * finish building the binding, the map and the injected services before any presenter callback
 * runs, because almost every method reads those lateinit fields. Dialog holders are built on first
 * use, then reused, and closed in onDestroy.
 */
package ru.seltetia.cydera.ui.screens.main

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.core.content.ContextCompat
import android.animation.ValueAnimator
import unnamed.ComponentHolder
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Calendar
import java.util.concurrent.TimeUnit
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.map.MapContainer
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.fragment.HelpHintFragment
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.movers.OrderMoversFragment
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment
import ru.seltetia.cydera.ui.view.AdjustableImageView
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView
import ru.seltetia.cydera.ui.view.main.AddressMarkerView
import ru.seltetia.cydera.ui.view.main.PromoButton
import unnamed.AccessibilityAnnouncer
import unnamed.ActiveServiceTracker
import unnamed.ActivityMainBottomsheetBinding
import unnamed.ActivityContracts
import androidx.lifecycle.Lifecycle
import unnamed.AdBanner
import unnamed.AdItem
import unnamed.AddressEntity
import unnamed.AdsDialog
import unnamed.Analytics
import unnamed.AndroidUtils
import unnamed.AnimationEndListener
import unnamed.AppBarHelper
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.Brand
import unnamed.AppLogger
import unnamed.AppNotificationView
import unnamed.AppNotificationViewProvider
import unnamed.AppNotificationViews
import unnamed.DefaultPreferences
import unnamed.AppSettings
import unnamed.BadgedDrawable
import unnamed.BaseActivity
import unnamed.CallbackDispatcher
import unnamed.CameraMoveAction
import unnamed.CameraPositionState
import unnamed.CarMarkerBase
import unnamed.CarMarkerMover
import unnamed.CarsMapController
import unnamed.CarsMover
import unnamed.CitySettingsManager
import unnamed.CityTimeZoneProvider
import unnamed.ContentListener
import unnamed.ContextOperation
import unnamed.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import unnamed.CoroutineScopes
import unnamed.DateFormatter
import unnamed.DensityUtils
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.DrawableLoader
import unnamed.DurationFormatter
import unnamed.EncoderFactory
import unnamed.EtaInteractor
import unnamed.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.GeoPoint2
import unnamed.HighlightSpan
import unnamed.HintData
import unnamed.HolidayDecorationResolver
import unnamed.HolidayMode
import unnamed.LinkUtils
import unnamed.LocationRequestDialog
import unnamed.GpsLocationProvider
import unnamed.LocationTracker
import unnamed.MainActivityAction
import unnamed.MainActivityClickHandler
import unnamed.MainClickListener
import unnamed.BottomSheetState
import unnamed.MainHandlerCallback
import unnamed.MainMapLayoutListener
import unnamed.MainView
import unnamed.MapActivityContract
import unnamed.MapMarker
import unnamed.MapOverlay
import unnamed.MapPaddingController
import unnamed.ResponseMapperFunction
import unnamed.MapSettingsHelper
import unnamed.MapPolygonOptions
import unnamed.MapPolylineOptions
import unnamed.AppMapView
import unnamed.MapObjectHandler
import unnamed.MapViewContainer
import unnamed.MapViewOptions
import unnamed.MultiLambda
import unnamed.NearestCarsTracker
import unnamed.CityFilterQuery
import unnamed.NotificationController
import unnamed.OptionsEditMode
import unnamed.OrderMode
import unnamed.OrderPriceBanner
import unnamed.PaymentType
import unnamed.PaymentValidator
import unnamed.PermissionChecker
import unnamed.PermissionGroup
import unnamed.PermissionUtils
import unnamed.PhoneInputDialog
import unnamed.PinBitmapCache
import unnamed.PlaceSummary
import unnamed.MapPolygon
import unnamed.PreparingOrderAdapter2
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PriceFormatter
import unnamed.loadProfileMenu
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView
import unnamed.PromoTooltipCoroutine
import unnamed.QuoteBase
import unnamed.RateAppFragment
import unnamed.RecipientDialogFragment
import unnamed.PhoneDialogType
import unnamed.getDrawableId
import androidx.activity.result.ActivityResultLauncher
import unnamed.ResultListener
import unnamed.RouteMarkerTag
import unnamed.RouteMode
import unnamed.RouteSpacingDecoration
import unnamed.trackActivity
import unnamed.SeasonalDecorManager
import unnamed.SettingsSpec
import unnamed.SettingsTaskFactory
import unnamed.SpannableTextBuilder
import unnamed.TaggedDelegate
import unnamed.Tariff
import unnamed.TariffManager
import unnamed.TgfOrder
import unnamed.ThemeApplier
import unnamed.ThemeResolver
import unnamed.TripleViewBinding
import unnamed.TrueTime
import unnamed.ViewBuilderHolder
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.ZoneRestriction
import unnamed.PointAddressRequest

/**
 * Serves as the Moxy view of MainPresenter and as the map host. onCreate also registers it as the
 * drawer's listener, which is why onDrawerOpened and onDrawerClosed are overridden here.
 */
class MainActivity : BaseActivity(), MainView, MapActivityContract {

    /**
     * Assembled by hand in onCreate from views found one by one. Every later method reads it, so
     * calling any of them before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBottomsheetBinding
    /**
     * Collects the map's width and height, the sheet's bottom padding, the route mode, the sheet
     * fragment type and the route card height. Callers compare each value first and call update()
     * only on a real change, so a repeated value does not trigger a new padding pass.
     */
    lateinit var mainMapPaddingController: MapPaddingController

    /**
     * Each dialog holder here is built on first show and reused after that. onDestroy closes every
     * one that exists, so dialogs do not outlive the activity's window.
     */
    var rateAppDialog: RateAppFragment? = null

    var locationDialog: AppAlertDialog? = null

    var orderPriceHelper: OrderPriceBanner? = null

    var permissionDeniedHelper: LocationRequestDialog? = null

    var regionNotServedHelper: PhoneInputDialog? = null

    var secondaryDialog: AppAlertDialog? = null

    var confirmDialog: AppAlertDialog? = null

    /**
     * These services are taken from the app component at the top of onCreate, before the layout is
     * inflated. They must not be read earlier, because a lateinit read before assignment throws.
     */
    lateinit var paymentValidator: PaymentValidator

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var nearestCarsInteractor: NearestCarsTracker

    lateinit var etaInteractor: EtaInteractor

    lateinit var citySettingsInteractor: CitySettingsManager

    lateinit var appConfigurationInteractor: HolidayDecorationResolver

    lateinit var uiDecorationUtils: SeasonalDecorManager

    lateinit var markerUtils: PinBitmapCache

    lateinit var prefsHelper: TariffManager

    lateinit var appNotificationController: NotificationController

    lateinit var appNotificationViewProvider: AppNotificationViewProvider

    lateinit var timezoneProvider: CityTimeZoneProvider

    lateinit var sessionHelper: GpsLocationProvider

    lateinit var logger: Logger

    lateinit var appPrefs: AppSettings

    /**
     * Stays null until it is assigned outside this class's shown methods. Every use goes through
     * ?., so adding or removing markers, polygons and polylines is silently skipped while it is
     * null.
     */
    var mapController: MapObjectHandler? = null

    /**
     * Built in onCreate and placed at index 0 of the map container. Each activity lifecycle
     * callback forwards to the matching onMap* method, from create and start through save-state,
     * low-memory and destroy.
     */
    lateinit var mapView: AppMapView

    /**
     * Chosen in onCreate from the ordinal of the map view's map type. CarsMapController receives
     * it as its mover.
     */
    lateinit var carsMover: CarMarkerBase

    lateinit var carsController: CarsMapController

    /**
     * Its state is written in onSaveInstanceState before super runs and read back in onCreate only
     * when a saved bundle exists. showLocation feeds it each new fix.
     */
    lateinit var currentLocationMarker: LocationTracker

    /**
     * Moxy supplies this and keeps it across configuration changes. That is why onCreate guards
     * its one-time setup with presenter.isAttached.
     */
    @InjectPresenter lateinit var presenter: MainPresenter

    /**
     * The lists below hold only map objects this activity added itself, so they can be removed
     * later. Zone polygons carry their zone id as a String tag, and showItems matches on that tag.
     * The first route marker is found by a RouteMarkerTag index of 0.
     */
    var routeOverlay: MapOverlay? = null
    val routeMarkers: ArrayList<MapMarker> = ArrayList()
    val kistochkiMarkers: ArrayList<MapMarker> = ArrayList()
    val zoneMarkers: ArrayList<MapPolygon> = ArrayList()

    /**
     * Holds the main-thread scope that showNewPromoMessagePopup launches its tooltip coroutine in.
     */
    val coroutineScope: CoroutineScope = CoroutineScopes.mainScope()
    /**
     * The starting value of -1 makes the first back press always count as a first press, because
     * the current time minus -1 is far above the 2000 ms window.
     */
    var lastBackPressTime = -1L

    /**
     * Registered in a field initializer because Activity Result API launchers must be registered
     * before the activity reaches STARTED. showOrderStep and postZoneSelectionAt both launch it
     * with a PointAddressRequest.
     */
    val activityResultLauncher2: ActivityResultLauncher<Any?> =
        registerForActivityResult(ActivityContracts(4), CallbackDispatcher(this, 5))
    /**
     * The result is a map from each requested permission to whether it was granted. It goes
     * straight to onRequestPermissionsResult(Map).
     */
    val permissionsLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()) { onRequestPermissionsResult(it) }

    /**
     * The adapter is created once in onCreate. The decoration is kept here so
     * resetRouteDecorations and invalidateRouteDecorations can change its counts later.
     */
    var routeAdapter: PreparingOrderAdapter2? = null
    var routeItemDecoration: RouteSpacingDecoration? = null
    var routeSpacing = 0
    /** The promo tooltip, built once by PromoTooltipCoroutine and shown again from here. */
    var mapSettingsHelper: MapSettingsHelper? = null
    /**
     * The status bar's top inset and the navigation bar's bottom inset, kept by the insets handler
     * (WindowInsetsPaddingHandler kind 20); applyMapPaddings lifts the map logo by the bottom one.
     */
    var topInset = 0
    var bottomInset = 0
    /**
     * Runs on the main looper. scheduleMapUpdate posts message 0 to it carrying a Boolean, and the
     * callback built with kind 0 receives that message.
     */
    val delayedHandler: Handler = Handler(Looper.getMainLooper(), MainHandlerCallback(this, 0))

    var animator: ValueAnimator? = null
    var isHintPending = false
    var mapTypeHelper: TaggedDelegate? = null
    var appNotificationView: AppNotificationView? = null
    var profileMenuFragment: ProfileMenuFragment? = null
    var orderTypeAutoFragment: OrderTypeAutoFragment? = null
    /**
     * Starts false. It becomes true once the companion's showHelpHints has actually shown a hint,
     * and after that showHelpHints skips its 2.5 s delay.
     */
    var canShowHints = false
    /**
     * Created on first need by showHelpHints. It is tied to the thread that first calls that
     * method.
     */
    var hintHandler: Handler? = null
    /**
     * Holds the last pickup address spoken to accessibility services, so the same address is not
     * announced twice in a row.
     */
    var lastAddressText: String? = null
    var addressAccessibilityHelper: AccessibilityAnnouncer? = null
    var currentMapTypeHolder = 0
    var previousMapTypeHolder = 0
    var sheetView: ProgressedImageView? = null

    /**
     * Setup runs in a fixed order: theme and edge-to-edge window flags, then super.onCreate, then
     * injected services, the inflated layout and binding, the route list, the first sheet
     * fragment, the map, the car and location helpers, the presenter's one-time start, click
     * listeners, holiday decoration, and last the in-app notification view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that every view inflated afterwards uses
        // it.
        ThemeApplier.apply(this)
        // The window draws under the system bars. Each view that needs room for them gets padding
        // from its own doOnApplyInsets handler further down.
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        val appComponent = ComponentHolder.getAppComponent()
        paymentValidator = appComponent.paymentValidatorProvider.get() as PaymentValidator
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        nearestCarsInteractor = appComponent.nearestCarsInteractorProvider.get() as NearestCarsTracker
        etaInteractor = appComponent.etaInteractorProvider.get() as EtaInteractor
        citySettingsInteractor = appComponent.citySettingsInteractorProvider.get() as CitySettingsManager
        appConfigurationInteractor = appComponent.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        uiDecorationUtils = appComponent.seasonalDecorManagerProvider.get() as SeasonalDecorManager
        markerUtils = appComponent.markerUtilsProvider.get() as PinBitmapCache
        prefsHelper = appComponent.tariffsInteractorProvider.get() as TariffManager
        appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
        appComponent.createNotificationViewDependency()
        appNotificationViewProvider = appComponent.createOrderFactory()
        timezoneProvider = appComponent.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
        sessionHelper = appComponent.quadBinding1.get() as GpsLocationProvider
        logger = appComponent.loggerProvider.get() as Logger
        val featuresInteractor = appComponent.featureToggleStorageProvider.get()
        appPrefs = appComponent.appPrefsProvider.get() as AppSettings
        // Wrapped in runCatching so that a failure in either analytics call cannot stop the screen
        // from opening.
        runCatching {
            Analytics.firebaseAnalytics?.logEvent("main_screen_open", null)
            FirebaseCrashlytics.getInstance().log("main_screen_open")
        }

        // The first view that is missing from the layout aborts with its resource name.
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // The layout is inflated with no parent. setContentView later gives the root its layout
        // params, and each required child is then looked up and checked.
        val view = layoutInflater.inflate(R.layout.activity_main_bottomsheet, null, false)
        val stub = ViewFinder.findChildViewById(view, R.id.stub) as ViewStub?
            ?: throw missingView(view, R.id.stub)
        val decorGarland = ViewFinder.findChildViewById(view, R.id.decor_garland) as AdjustableImageView?
            ?: throw missingView(view, R.id.decor_garland)
        val profileMenuContainer = ViewFinder.findChildViewById(view, R.id.profile_menu_container) as FragmentContainerView?
            ?: throw missingView(view, R.id.profile_menu_container)
        val mapContainer = ViewFinder.findChildViewById(view, R.id.map_container) as MapContainer?
            ?: throw missingView(view, R.id.map_container)
        val activeOrdersShortcut = ViewFinder.findChildViewById(view, R.id.active_orders_shortcut) as ActiveOrdersShortcutView?
            ?: throw missingView(view, R.id.active_orders_shortcut)
        val addressMarker = ViewFinder.findChildViewById(view, R.id.address_marker) as AddressMarkerView?
            ?: throw missingView(view, R.id.address_marker)
        val actionFab = ViewFinder.findChildViewById(view, R.id.action_fab) as FloatingActionButton?
            ?: throw missingView(view, R.id.action_fab)
        val mapFab = ViewFinder.findChildViewById(view, R.id.map_fab) as FloatingActionButton?
            ?: throw missingView(view, R.id.map_fab)
        // This view is only checked for presence and is not kept in the binding.
        ViewFinder.findChildViewById(view, R.id.price_container) as ConstraintLayout?
            ?: throw missingView(view, R.id.price_container)
        val drawerLayout = ViewFinder.findChildViewById(view, R.id.orders_history_recycler_view) as DrawerLayout?
            ?: throw missingView(view, R.id.orders_history_recycler_view)
        val hintContainer = ViewFinder.findChildViewById(view, R.id.overlay) as FrameLayout?
            ?: throw missingView(view, R.id.overlay)
        val fragmentContainer = ViewFinder.findChildViewById(view, R.id.layout_promocode) as FragmentContainerView?
            ?: throw missingView(view, R.id.layout_promocode)
        val anchorView = ViewFinder.findChildViewById(view, R.id.view_et_codeword)
            ?: throw missingView(view, R.id.view_et_codeword)
        val promoButton = ViewFinder.findChildViewById(view, R.id.promo_button) as PromoButton?
            ?: throw missingView(view, R.id.promo_button)
        val viewRouteDecor = ViewFinder.findChildViewById(view, R.id.view_route_decor) as ImageView?
            ?: throw missingView(view, R.id.view_route_decor)
        val viewRouteParent = ViewFinder.findChildViewById(view, R.id.view_route_parent) as CardView?
            ?: throw missingView(view, R.id.view_route_parent)
        val viewRouteRecyclerView = ViewFinder.findChildViewById(view, R.id.view_route_recycler_view) as RecyclerView?
            ?: throw missingView(view, R.id.view_route_recycler_view)
        val viewToolbarBtnMenu = ViewFinder.findChildViewById(view, R.id.view_toolbar_btn_menu) as ImageView?
            ?: throw missingView(view, R.id.view_toolbar_btn_menu)
        // The status card's children are looked up inside this view rather than in the root, so
        // their ids only have to be unique within the card.
        val orderStatusView = ViewFinder.findChildViewById(view, R.id.confirm_button)
            ?: throw missingView(view, R.id.confirm_button)
        ViewFinder.findChildViewById(orderStatusView, R.id.main_image_view) as ImageView?
            ?: throw missingView(orderStatusView, R.id.main_image_view)
        val firstStatusText = ViewFinder.findChildViewById(orderStatusView, R.id.first_status_text) as FontableTextView?
            ?: throw missingView(orderStatusView, R.id.first_status_text)
        val secondStatusText = ViewFinder.findChildViewById(orderStatusView, R.id.second_status_text) as FontableTextView?
            ?: throw missingView(orderStatusView, R.id.second_status_text)
        // Later code reads the card itself as primary, and the two status texts through secondary
        // and tertiary.
        val orderStatusCard = TripleViewBinding(orderStatusView as CardView, firstStatusText, secondStatusText, 15)
        val root = view as FrameLayout
        binding = ActivityMainBottomsheetBinding(
            root, stub, decorGarland, profileMenuContainer,
            mapContainer, activeOrdersShortcut, addressMarker, actionFab,
            mapFab, drawerLayout, hintContainer, fragmentContainer, anchorView,
            promoButton, viewRouteDecor, viewRouteParent, viewRouteRecyclerView, viewToolbarBtnMenu,
            orderStatusCard
        )
        setContentView(root)

        binding.viewToolbarBtnMenu.setOnClickListener(MainClickListener(this, 2))
        // The icon is wrapped in a BadgedDrawable with a red badge and white accent, sized and
        // offset from dimens. If loading fails, the button gets no drawable, and showMenuBadge and
        // showMenuBadgeCount then do nothing because they act only on a BadgedDrawable.
        val menuDrawable = DrawableLoader.loadDrawable(this, R.drawable.ic_current_location)
        binding.viewToolbarBtnMenu.setImageDrawable(
            if (menuDrawable != null) {
                val badgeOffset = resources.getDimension(R.dimen.main_badge_offset).toInt()
                val badgeSize = resources.getDimension(R.dimen.main_badge_size).toInt()
                BadgedDrawable(
                    menuDrawable,
                    getColor(R.color.color_red),
                    getColor(R.color.color_white),
                    badgeSize,
                    badgeOffset,
                    badgeOffset
                )
            } else {
                null
            }
        )
        ViewUtils.doOnApplyInsets(binding.viewToolbarBtnMenu, WindowInsetsPaddingHandler(this, 20))
        // This is null when the container holds no ProfileMenuFragment. In that case both drawer
        // callbacks skip the menu work.
        profileMenuFragment = (binding.profileMenuContainer.getFragment<Fragment>() as? ProfileMenuFragment)

        val drawer = binding.drawerLayout
        drawer.addDrawerListener(this)

        // The four handler kinds, 1 to 4, are the route list's item callbacks. The adapter reads
        // the route from preparingOrderInteractor.
        routeAdapter = PreparingOrderAdapter2(
            this,
            preparingOrderInteractor,
            MainActivityClickHandler(this, 1),
            MainActivityClickHandler(this, 2),
            MainActivityClickHandler(this, 3),
            MainActivityClickHandler(this, 4)
        )

        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.viewRouteRecyclerView.layoutManager = GridLayoutManager(this, 2).apply {
                // Every route item takes one of the two columns.
                spanSizeLookup = GridLayoutManager.DefaultSpanSizeLookup()
            }
        } else {
            binding.viewRouteRecyclerView.layoutManager = MLinearLayoutManager(this)
        }
        binding.viewRouteRecyclerView.adapter = routeAdapter

        // Attached once. Later changes only edit its counts and invalidate the list.
        routeItemDecoration = RouteSpacingDecoration(this).also { binding.viewRouteRecyclerView.addItemDecoration(it) }
        ViewUtils.doOnApplyInsets(binding.viewRouteRecyclerView, ContextOperation(10))

        routeSpacing = resources.getDimension(R.dimen.order_spacing).toInt()

        // On recreation the FragmentManager restores the sheet fragments on its own, so adding the
        // pickup fragment again would put a second copy in the container.
        if (savedInstanceState == null) {
            showPickupFragment()
        }

        ThemeResolver.resolveTheme(this).applyTo(this)

        // Added at index 0 so it draws below every other child of the map container. The -1 values
        // are MATCH_PARENT for both sides.
        val mapView = AppMapView(
            this,
            MapViewOptions(
                CameraPositionState(),
                ThemeResolver.resolveThemeResId(this),
                getColor(R.color.main_background)
            )
        )
        this.mapView = mapView
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(-1, -1))
        mapView.setMapZoomCentered(true)
        mapView.onMapCreate(savedInstanceState)

        mapView.doOnMapReady(MainActivityClickHandler(this, 5))

        // When the map view already has a final size, that size is applied at once. Otherwise the
        // layout listener built with kind 0 receives it after the first layout pass.
        if (mapView.isLaidOut && !mapView.isLayoutRequested) {
            val height = mapView.height
            val width = mapView.width
            if (mainMapPaddingController.mapWidth != width || mainMapPaddingController.mapHeight != height) {
                mainMapPaddingController.mapWidth = width
                mainMapPaddingController.mapHeight = height
                mainMapPaddingController.update()
            }
            carsMover.setMapSize(mapView.height, mapView.width)
        } else {
            mapView.addOnLayoutChangeListener(MainMapLayoutListener(this, 0))
        }

        mainMapPaddingController = MapPaddingController(
            this,
            ResponseMapperFunction(
                1, this, MainActivity::class.java, "applyMapPaddings",
                "applyMapPaddings(Landroid/graphics/Rect;)V", 0, 6
            )
        )

        val mapType = mapView.mapType
        val container = binding.mapContainer
        // Ordinals 0 and 2 get a CarMarkerMover drawing into the map container. Ordinal 1 gets a
        // CarsMover. Any other ordinal aborts with NoWhenBranchMatchedException.
        carsMover = when (mapType.ordinal) {
            0 -> CarMarkerMover(container, logger)
            1 -> CarsMover(logger)
            2 -> CarMarkerMover(container, logger)
            else -> throw NoWhenBranchMatchedException()
        }

        carsController = CarsMapController(
            this, lifecycle, carsMover, true, nearestCarsInteractor, etaInteractor, markerUtils
        )

        // The tracker is given the activity lifecycle. It is restored only when there is saved
        // state, which pairs with the saveState call in onSaveInstanceState.
        val locationTracker = LocationTracker(this, EncoderFactory(16), lifecycle, true)
        currentLocationMarker = locationTracker
        if (savedInstanceState != null) {
            locationTracker.restoreState(savedInstanceState)
        }
        addressAccessibilityHelper = AccessibilityAnnouncer(this)

        val presenter = presenter
        val mainLifecycle = lifecycle
        val launchIntent = intent
        val restored = savedInstanceState != null
        // Adding the presenter as a lifecycle observer lets it follow this activity's lifecycle.
        // Everything below inside the isAttached block runs only for a presenter that has not been
        // attached yet.
        mainLifecycle.addObserver(presenter)
        // isAttached is set right away, so launch extras and the permission request are
        // handled once per presenter and not on each recreation.
        if (!presenter.isAttached) {
            presenter.isAttached = true
            // EXTRA_RUN_FROM_GEO opens the order sheet directly.
            // EXTRA_DONT_SHOW_ACTIVE_ORDERS_BOOL sets skipStartSync on the presenter.
            if (launchIntent?.getBooleanExtra("EXTRA_RUN_FROM_GEO", false) == true) {
                presenter.sendBottomSheetMessage(BottomSheetState.ORDER)
            }
            if (launchIntent?.getBooleanExtra("EXTRA_DONT_SHOW_ACTIVE_ORDERS_BOOL", false) == true) {
                presenter.skipStartSync = true
            }
            // Location permissions join the list only when PermissionChecker allows asking for
            // that group again. The list can end up empty. In that case the launcher returns an
            // empty map, and onRequestPermissionsResult returns at its first check.
            val permissions = ArrayList<String>()
            if (PermissionChecker.canRequest(PermissionGroup.LOCATION)) {
                permissions.add("android.permission.ACCESS_FINE_LOCATION")
                permissions.add("android.permission.ACCESS_COARSE_LOCATION")
            }
            // Notification permission is a runtime permission only from API 33. It is added when
            // it is not granted yet and PermissionChecker allows asking. A RuntimeException from
            // the check counts as not granted.
            if (Build.VERSION.SDK_INT >= 33) {
                val context = presenter.context
                val permission = "android.permission.POST_NOTIFICATIONS"
                if (permission != "android.permission.READ_EXTERNAL_STORAGE" &&
                    permission != "android.permission.WRITE_EXTERNAL_STORAGE" ||
                    Build.VERSION.SDK_INT < 33
                ) {
                    val granted = try {
                        // 0 is PackageManager.PERMISSION_GRANTED.
                        ContextCompat.checkSelfPermission(context, permission) == 0
                    } catch (e: RuntimeException) {
                        false
                    }
                    if (!granted && PermissionChecker.canRequest(PermissionGroup.POST_NOTIFICATIONS)) {
                        permissions.add("android.permission.POST_NOTIFICATIONS")
                    }
                }
            }
            // Goes through the presenter's viewState, which forwards to this activity's
            // showAddressList and launches the system permission request.
            presenter.viewState.showAddressList(permissions)
        }
        // Set on every creation, unlike the block above, so the presenter knows whether this start
        // restored saved state.
        presenter.isRestored = restored
        presenter.start()

        AppBarHelper(this, lifecycle, timezoneProvider, citySettingsInteractor, appPrefs)

        binding.mapFab.setOnClickListener(MainClickListener(this, 0))
        binding.promoButton.setOnClickListener(MainClickListener(this, 1))
        binding.addressMarker.callback = MainActivityAction(this, 11)
        binding.orderStatusCard.primary.setOnClickListener(MainClickListener(this, 3))
        binding.actionFab.setOnClickListener(MainClickListener(this, 4))
        // Same pattern as the map size: the route card height goes to the padding controller now
        // if the card is laid out, or later through the layout listener built with kind 1.
        if (binding.viewRouteParent.isLaidOut && !binding.viewRouteParent.isLayoutRequested) {
            mainMapPaddingController.setRouteCardHeight(binding.viewRouteParent.height)
        } else {
            binding.viewRouteParent.addOnLayoutChangeListener(MainMapLayoutListener(this, 1))
        }
        // A 500 dp elevation lifts the help-hint overlay above the map, the FABs and the sheet.
        binding.hintContainer.elevation = DensityUtils.dpToPx(500.0f).toFloat()
        // Holiday art depends on the decoration mode. The 9 May image is used only for the CLASSIC
        // flavor and is found by resource name, with any failure ignored so the route card stays
        // plain. New Year adds a pattern behind the route list and a garland for four flavors.
        if (appConfigurationInteractor.getDecoration() != HolidayMode.NO) {
            if (appConfigurationInteractor.getDecoration() == HolidayMode._9_MAY && AppConfig.flavor == AppFlavor.CLASSIC) {
                try {
                    val decorId = resources.getIdentifier("decor_9may_route_img", "drawable", packageName)
                    binding.viewRouteDecor.visibility = View.VISIBLE
                    binding.viewRouteDecor.setImageResource(decorId)
                } catch (e: Throwable) {
                }
            } else if (appConfigurationInteractor.getDecoration() == HolidayMode.NEW_YEAR) {
                val bgResId = uiDecorationUtils.findBackPattern(this)
                if (bgResId != null) {
                    binding.viewRouteRecyclerView.setBackgroundResource(bgResId)
                }
                val decor = uiDecorationUtils
                val nyResId = if (decor.season == HolidayMode.NEW_YEAR &&
                    arrayOf(
                        AppFlavor.CYDERA, AppFlavor.CLASSIC,
                        AppFlavor.AUCTION, AppFlavor.EXPRESS
                    ).contains(AppConfig.flavor)
                ) {
                    getDrawableId("decor_ny_garland")
                } else {
                    null
                }
                if (nyResId != null) {
                    binding.decorGarland.setImageResource(nyResId)
                    binding.decorGarland.visibility = View.VISIBLE
                }
            }
        }

        binding.activeOrdersShortcut.onOrderClickListener = MainActivityClickHandler(this, 0)

        // The notification view is attached to this activity and registered with the controller,
        // which can then post in-app notifications into it.
        val notificationView = AppNotificationViews.attach(this)
        appNotificationView = notificationView
        notificationView.setAppNotificationViewProvider(appNotificationViewProvider)
        appNotificationView?.setAppNotificationListener(SettingsTaskFactory(this, 1))
        appNotificationView?.let { appNotificationController.addContainer(it, this) }
    }

    /**
     * mapView is destroyed after super.onDestroy. Each dialog that was ever created is then closed
     * so none stays attached to a destroyed window.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onMapDestroy()
        rateAppDialog?.let { it.dialog.close() }
        locationDialog?.close()
        orderPriceHelper?.let { (it.dialog as AppAlertDialog).close() }
        permissionDeniedHelper?.let { (it.dialog as AppAlertDialog).close() }
        regionNotServedHelper?.dismiss()
        secondaryDialog?.close()
        confirmDialog?.close()
    }

    /**
     * Tells the menu fragment it closed and hides the keyboard, in case a field in the menu left
     * it open.
     */
    override fun onDrawerClosed(drawerView: View) {
        profileMenuFragment?.onMenuClosed()
        AndroidUtils.hideKeyboard(this)
    }

    /**
     * When the menu has a presenter, it reloads the menu in a coroutine in the presenter's scope
     * and refreshes. The badges are then set from the current counter state without waiting for
     * that load: the orders badge from ordersCount and the help badge from addressesCount. The
     * fragment is told the menu opened either way.
     */
    override fun onDrawerOpened(drawerView: View) {
        profileMenuFragment?.let { fragment ->
            if (fragment.presenter != null) {
                val presenter = fragment.presenter
                CoroutineLauncher.launch(presenter.presenterScope, null, null, { loadProfileMenu(presenter) }, 3)
                presenter.refresh()
                val counters = presenter.badgeCounterHelper.state.value
                presenter.viewState.setOrdersBadge(counters.ordersCount)
                presenter.viewState.setHelpBadge(counters.addressesCount)
            }
            fragment.onMenuOpened()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onMapLowMemory()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val presenter = presenter
        if (intent.getBooleanExtra("EXTRA_SHOW_ORDER_BOOL", false)) {
            presenter.sendBottomSheetMessage(BottomSheetState.ORDER)
        }
    }

    override fun onPause() {
        super.onPause()
        mapView.onMapPause()
    }

    /**
     * After the map resumes, the promo button and map FAB are set from whether a visible
     * ContentListener fragment is in the sheet. The current pickup address is then announced
     * again, if it changed.
     */
    override fun onResume() {
        super.onResume()
        mapView.onMapResume()

        val contentFragment = supportFragmentManager.fragments.firstOrNull {
            it is ContentListener
        }

        if (contentFragment != null && !contentFragment.isHidden) {
            updatePromoButton(true)
        } else {
            updatePromoButton(false)
        }

        announceAddressForAccessibility()
    }

    /**
     * The location tracker's state is written first and the map's last, both into the same bundle
     * the system saves.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        currentLocationMarker.saveState(bundle)
        super.onSaveInstanceState(bundle)
        mapView.onMapSaveInstanceState(bundle)
    }

    override fun onStart() {
        super.onStart()
        mapView.onMapStart()
    }

    /**
     * Closing the drawer on stop means the screen comes back with the menu shut.
     */
    override fun onStop() {
        super.onStop()
        mapView.onMapStop()
        closeDrawer()
    }

    /**
     * Back is handled in a fixed order: an open drawer closes, a visible order-type fragment
     * returns the sheet to TYPES_AUTO, and a visible help hint is removed. Otherwise two presses
     * are needed to exit. For example, a press at 10000 ms after a press at 11500 ms is only 1500
     * ms apart and finishes; a press 2500 ms after the last one shows the toast again and restarts
     * the window.
     */
    override fun onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer()
            return
        }

        val contentFragment = supportFragmentManager.fragments.firstOrNull {
            it is ContentListener
        }

        if (contentFragment != null && !contentFragment.isHidden) {
            presenter.sendBottomSheetMessage(BottomSheetState.TYPES_AUTO)
            return
        }

        val helpFragment = supportFragmentManager.fragments.firstOrNull {
            it is HelpHintFragment
        }

        if (helpFragment != null && !helpFragment.isHidden) {
            hideHelpHint()
            return
        }

        // A second back press within two seconds closes the screen.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(this, getString(R.string.ok_to_exit), Toast.LENGTH_SHORT).show()
            return
        }

        finish()
    }

    /**
     * Request 1006 with RESULT_CANCELED puts off the next location request by one day, now plus
     * 86,400,000 ms. Request 3126 carries a city id from SelectCityActivity, and -1 means none.
     * Request 3128 carries a zone from FindCityActivity. Every result, handled or not, is then
     * passed to every fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = presenter
        if (requestCode != 1006) {
            if (requestCode != 3126) {
                if (requestCode == 3128) {
                    val zone = data?.getParcelableExtra<PlaceSummary>("EXTRA_SELECTED_DB_ZONE")
                    if (zone != null) {
                        presenter.viewState.showOrderStep(null, 0, zone)
                    }
                }
            } else {
                val cityId = data?.getIntExtra("EXTRA_SELECTED_CITY_ID_INT", -1) ?: -1
                if (cityId != -1) {
                    // The camera moves to the city's centre at zoom 17 and the presenter is told
                    // the point changed. A city id the regions interactor does not know is
                    // ignored.
                    val region = presenter.regionsInteractor.findServiceById(cityId)
                    if (region != null) {
                        val center = region.centerLocation
                        presenter.viewState.showVariantPriceWithValue(center, 17.0f, true)
                        presenter.onPointChanged(center)
                    }
                }
            }
        } else if (resultCode == 0) {
            // The location request is put off for a day.
            val deferUntil = TimeUnit.DAYS.toMillis(1L) + System.currentTimeMillis()
            val deferral = DefaultPreferences.locationPermissionLastAsk
            (deferral.owner as DefaultPreferences).putLong(deferral.key as String, deferUntil)
        }
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only fragments that are visible and implement ResultListener get the result. Hidden sheet
     * fragments do not.
     */
    override fun onFragmentResult(bundle: Bundle?, tag: String, success: Boolean) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment.isVisible) {
                (fragment as? ResultListener)?.onFragmentResult(bundle, tag, success)
            }
        }
    }

    /**
     * Only the two location permissions matter here; a map without either key, such as the result
     * for an empty request, returns at once. One grant is enough: fine denied with coarse granted
     * starts location updates and clears the stored deferral. Denying both logs the denial, shows
     * the explanation dialog at most once as tracked by a saved flag, and puts off the next
     * request by one day.
     */
    override fun onRequestPermissionsResult(permissions: Map<String, Boolean>) {
        val presenter = presenter
        val fineLocation = permissions["android.permission.ACCESS_FINE_LOCATION"]
        val coarseLocation = permissions["android.permission.ACCESS_COARSE_LOCATION"]
        if (fineLocation == null && coarseLocation == null) {
            return
        }
        if (fineLocation == java.lang.Boolean.TRUE ||
            coarseLocation == java.lang.Boolean.TRUE
        ) {
            AppLogger.log("MainPresenter", "on_location_access_granted")
            presenter.requestLocationUpdates(true)
            val deferral = DefaultPreferences.locationPermissionLastAsk
            (deferral.owner as DefaultPreferences).remove(deferral.key as String)
        } else {
            AppLogger.log("MainPresenter", "on_location_access_denied")
            if (!presenter.appPrefs.locationDeniedDialogShown) {
                presenter.viewState.showLocationPermissionDialog()
                presenter.appPrefs.locationDeniedDialogShown = true
            }
            val deferUntil = TimeUnit.DAYS.toMillis(1L) + System.currentTimeMillis()
            val deferral = DefaultPreferences.locationPermissionLastAsk
            (deferral.owner as DefaultPreferences).putLong(deferral.key as String, deferUntil)
        }
    }

    /**
     * Despite its name, this starts the system permission request for the given permissions, whose
     * answer comes back through permissionsLauncher.
     */
    override fun showAddressList(permissions: List<String>) {
        permissionsLauncher.launch(permissions.toTypedArray())
    }

    override fun showNeedSelectFirstPointError() = Toast.makeText(this, R.string.smth_goes_wrong, Toast.LENGTH_SHORT).show()

    /**
     * Until the first hint has been shown, each call clears any pending message 0 and posts a new
     * one 2.5 s later, so a burst of calls leads to one delayed attempt. The callback built with
     * kind 1 receives that message. Once a hint has been shown, the companion's showHelpHints runs
     * right away.
     */
    override fun showHelpHints() {
        if (!canShowHints) {
            if (hintHandler == null) {
                hintHandler = Handler(MainHandlerCallback(this, 1))
            }
            hintHandler?.removeMessages(0)
            hintHandler?.sendEmptyMessageDelayed(0, 2500L)
        } else {
            showHelpHints(this)
        }
    }

    override fun showRouteSet(tariff: Tariff, optionIds: Set<Int>) {
        showRequiredOptionsDialog(this, tariff, optionIds)
    }

    /**
     * The AUCTION flavor picks a zone through FindCityActivity with code 3128. Other flavors pick
     * a city through SelectCityActivity with code 3126. onActivityResult handles both codes.
     */
    override fun openCitySelection() {
        if (AppConfig.flavor == AppFlavor.AUCTION) {
            startActivityForResult(Intent(this, FindCityActivity::class.java), 3128)
        } else {
            startActivityForResult(Intent(this, SelectCityActivity::class.java), 3126)
        }
    }

    override fun openRouteEditor() = startActivity(Intent(this, RouteEditorActivity::class.java))

    /**
     * Syncs the map with the given zones. An existing polygon is kept when its String tag equals a
     * zone id, and every other polygon is removed from the map. Each zone without a kept polygon
     * gets a new one, but only when its boundary has at least 3 points. For example, polygons
     * tagged A and B with zones B and C leave A removed, B kept and C added, so the list becomes B
     * then C.
     */
    override fun showItems(zones: List<ZoneRestriction>) {
        val markers = ArrayList<MapPolygon>()
        for (marker in zoneMarkers) {
            if (marker.tag is String) {
                if (zones.any { it.zoneId == marker.tag }) {
                    markers.add(marker)
                    continue
                }
            }
            mapController?.removePolygon(marker)
        }

        val strokeColor = getColor(R.color.map_restricted_underway_edge_color)
        val fillColor = getColor(R.color.map_restricted_underway_color)

        for (zone in zones) {
            if (markers.isNotEmpty()) {
                if (markers.any { it.tag == zone.zoneId }) {
                    continue
                }
            }

            val polygon = if (zone.boundary.size >= 3) {
                mapController?.addPolygon(
                    MapPolygonOptions(zone.boundary, emptyList(), strokeColor, fillColor, DensityUtils.dpToPx(1.0f).toFloat(), 0)
                )
            } else {
                null
            }
            if (polygon != null) {
                polygon.tag = zone.zoneId
                markers.add(polygon)
            }
        }

        zoneMarkers.clear()
        zoneMarkers.addAll(markers)
    }

    override fun showStartAddressMarkerView() {
        binding.addressMarker.visibility = View.GONE
    }

    override fun showStartAddressMarker() {
        binding.addressMarker.visibility = View.VISIBLE
    }

    override fun setMapVisible(show: Boolean) {
        if (show) {
            binding.addressMarker.show()
        } else {
            binding.addressMarker.hide()
        }
    }

    /**
     * The map's bottom padding changes only on a new value. The status card is pushed above the
     * sheet only for a positive padding: 300 px padding and a 16 px default_padding_1 give a 316
     * px bottom margin. Zero or less leaves the margin as it was.
     */
    fun setBottomPadding(padding: Int) {
        if (mainMapPaddingController.bottomPadding != padding) {
            mainMapPaddingController.bottomPadding = padding
            mainMapPaddingController.update()
        }
        if (padding > 0) {
            val params = binding.orderStatusCard.primary.layoutParams as? ViewGroup.MarginLayoutParams
            params?.bottomMargin = padding + resources.getDimension(R.dimen.default_padding_1).toInt()
            binding.orderStatusCard.primary.layoutParams = params
        }
    }

    /**
     * Either field changing leads to a single update() that uses both new values.
     */
    override fun showRouteResult(mode: RouteMode, fragment: BottomSheetState) {
        val controller = mainMapPaddingController
        if (controller.mode != mode || controller.fragmentType != fragment) {
            controller.mode = mode
            controller.fragmentType = fragment
            controller.update()
        }
    }

    /**
     * Item decorations are drawn during the list's draw pass, so the list is invalidated to redraw
     * with the new counts without rebinding any item.
     */
    override fun resetRouteDecorations() {
        routeItemDecoration?.let {
            it.editableCount = 0
            it.activeCount = 0
        }
        binding.viewRouteRecyclerView.invalidate()
    }

    override fun invalidateRouteDecorations(activeCount: Int, editableCount: Int) {
        routeItemDecoration?.let {
            it.editableCount = editableCount
            it.activeCount = activeCount
        }
        binding.viewRouteRecyclerView.invalidate()
    }

    /**
     * Rebinds only the first route row; the other rows stay as they are.
     */
    override fun showDeterminatingLocationProgress() {
        routeAdapter?.notifyItemChanged(0)
    }

    override fun showCityMessage(text: String) {
        binding.promoButton.set(text)
    }

    override fun showNewPromoAvailableNotice() {
        binding.promoButton.setBadgeVisible(true)
    }

    override fun showNewPromoAvailable() {
        binding.promoButton.setBadgeVisible(false)
    }

    /**
     * A true argument hides the map FAB and a false one shows it. Any running promo animation is
     * cancelled first. While resumed, the promo button fades in or out over 250 ms, and only when
     * its visibility actually has to change; the fade-out hands its end to the listener built with
     * kind 0. When not resumed, visibility is set directly with no animation, since none would be
     * seen.
     */
    fun updatePromoButton(isAnimated: Boolean) {
        val isLifecycleActive = lifecycle.currentState == Lifecycle.State.RESUMED
        binding.promoButton.animation?.cancel()

        if (isAnimated) {
            binding.mapFab.hide()
        } else {
            binding.mapFab.show()
        }

        if (isLifecycleActive) {
            if (paymentValidator.isAvailable(PaymentType.PROMOCODE, ActiveServiceTracker.currentServiceId, false)) {
                if (binding.promoButton.visibility != View.VISIBLE) {
                    binding.promoButton.visibility = View.VISIBLE
                    binding.promoButton.alpha = 1.0f
                    val anim = AlphaAnimation(0.0f, 1.0f)
                    anim.duration = 250L
                    binding.promoButton.startAnimation(anim)
                }
            } else if (binding.promoButton.visibility != View.GONE) {
                val anim = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 250L
                anim.setAnimationListener(AnimationEndListener(this, 0))
                binding.promoButton.startAnimation(anim)
            }
        } else if (paymentValidator.isAvailable(PaymentType.PROMOCODE, ActiveServiceTracker.currentServiceId, false)) {
            binding.promoButton.visibility = View.VISIBLE
            binding.promoButton.alpha = 1.0f
        } else {
            binding.promoButton.visibility = View.GONE
        }
    }

    /**
     * The previous route line is removed first, so a route with fewer than two points leaves no
     * line at all. The line is 3 dp wide, drawn in the corporate blue at z-index 120, and added
     * once the map is ready under the key drawRoute.
     */
    override fun drawRoute(points: List<GeoPoint2>) {
        val projectedPath: List<GeoPoint2> = points
        removeRouteOverlay()
        if (projectedPath.size > 1) {
            val lineStyle = MapPolylineOptions(
                projectedPath,
                (if ("ruStore" == "huaweiAppGallery") DensityUtils.dpToPxOf(1.5f) else DensityUtils.dpToPxOf(3.0f)).toFloat(),
                getColor(R.color.CorporateBlueFont),
                zIndex = 120
            )
            mapView.runWhenReady("drawRoute", MultiLambda(9, this, lineStyle))
        }
    }

    /**
     * Despite its name, this only removes the route markers from the map and empties the list.
     * showRouteMarkersOnMap calls it before drawing them again.
     */
    override fun showRouteMarkers() {
        for (marker in routeMarkers) {
            mapController?.removeMarker(marker)
        }
        routeMarkers.clear()
    }

    /**
     * Removes the kistochki markers from the map and empties their list. showRouteList calls it
     * before drawing new ones.
     */
    override fun showMapKistochkiLocs() {
        for (marker in kistochkiMarkers) {
            mapController?.removeMarker(marker)
        }
        kistochkiMarkers.clear()
    }

    /**
     * Removes the current route line from the map, if there is one.
     */
    override fun removeRouteOverlay() {
        val overlay = routeOverlay ?: return
        mapController?.removePolyline(overlay)
    }

    /**
     * Old markers are cleared right away. New ones are drawn only when the map is ready, by the
     * handler built with kind 6.
     */
    override fun showRouteMarkersOnMap() {
        showRouteMarkers()
        mapView.runWhenReady("drawRouteMarkers", MainActivityClickHandler(this, 6))
    }

    override fun zoomToAddresses() {
        mapView.runWhenReady("zoomOnAddresses", MainActivityClickHandler(this, 7))
    }

    override fun showRouteList(locs: List<*>) {
        showMapKistochkiLocs()
        mapView.runWhenReady("drawKistochkiLocs", MultiLambda(11, locs, this))
    }

    /**
     * The transition is started before the visibility change so the card fades and slides out.
     * INVISIBLE keeps the card's space in the layout, so nothing around it jumps.
     */
    override fun showVariantPrice() {
        if (binding.orderStatusCard.primary.visibility == View.VISIBLE) {
            val transitionSet = TransitionSet()
            val fade = Fade()
            fade.addTarget(R.id.confirm_button)
            transitionSet.addTransition(fade)
            val slide = Slide()
            slide.addTarget(R.id.confirm_button)
            transitionSet.addTransition(slide)
            TransitionManager.beginDelayedTransition(binding.orderStatusCard.primary, transitionSet)
            binding.orderStatusCard.primary.visibility = View.INVISIBLE
        }
    }

    override fun openLink(link: String) {
        LinkUtils.openCustomTab(this, link)
    }

    /**
     * The route list is refreshed on every call. Speaking goes ahead only when accessibility is
     * on, the screen is resumed, the presenter exists and is choosing the start point, there is a
     * pickup, and its formatted address differs from the last one spoken. If the message cannot be
     * built it ends up empty and nothing is sent. Send failures are ignored.
     */
    override fun announceAddressForAccessibility() {
        routeAdapter?.notifyDataSetChanged()

        val helper = addressAccessibilityHelper
        if (helper == null || !helper.isEnabled() ||
            lifecycle.currentState != Lifecycle.State.RESUMED ||
            !::presenter.isInitialized || presenter.screenMode != RouteMode.CHOISE_START_POINT
        ) {
            return
        }
        val pickup = PreparingOrderInteractorImpl.bookingState.pickup ?: return
        val addressText = pickup.formatAddress()
        if (addressText == lastAddressText) return
        lastAddressText = addressText

        val accessibilityHelper = addressAccessibilityHelper
        if (accessibilityHelper != null) {
            val formatArgs = arrayOf(addressText)
            if (accessibilityHelper.isEnabled()) {
                val message = try {
                    (accessibilityHelper.context as Context).getString(R.string.map_selected_addr, *formatArgs)
                } catch (e: Exception) {
                    formatArgs.joinToString(". ")
                    ""
                }
                if (message.isNotEmpty()) {
                    try {
                        val event = AccessibilityEvent.obtain()
                        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        event.text.add(message)
                        (accessibilityHelper.accessibilityManager as AccessibilityManager?)?.sendAccessibilityEvent(event)
                    } catch (e: Exception) {}
                }
            }
        }
    }

    fun showOrderOptions() = OrderOptionsFragment().show(supportFragmentManager, "TAG_FRAGMENT_OPTIONS")

    fun isDrawerOpen(): Boolean {
        // 8388611 is Gravity.START, the side the profile drawer opens from.
        return binding.drawerLayout.isDrawerOpen(8388611)
    }

    fun closeDrawer() {
        // closeDrawer throws IllegalArgumentException when no drawer view has that gravity.
        binding.drawerLayout.closeDrawer(8388611)
    }

    /**
     * Runs before any child view sees the event, and super is always called, so the map still gets
     * every touch. With one pointer on a visible address marker that has a callback, an ACTION_UP
     * within 250 ms of the marker's last touch and inside its on-screen bounds calls the callback.
     * ACTION_CANCEL clears the marker's touch state. touchedRecently and lastTouchTime are written
     * outside this method.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        binding.addressMarker.let {
            if (it.callback != null && it.visibility == View.VISIBLE && event != null && event.pointerCount <= 1) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP -> {
                        if (it.touchedRecently) {
                            it.touchedRecently = false
                            // A short tap inside the marker counts as a click on it.
                            if (System.currentTimeMillis() - it.lastTouchTime < 250L) {
                                val rect = Rect()
                                val location = IntArray(2)
                                it.getLocationOnScreen(location)
                                rect.set(
                                    location[0], location[1],
                                    location[0] + it.width, location[1] + it.height
                                )
                                if (rect.contains(event.x.toInt(), event.y.toInt())) {
                                    it.callback?.invoke()
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        it.touchedRecently = false
                        it.lastTouchTime = -1L
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun showOrderStep(address: AddressEntity?, type: Int, zone: PlaceSummary?) {
        activityResultLauncher2.launch(PointAddressRequest(address, type))
    }

    override fun postZoneSelectionAt(type: Int, address: AddressEntity?) {
        activityResultLauncher2.launch(PointAddressRequest(address, type))
    }

    /**
     * Built once and then reopened. AUCTION shows a fixed title and message with allow and back
     * buttons. Other flavors show a city-not-served message with the current city's name, or an
     * empty name when there is no city. Each variant has its own action and dismiss handler kinds.
     */
    override fun showLocationPermissionDialog() {
        if (locationDialog == null) {
            val dialog: AppAlertDialog
            if (AppConfig.flavor == AppFlavor.AUCTION) {
                val baseDialog = AppAlertDialog(this)
                val builder = DialogBuilder(baseDialog, 4)
                builder.setTitle(R.string.main_dialog_title)
                builder.setMessage(R.string.main_dialog_message)
                builder.setPositiveButton(R.string.action_allow, MainActivityAction(this, 5))
                builder.setNegativeButton(R.string.action_back, MainActivityAction(this, 6))
                baseDialog.onDismiss = MainActivityClickHandler(this, 8)
                dialog = builder.build()
            } else {
                val baseDialog = AppAlertDialog(this)
                val builder = DialogBuilder(baseDialog, 4)
                val cityName = citySettingsInteractor.getCurrentCity()?.name ?: ""
                baseDialog.message = getString(R.string.city_not_served, cityName)
                builder.setPositiveButton(R.string.action_delete, MainActivityAction(this, 7))
                builder.setNegativeButton(R.string.action_back, MainActivityAction(this, 9))
                baseDialog.onDismiss = MainActivityClickHandler(this, 9)
                dialog = builder.build()
            }
            locationDialog = dialog
        }
        locationDialog?.open()
    }

    override fun dismissLocationDialog() {
        locationDialog?.close()
    }

    /**
     * Built once with an update action and a cancel button that has no handler, then reopened on
     * each call.
     */
    override fun showConfirmDialog() {
        if (confirmDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setTitle(R.string.payment_error_8)
            builder.setMessage(R.string.payment_error_6)
            builder.setPositiveButton(R.string.action_update, MainActivityAction(this, 8))
            builder.setNegativeButton(R.string.action_cancel_dialog, null)
            confirmDialog = builder.build()
        }
        confirmDialog?.open()
    }

    override fun showSecondaryDialog() {
        if (secondaryDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setTitle(R.string.payment_error_5)
            builder.setMessage(R.string.payment_error_4)
            builder.setPositiveButton(R.string.action_quit, MainActivityAction(this, 0))
            builder.setNegativeButton(R.string.action_cancel_dialog, null)
            secondaryDialog = builder.build()
        }
        secondaryDialog?.open()
    }

    /**
     * Both timestamps are written just before the dialog opens. The after-order timestamp is
     * written only when afterOrder is true, so the two prompt kinds can be spaced apart
     * separately.
     */
    override fun showRateAppDialog(afterOrder: Boolean) {
        if (rateAppDialog == null) {
            rateAppDialog = RateAppFragment(this)
        }
        val dialog = rateAppDialog
        if (dialog != null) {
            if (afterOrder) {
                DefaultPreferences.instance.putLong("RATE_APP_DIALOG_LAST_SHOW_AFTER_ORDER_TIMESTAMP", System.currentTimeMillis())
            }
            DefaultPreferences.instance.putLong("RATE_THE_APP_DIALOG_LAST_SHOW_TIMESTAMP", System.currentTimeMillis())
            dialog.dialog.open()
        }
    }

    /**
     * This shares regionNotServedHelper with showRegionNotServedError. Whichever method creates it
     * first sets its callback, and the other reuses it. The camera target is null while the map
     * controller is not set.
     */
    override fun showBecomeFranchiseeDialog() {
        if (regionNotServedHelper == null) {
            regionNotServedHelper = PhoneInputDialog(this, this, {})
        }
        regionNotServedHelper?.showError(PhoneDialogType.BECOME_FRANCH, mapController?.let { it.getCameraPosition().target })
    }

    /**
     * When the location permissions are held, the region-not-served form is shown at the camera
     * target. Otherwise the location-request dialog opens instead, since the region cannot be
     * judged without a location.
     */
    override fun showRegionNotServedError() {
        val extraPermissions = arrayOf<String>()
        if (PermissionUtils.hasPermissions(
                this,
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                *extraPermissions
            )
        ) {
            if (regionNotServedHelper == null) {
                regionNotServedHelper = PhoneInputDialog(this, this, MainActivityAction(this, 2))
            }
            regionNotServedHelper?.showError(PhoneDialogType.REGION_NOT_SERVED, mapController?.let { it.getCameraPosition().target })
        } else {
            if (permissionDeniedHelper == null) {
                permissionDeniedHelper = LocationRequestDialog(this, MainActivityAction(this, 3))
            }
            permissionDeniedHelper?.let { (it.dialog as AppAlertDialog).open() }
        }
    }

    override fun dismissRegionDialogs() {
        regionNotServedHelper?.dismiss()
        permissionDeniedHelper?.let { (it.dialog as AppAlertDialog).close() }
    }

    /**
     * Reloads the first MainOrderFragment found; nothing happens when the sheet holds none.
     */
    override fun recalculateOrder() {
        val orderFragment = supportFragmentManager.fragments.firstOrNull {
            it is MainOrderFragment
        } as? MainOrderFragment
        if (orderFragment != null) {
            orderFragment.presenter.loadData(false, true)
        }
    }

    override fun showVariantSelection(location: GeoPoint2) {
        val pickupFragment = supportFragmentManager.fragments.firstOrNull {
            it is MainPickupFragment
        } as? MainPickupFragment
        if (pickupFragment != null) {
            pickupFragment.presenter.updateLocation(location, false)
        }
    }

    /**
     * The card fades and slides in when hidden, or animates its bounds when already shown, so a
     * text change resizes smoothly. An order within an hour shows minutes: 40 minutes ahead gives
     * 2,400,000 ms, which is 40 minutes, and two hours ahead shows the clock time as HH:mm. A
     * scheduled order puts a header in tertiary and a sentence in secondary with the price bold
     * and in the accent colour. Otherwise tertiary shows the price and secondary the time.
     */
    override fun showScheduledTimeFlag(price: QuoteBase, orderDate: Calendar, isScheduled: Boolean) {
        if (binding.orderStatusCard.primary.visibility != View.VISIBLE) {
            val transitionSet = TransitionSet()
            val fade = Fade()
            fade.addTarget(R.id.confirm_button)
            transitionSet.addTransition(fade)
            val slide = Slide()
            slide.addTarget(R.id.confirm_button)
            transitionSet.addTransition(slide)
            TransitionManager.beginDelayedTransition(binding.orderStatusCard.primary, transitionSet)
            binding.orderStatusCard.primary.visibility = View.VISIBLE
        } else {
            val transitionSet = TransitionSet()
            val bounds = ChangeBounds()
            bounds.addTarget(R.id.confirm_button)
            transitionSet.addTransition(bounds)
            TransitionManager.beginDelayedTransition(binding.orderStatusCard.primary, transitionSet)
        }

        val oneHour = TimeUnit.HOURS.toMillis(1L)
        val diff = orderDate.timeInMillis - TrueTime.currentTimeMillis()
        val priceText = PriceFormatter(this, price.amountScale).format()
        val etaText = if (diff <= oneHour) {
            DurationFormatter.formatDurationShort(this, diff.toInt() / 60000)
        } else {
            AndroidUtils.format(DateFormatter("HH:mm"), orderDate)
        }

        if (isScheduled) {
            binding.orderStatusCard.tertiary.setTextColor(getColor(R.color.text_main))
            binding.orderStatusCard.tertiary.setText(R.string.order_details_scheduled_order_header)
            val statusText = if (diff <= oneHour) {
                getString(R.string.order_status_price_will_be_soon, priceText, etaText)
            } else {
                getString(R.string.order_status_price_scheduled, priceText, etaText)
            }
            val accessible = SpannableTextBuilder(binding.orderStatusCard.secondary)
            val priceArray = arrayOf(priceText)
            // Style 1 is Typeface.BOLD.
            val boldSpan = StyleSpan(1)
            accessible.addSpan(HighlightSpan(priceArray, boldSpan, false))
            val color = getColor(R.color.tariffAccentColor)
            val colorSpan = ForegroundColorSpan(color)
            accessible.addSpan(HighlightSpan(arrayOf(priceText), colorSpan, false))
            accessible.applyText(statusText)
        } else {
            binding.orderStatusCard.tertiary.setTextColor(getColor(R.color.tariffAccentColor))
            binding.orderStatusCard.tertiary.setText(priceText)
            binding.orderStatusCard.secondary.text = etaText
        }
    }

    /**
     * Updates the ETA on the address marker and redraws the first route marker's icon with the
     * minutes. Without that marker or a map controller, only the address marker changes.
     */
    override fun setTimeOfArrival(minutes: Int) {
        binding.addressMarker.set_time_of_arrival(minutes)
        val marker = routeMarkers.firstOrNull {
            (it.tag as? RouteMarkerTag)?.index == 0
        }
        if (marker != null) {
            mapController?.let {
                it.updateMarker(marker, icon = markerUtils.createDurationBitmap(this, minutes))
            }
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0

        /**
         * The tag check stops a second copy from stacking. showNow commits at once, so an
         * immediate repeat call already finds the tag.
         */
        @JvmStatic
        fun showRequiredOptionsDialog(activity: MainActivity, tariff: Tariff, requiredOptionIds: Set<Int>) {
            if (activity.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS") == null) {
                SettingsSpec.newTariffRequiredOptionsFragment(
                    OptionsEditMode.ORDER, tariff, requiredOptionIds, null
                ).showNow(activity.supportFragmentManager, "TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS")
            }
        }

        // Shows the first help hint that has not been shown yet.
        @JvmStatic
        fun showHelpHints(activity: MainActivity) {
            // Nothing is marked as shown when this returns early, so a later call can still show
            // the hint.
            if (activity.lifecycle.currentState != Lifecycle.State.RESUMED ||
                !activity.hasWindowFocus() || activity.isDrawerOpen()
            ) {
                return
            }
            val pickupFragment = activity.supportFragmentManager.fragments.firstOrNull {
                it is MainPickupFragment
            } as? MainPickupFragment
            val view = activity.binding.viewRouteParent
            var hintData: HintData? = null

            // Hints are shown in a fixed order: destination address, vehicle types, favorite
            // addresses, profile menu. All of them apply only to the CYDERA flavor type, and
            // HELP_HINTS_DISABLED turns them all off.
            if (AppConfig.flavor.brand == Brand.CYDERA) {
                val appPreferences = DefaultPreferences.instance
                if (!appPreferences.getBoolean("HELP_HINTS_DISABLED", false) &&
                    !appPreferences.getBoolean("HELP_MAIN_MAP_DEST_ADDRESS", false)
                ) {
                    // The flag is saved before the position is measured, so a hint whose measuring
                    // throws is lost for good. The point sits three default_padding_2 widths right
                    // of the route card's left edge, e.g. 16 px gives 48 px, and half a status bar
                    // height above the card's bottom.
                    appPreferences.put("HELP_MAIN_MAP_DEST_ADDRESS", java.lang.Boolean.TRUE)
                    try {
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        val x = activity.resources.getDimension(R.dimen.default_padding_2).toInt() * 3.0f + location[0]
                        val y = location[1] + view.height - DensityUtils.statusBarHeight(activity) / 2.0f
                        hintData = HintData(
                            x, y, activity.getString(R.string.help_hint_text_pick_up_dest),
                            activity.getString(R.string.help_hint_title), "SIZE_NORMAL"
                        )
                    } catch (e: Exception) { hintData = null }
                }
            }

            if (hintData == null && activity.presenter.bottomSheetState == BottomSheetState.TYPES_AUTO) {
                val view2 = pickupFragment?.binding?.pager
                if (AppConfig.flavor.brand == Brand.CYDERA && view2 != null) {
                    val appPreferences = DefaultPreferences.instance
                    if (!appPreferences.getBoolean("HELP_HINTS_DISABLED", false) &&
                        !appPreferences.getBoolean("HELP_MAIN_MAP_TYPES_AUTO", false)
                    ) {
                        appPreferences.put("HELP_MAIN_MAP_TYPES_AUTO", java.lang.Boolean.TRUE)
                        try {
                            val location = IntArray(2)
                            view2.getLocationOnScreen(location)
                            // Aims at one third of the screen width past the pager's left edge,
                            // e.g. 360 px on a 1080 px wide screen, and half a tab-bar height
                            // below its top.
                            val x = DensityUtils.screenSize(activity).x / 3.0f + location[0]
                            val y = activity.resources.getDimension(R.dimen.tab_layout_height).toInt() / 2.0f + location[1]
                            hintData = HintData(
                                x, y, activity.getString(R.string.text_category),
                                activity.getString(R.string.tooltip_category_text), "SIZE_BIG"
                            )
                        } catch (e: Exception) { hintData = null }
                    }
                }
            }

            if (hintData == null && activity.presenter.bottomSheetState == BottomSheetState.TYPES_AUTO) {
                val view3 = pickupFragment?.binding?.recyclerView
                if (AppConfig.flavor.brand == Brand.CYDERA && view3 != null) {
                    val appPreferences = DefaultPreferences.instance
                    if (!appPreferences.getBoolean("HELP_HINTS_DISABLED", false) &&
                        !appPreferences.getBoolean("HELP_MAIN_MAP_FAVORITE_ADDRESSES", false)
                    ) {
                        appPreferences.put("HELP_MAIN_MAP_FAVORITE_ADDRESSES", java.lang.Boolean.TRUE)
                        try {
                            val location = IntArray(2)
                            view3.getLocationOnScreen(location)
                            // Aims at the centre of the first list item, pushed right by
                            // default_padding_3. When that item is not laid out, no hint is made,
                            // yet its flag is already saved.
                            val view4 = (view3.layoutManager as? LinearLayoutManager)?.findViewByPosition(0)
                            if (view4 != null) {
                                val x = view4.width / 2.0f + location[0] +
                                        view4.context.resources.getDimensionPixelSize(R.dimen.default_padding_3)
                                val y = view4.height / 2.0f + location[1]
                                hintData = HintData(
                                    x, y, activity.getString(R.string.add_fav_addr_help_hint_title),
                                    activity.getString(R.string.add_fav_addr_help_hint_text), "SIZE_NORMAL"
                                )
                            }
                        } catch (e: Exception) { hintData = null }
                    }
                }
            }

            if (hintData == null) {
                val avatarView = activity.binding.viewToolbarBtnMenu
                if (AppConfig.flavor.brand == Brand.CYDERA) {
                    val appPreferences = DefaultPreferences.instance
                    if (!appPreferences.getBoolean("HELP_HINTS_DISABLED", false) &&
                        !appPreferences.getBoolean("HELP_MAIN_MAP_PROFILE_MENU", false)
                    ) {
                        appPreferences.put("HELP_MAIN_MAP_PROFILE_MENU", java.lang.Boolean.TRUE)
                        try {
                            val location = IntArray(2)
                            avatarView.getLocationOnScreen(location)
                            // Aims at the centre of the menu button.
                            val x = avatarView.width / 2.0f + location[0]
                            val y = avatarView.height / 2.0f + location[1]
                            hintData = HintData(
                                x, y, activity.getString(R.string.profile),
                                activity.getString(R.string.open_the_menu_using_a_swipe_or_tap), "SIZE_NORMAL"
                            )
                        } catch (e: Exception) { hintData = null }
                    }
                }
            }

            // Setting canShowHints means later showHelpHints calls skip the 2.5 s delay.
            if (hintData != null) {
                activity.showHelpHint(hintData!!)
                activity.presenter.isHelpShowing = true
                activity.canShowHints = true
            }
        }
    }

    /**
     * The hint goes into the overlay container under TAG_FRAGMENT_HELP_HINT, where onBackPressed
     * and hideHelpHint look for it. commitAllowingStateLoss lets it commit even after state is
     * saved. Any failure just leaves no hint.
     */
    fun showHelpHint(hintData: HintData) {
        try {
            val helpFragment = HelpHintFragment().also {
                val bundle = Bundle()
                bundle.putParcelable("ARG_HINT_DATA", hintData)
                it.arguments = bundle
            }
            supportFragmentManager.let {
                val transaction = it.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, 0)
                transaction.add(R.id.overlay, helpFragment, "TAG_FRAGMENT_HELP_HINT")
                transaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {}
    }

    /**
     * The mode is passed by enum name and the tariff id is read from the current booking state
     * when the dialog opens.
     */
    fun showMoversFragment() {
        val mode = OrderMode.ORDER
        val tariffId = PreparingOrderInteractorImpl.bookingState.tariff.id
        val fragment = OrderMoversFragment().apply {
            val bundle = Bundle()
            bundle.putString("ARG_MODE", mode.name)
            bundle.putInt("ARG_TARIFF_ID", tariffId)
            arguments = bundle
        }
        fragment.show(supportFragmentManager, "TAG_FRAGMENT_LOADERS")
    }

    override fun openOrderDetails(order: TgfOrder) {
        startActivity(
            Intent(this, OrderDetailsActivity::class.java)
                .putExtra("extra_order_object", order)
        )
    }

    override fun showRouteState(order: TgfOrder) {
        val intent = Intent(this, RadarActivity::class.java)
            .putExtra("extra_tracking_type", "type_tracking_order")
            .putExtra("extra_order_object", order)
        startActivity(intent)
    }

    /**
     * Shows the existing pickup fragment or adds a new one on the back stack. Every
     * ContentListener fragment except the last is removed and the last is hidden, so with
     * fragments A, B and C, A and B go and C is hidden. showOrderFragment can then show C again.
     * The sheet state becomes TYPES_AUTO and the map FAB reappears.
     */
    override fun showPickupFragment() {
        val pickupFragment = supportFragmentManager.fragments.firstOrNull {
            it is MainPickupFragment
        }
        val contentFragments = supportFragmentManager.fragments.filter { it is ContentListener }
        supportFragmentManager.let {
            val transaction = it.beginTransaction()
            if (pickupFragment != null) {
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, 0)
                transaction.show(pickupFragment)
            } else {
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, 0)
                transaction.add(R.id.layout_promocode, MainPickupFragment(), "TAG_FRAGMENT_TYPES_AUTO")
                transaction.addToBackStack("TAG_FRAGMENT_TYPES_AUTO")
            }
            if (contentFragments.isNotEmpty()) {
                for (i in 0 until contentFragments.size - 1) {
                    transaction.remove(contentFragments[i])
                }
                transaction.hide(contentFragments.last())
            }
            transaction.commitAllowingStateLoss()
        }
        presenter.setBottomSheetState(BottomSheetState.TYPES_AUTO)
        updatePromoButton(false)
    }

    /**
     * The search runs from the end, so the newest order-type fragment is shown again rather than
     * rebuilt. If there is none, a flavor-specific one is added on the back stack. Only a reused
     * fragment supplies a bottom inset; a new one gives -1, which leaves the padding unchanged.
     */
    override fun showOrderFragment() {
        val contentFragment = supportFragmentManager.fragments.asReversed().firstOrNull {
            it is ContentListener
        }
        if (contentFragment != null) {
            supportFragmentManager.let {
                val transaction = it.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_down_l, R.anim.slide_down, 0, 0)
                transaction.show(contentFragment)
                transaction.commitAllowingStateLoss()
            }
        } else {
            val orderFragment: Fragment = if (AppConfig.flavor == AppFlavor.AUCTION)
                MainAuctionFragment() else MainOrderFragment()
            supportFragmentManager.let {
                val transaction = it.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_down_l, R.anim.slide_down, 0, 0)
                transaction.add(R.id.layout_promocode, orderFragment, "TAG_FRAGMENT_ORDER")
                transaction.addToBackStack("TAG_FRAGMENT_ORDER")
                transaction.commitAllowingStateLoss()
            }
        }
        presenter.setBottomSheetState(BottomSheetState.ORDER)
        updatePromoButton(true)
        val padding = (contentFragment as? ContentListener)?.getBottomInset() ?: -1
        if (padding > 0) {
            setBottomPadding(padding)
        }
    }

    /**
     * Removes the help hint only when one is present; otherwise there is nothing to do.
     */
    fun hideHelpHint() {
        val helpFragment = supportFragmentManager.fragments.firstOrNull {
            it is HelpHintFragment
        }
        if (helpFragment != null) {
            supportFragmentManager.let {
                val transaction = it.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, 0)
                transaction.remove(helpFragment)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun setMapTilesUrl(url: String) {
        mapView.runWhenReady("setMapTiles", MultiLambda(8, url, this))
    }

    override fun showVariantPriceWithValue(point: GeoPoint2, zoom: Float, animate: Boolean) {
        mapView.runWhenReady("moveCamera", CameraMoveAction(point, zoom, animate))
    }

    /**
     * Built once with the action built with kind 4. It uses the same one-hour split as
     * showScheduledTimeFlag but with the long duration format, for example 30 minutes ahead gives
     * 1,800,000 ms and a 30-minute text. The banner's message is set before its dialog opens.
     */
    override fun showOrderPrice(variant: QuoteBase, orderDate: Calendar) {
        if (orderPriceHelper == null) {
            orderPriceHelper = OrderPriceBanner(this, MainActivityAction(this, 4))
        }
        orderPriceHelper?.let {
            val activity = it.activity as MainActivity
            val oneHour = TimeUnit.HOURS.toMillis(1L)
            val timeDiff = orderDate.timeInMillis - TrueTime.currentTimeMillis()
            val priceStr = PriceFormatter(activity, variant.amountScale).format()
            val statusStr = if (timeDiff <= oneHour) {
                activity.getString(
                    R.string.main_tooltip_text,
                    DurationFormatter.formatDuration(
                        activity,
                        timeDiff.toInt() / 60000
                    ),
                    priceStr
                )
            } else {
                val dateFormatter = DateFormatter("HH:mm")
                activity.getString(
                    R.string.favorite_addresses_title,
                    AndroidUtils.format(dateFormatter, orderDate),
                    priceStr
                )
            }
            val tv = it.messageView as TextView?
            tv?.text = statusStr
            (it.dialog as AppAlertDialog).open()
        }
    }

    override fun showNewPromoMessagePopup() {
        CoroutineLauncher.launch(
            coroutineScope,
            null,
            null,
            PromoTooltipCoroutine(this, null),
            3
        )
    }

    /**
     * The change is animated only while the button's window is visible, since a transition on a
     * hidden view would not be seen.
     */
    override fun showPromocode() {
        val n = binding.promoButton
        if (n.windowVisible) {
            TransitionManager.beginDelayedTransition(n, null)
        }
        (n.binding.extra as FontableTextView).visibility = View.GONE
    }

    /**
     * Debounces map updates: each call drops the pending message, so only the last call within 100
     * ms goes through, with its own isFromUser. Calls at 0, 40 and 90 ms send one message at 190
     * ms carrying the value from the 90 ms call.
     */
    fun scheduleMapUpdate(isFromUser: Boolean) {
        val handler = delayedHandler
        handler.removeMessages(0)
        val msg = handler.obtainMessage(0, java.lang.Boolean.valueOf(isFromUser))
        handler.sendMessageDelayed(msg, 100L)
    }

    /**
     * Hides the badge. It works only on the BadgedDrawable set in onCreate, and invalidateSelf
     * redraws it.
     */
    override fun showMenuBadge() {
        val drawable = binding.viewToolbarBtnMenu.drawable
        if (drawable is BadgedDrawable) {
            drawable.badgeVisible = false
            drawable.invalidateSelf()
        }
    }

    /**
     * Shows the badge, under the same BadgedDrawable condition as showMenuBadge.
     */
    override fun showMenuBadgeCount() {
        val drawable = binding.viewToolbarBtnMenu.drawable
        if (drawable is BadgedDrawable) {
            drawable.badgeVisible = true
            drawable.invalidateSelf()
        }
    }

    override fun setProgressVisible(show: Boolean) {
        if (show) {
            binding.actionFab.show()
        } else {
            binding.actionFab.hide()
        }
    }

    override fun showNote(text: String?) {
        // The zone name titles the screen; without a zone the app name stays.
        title = text ?: getString(R.string.app_name)
    }

    override fun showLocation(location: Location) {
        currentLocationMarker.setLocation(location)
    }

    /**
     * Both fields are set before update(), so that call already works on the new query.
     */
    override fun showPendingItem(carsParam: CityFilterQuery) {
        carsController.params = carsParam
        carsController.paramsChanged = true
        carsController.update()
    }

    override fun handleStatus(status: ViewBuilderHolder) {
        status.startSenderForResult(this)
    }

    /**
     * Only ads with a non-empty label become items. Labels empty, null and Sale leave one item, so
     * the tabs stay hidden. With no items, nothing opens. Only the first item's id is saved as
     * shown.
     */
    override fun showPointList(ads: List<AdBanner>) {
        val adsDialog = AdsDialog(this)
        val validAds = ArrayList<AdItem>()
        ads.forEach { ad ->
            val name = ad.label
            val adItem = if (name != null && name.isNotEmpty()) {
                AdItem(ad.identifier, name)
            } else {
                null
            }
            if (adItem != null) {
                validAds += adItem
            }
        }
        if (validAds.isEmpty()) return
        val tabLayout = adsDialog.tabs
        tabLayout?.visibility = if (validAds.size > 1) View.VISIBLE else View.GONE
        val id = validAds.first().id
        DefaultPreferences.instance.put("AD_SHOWN_ID_" + id, java.lang.Boolean.TRUE)
        val adsAdapter = adsDialog.adapter
        val itemList = adsAdapter.items
        itemList.clear()
        itemList.addAll(validAds)
        adsAdapter.notifyDataSetChanged()
        (adsDialog.dialog as AppAlertDialog?)?.open()
    }

    fun showPassengerDialog(isAuction: Boolean) {
        // The auction case opens the dialog as an offer to set another passenger; otherwise it
        // opens for editing.
        val pickupMode = if (isAuction) "TYPE_OFFER_TO_SET" else "TYPE_EDIT"
        val dialog = RecipientDialogFragment().apply {
            val bundle = Bundle()
            bundle.putString("ARG_TYPE", pickupMode)
            arguments = bundle
        }
        dialog.show(supportFragmentManager, "TAG_FRAGMENT_ANOTHER_PASSENGER")
    }

    /**
     * Runs the action built with kind 1 after 750 ms instead of at once.
     */
    override fun showOfferToSetAnotherPassengerOnce() {
        AndroidUtils.runDelayed(750L, MainActivityAction(this, 1))
    }

    /**
     * Runs the action built with kind 10 after the same 750 ms delay.
     */
    override fun showLoadersFragmentOnceDelayed() {
        AndroidUtils.runDelayed(750L, MainActivityAction(this, 10))
    }
}
