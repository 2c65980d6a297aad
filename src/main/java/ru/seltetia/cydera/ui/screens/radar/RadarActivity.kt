/*
 * Runs the order-tracking radar screen: a map with the tracked car, the route, nearby cars and the
 * device location, under cards and a bottom sheet that change with the order's state. The Moxy
 * presenter drives the screen through the RadarScreenView methods. onCreate builds the view
 * binding, the map and its marker helpers, wires the listeners and passes the launch intent to
 * handleLaunchIntent, which reuses or replaces the presenter's tracker. Most card and sheet work
 * goes through uiStateController, whose activity field points back here, and map work is queued
 * through mapView.runWhenReady. Lifecycle callbacks forward to the map view and keep
 * presenter.isStarted, the current tracker and the boost timer in step, so a tracker swapped in
 * while the screen is started is started at once.
 */
package ru.seltetia.cydera.ui.screens.radar

import ru.seltetia.cydera.R
import android.app.ActivityOptions
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.hardware.SensorManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.map.MapContainer
import ru.seltetia.cydera.ui.activities.notifications.NotificationDriverHasArrivedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderCarClassUpActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderIsAcceptedActivity
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import ru.seltetia.cydera.ui.screens.radar.view.RadarNavigationButtons
import ru.seltetia.cydera.ui.view.AnimatedProgressBar
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.SonarView
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView
import ru.seltetia.cydera.ui.view.main.AddressMarkerView

import tgf.core.view.text.DigitInputEditText

import unnamed.AbstractMapAdapter
import unnamed.PriceConfirmDialog
import unnamed.ErrorMessage
import unnamed.OrderStatusInfo
import unnamed.ActivityRadarBinding
import unnamed.trackActivity
import unnamed.AppBroadcastReceiver
import unnamed.AppFeatures
import unnamed.AppMapView
import unnamed.TaskConfig
import unnamed.DisplayTiming
import unnamed.MessageStyle
import unnamed.AppNotificationView
import unnamed.NotificationViewBinder
import unnamed.AppNotificationViewProvider
import unnamed.AppSettings
import unnamed.SessionHolder
import unnamed.DurationFormatter
import unnamed.AuctionOrderEntity
import unnamed.RadarOrderHelper
import unnamed.AuctionSheetBinding
import unnamed.AuctionSheetCallback
import unnamed.AuctionSheetClickListener
import unnamed.BaseActivity
import unnamed.BoostTimerState
import unnamed.LatLngBoundsWithPadding
import unnamed.MapItemFactory
import unnamed.CardRootBinding
import unnamed.CarMarker
import unnamed.CarMarkerBase
import unnamed.CarMarkerMoveAction
import unnamed.CarsMapController
import unnamed.CitySettingsManager
import unnamed.CityTimeZoneProvider
import unnamed.ClickListener2
import unnamed.CountdownFormatter
import unnamed.ActiveServiceTracker
import unnamed.DebugLog
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.DensityUtils
import unnamed.DriverCardBinding
import unnamed.MultiPurposeHandler
import unnamed.DriverCardState
import unnamed.RadarLicensePlateUpdater
import unnamed.DriverProfile
import unnamed.PassportData
import unnamed.PairListHolder
import unnamed.DriversInteractor
import unnamed.AnimationInterpolator
import unnamed.EtaCardBinding
import unnamed.EtaInteractor
import unnamed.VehicleIcon
import unnamed.EncoderFactory
import unnamed.ComponentHolder
import unnamed.ConfigRepository
import unnamed.DriverInfoLoader
import unnamed.WindowInsetsHandler
import unnamed.IntentExtras
import unnamed.ItemPickerBottomSheet
import unnamed.LabeledItem
import unnamed.LatLngBoundsBuilder
import unnamed.DisplayDuration
import unnamed.RadarOrderTracker
import unnamed.AppDialogs
import unnamed.LocationTracker
import unnamed.Logger
import unnamed.MapActions
import unnamed.CarsMover
import unnamed.RadarLayoutChangeListener
import unnamed.MapMarker
import unnamed.ThemeResolver
import unnamed.CameraPositionState
import unnamed.MapViewOptions
import unnamed.CameraMoveAction
import unnamed.PinBitmapCache
import unnamed.NearestCarsTracker
import unnamed.CityFilterQuery
import unnamed.ToastMessageFactory
import unnamed.NotificationController
import unnamed.AccelerationPaymentOffer
import unnamed.OfferDialog
import unnamed.OrderSource
import unnamed.PaymentDialogHolder
import unnamed.PaymentType
import unnamed.FindAddressRouter
import unnamed.MapOverlay
import unnamed.PriceRangeCalculator
import unnamed.PriceSeekBarListener
import unnamed.PriceFormatter
import unnamed.RadarActionsListener
import unnamed.RadarNotificationSink
import unnamed.BackPressCallback
import unnamed.RadarActivityHandler
import unnamed.RadarClickListener
import unnamed.RadarDialogClickListener
import unnamed.RadarLongClickListener
import unnamed.RouteMarker
import unnamed.RadarScreenView
import unnamed.RadarViewController
import unnamed.RadarViewMode
import unnamed.RadarZoomController
import unnamed.RadarMapCallback
import unnamed.ViewBuilderHolder
import unnamed.VehicleType
import unnamed.VehicleIconMapper
import unnamed.ServiceType
import unnamed.TextChangeWatcher
import unnamed.ThemeApplier
import unnamed.AuctionSheetMarginListener
import unnamed.AuctionOrder
import unnamed.TgfOrder
import unnamed.ViewBindingUtils
import unnamed.CarMarkerMover
import unnamed.WaitingCardBinding
import unnamed.ViewUtils
import unnamed.ZoomState
import unnamed.GeoPoint2

class RadarActivity : BaseActivity(), RadarScreenView {

    companion object {
        /**
         * Used as the threshold in setDistanceTexts and as the "no code" value in showToastCode.
         */
        const val DEFAULT_ZERO = 0
    }

    /**
     * Every view call arrives from this presenter. onStart and onStop also write its isStarted
     * flag and forward to its current tracker, presenter.screen, which handleLaunchIntent may
     * replace.
     */
    @InjectPresenter
    lateinit var presenter: RadarPresenter

    /**
     * Assigned once in onCreate from views found by requireChild. Any method that reaches binding
     * before that throws Kotlin's UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityRadarBinding
    /**
     * These lateinit dependencies are fetched from the app component at the start of onCreate,
     * before any view is built. Each get() result is cast, so a provider that yields another type
     * fails there with ClassCastException.
     */
    lateinit var auctionOrderHelper: PriceRangeCalculator
    lateinit var appFeatures: AppFeatures
    lateinit var nearestCarsInteractor: NearestCarsTracker
    lateinit var etaInteractor: EtaInteractor
    lateinit var mapSettings: DriversInteractor
    lateinit var gfCallUtils: FindAddressRouter
    lateinit var markerUtils: PinBitmapCache
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationBuilder: ToastMessageFactory
    lateinit var appNotificationViewProvider: AppNotificationViewProvider
    lateinit var logger: Logger
    lateinit var timezoneProvider: CityTimeZoneProvider
    lateinit var citySettingsInteractor: CitySettingsManager
    lateinit var appPrefs: AppSettings
    lateinit var appNotificationContainer: AppNotificationView

    /**
     * Tag for the DebugLog calls made directly by this activity. uiStateController and the
     * presenter log under their own tags.
     */
    val logTag = "RadarActivity"

    // UI-state controller
    val uiStateController = RadarViewController(this)

    /**
     * Kept because the options menu may not exist yet when setMenuVisible runs.
     * onCreateOptionsMenu applies this value to the radar_view item once the menu is inflated.
     */
    var isMenuItemVisible = false
    /**
     * When non-null, onCreateOptionsMenu applies this state again through uiStateController after
     * the menu is built.
     */
    var pendingState: RouteMarker? = null
    var layoutOffset = 0
    var sheetOffset = 0

    /**
     * Registered in onCreate for "action_boost_order_required" as not exported, and unregistered
     * in onDestroy.
     */
    val boostOrderReceiver = AppBroadcastReceiver(this, 5)

    /**
     * requestPermissions launches it; the result goes to onPermissionsResult.
     */
    val permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The launcher is registered while the activity is being constructed, as a field
        // initializer. The Activity Result API requires registration before the activity reaches
        // STARTED, so registering from a later callback would throw.
        onPermissionsResult(it)
    }

    // dialogs
    var routeSpacingDialog: AppAlertDialog? = null
    /**
     * Each nullable dialog field below stays null until its show method first needs it. The dialog
     * is then built once, reused on later calls, and dismissed by onDestroy if it exists.
     */
    var locationDialog: AppAlertDialog? = null
    var optionsMenuDialog: ItemPickerBottomSheet? = null
    var paymentDialogController: PaymentDialogHolder? = null
    var cancelDialog: AppAlertDialog? = null
    var trackingDialog: OfferDialog? = null
    var infoDialog: AppAlertDialog? = null
    var accelerationDialog: PriceConfirmDialog? = null
    var errorDialog: AppAlertDialog? = null
    var firstLoadingDialog: AppAlertDialog? = null
    /**
     * Built in onCreate with this activity's lifecycle; showAppDialog only forwards an id to it.
     */
    lateinit var appDialogs: AppDialogs

    // map
    var mapController: AbstractMapAdapter? = null
    /**
     * Created in onCreate. onStart, onResume, onPause, onStop, onLowMemory, onSaveInstanceState
     * and onDestroy each forward to the matching onMap* call.
     */
    lateinit var mapView: AppMapView
    /**
     * carMarker, currentLocationMarker, carsMover and carsController are assigned in onCreate and
     * are tied to the activity lifecycle where a lifecycle is passed.
     */
    lateinit var carMarker: CarMarker
    lateinit var currentLocationMarker: LocationTracker
    lateinit var carsMover: CarMarkerBase
    lateinit var carsController: CarsMapController
    /**
     * Nullable, so every caller reaches it through a null check or ?.let. It holds the route
     * points, the zoom state and the handler that runs the timed re-enable.
     */
    var routeZoomController: RadarZoomController? = null
    /**
     * The single route polyline. removeRoute takes it off the map and nulls it, and
     * showRouteMarkers always calls removeRoute first, so at most one line is tracked.
     */
    var routeLine: MapOverlay? = null
    /**
     * Kept so that showDriverFinishPoint moves an existing marker instead of adding a second one.
     * hideMapOverlay and a null point both remove it and reset it to null.
     */
    var otherDriverMarker: MapMarker? = null
    /**
     * Markers added for the order addresses. addRouteMarkers removes them all from the map before
     * re-adding. showRouteCards and updateRouteMarkerIcon change only the first entry's icon.
     */
    val routeMarkers = ArrayList<MapMarker>()
    /**
     * Zoom state that was active when disableZoomTemporarily last disabled zooming. It is reused
     * when the re-enable timer is re-armed, because the controller's own state is DISABLED by
     * then.
     */
    private var zoomStateBeforeDisable: ZoomState? = null

    /**
     * The dialog is built once with exit and back buttons. Its message is replaced on every call,
     * so a null error falls back to radar_error_message. hideLoading dismisses it.
     */
    override fun showErrorDialog(error: String?) {
        if (errorDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setTitle(R.string.profile_toast)
            builder.setPositiveButton(R.string.action_exit, RadarDialogClickListener(this, 2))
            builder.setNegativeButton(R.string.action_back, RadarDialogClickListener(this, 3))
            errorDialog = builder.create()
        }
        errorDialog?.setMessage(error ?: getString(R.string.radar_error_message))
        errorDialog?.show()
    }

    /**
     * Acts only in AUCTION mode. The fraction is scaled to a 0–100 bar and truncated, so 0.375
     * becomes 37; outside AUCTION the value is dropped.
     */
    override fun setAnimationProgress(progress: Float) {
        val state = uiStateController
        if (state.viewState == RadarViewMode.AUCTION) {
            state.activity.binding.progressBar.setProgress((progress * 100).toInt())
        }
    }

    /**
     * Passes the passport data to the fragment as the "arg_passport_data" argument and shows it
     * under a fixed tag.
     */
    override fun showPassportData(data: PassportData) {
        val fragment = PairListHolder()
        val bundle = Bundle()
        bundle.putParcelable("arg_passport_data", data)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "TAG_FRAGMENT_DRIVER_PASSPORT_DATA")
    }

    /**
     * Recolours the driver card texts, sets the car details and replaces the status with the
     * arrived text. It logs under "set_order_state_waiting".
     */
    override fun setAutoDetails(autoDetails: String) {
        val state = uiStateController
        DebugLog.d(state.logTag, "set_order_state_waiting")
        val activity = state.activity
        activity.binding.driverCard.autoDetailsText.setTextColor(activity.getColor(R.color.radar_color))
        activity.binding.driverCard.statusText.setTextColor(activity.getColor(R.color.preparing_order_adapter_color_back))
        activity.binding.driverCard.autoDetailsText.text = autoDetails
        activity.binding.driverCard.statusText.setText(R.string.radar_driver_arrived)
    }

    // navigation
    override fun openOrderIsAccepted(order: TgfOrder?, orderType: OrderSource?) {
        // For a USER_ORDER the order object is attached only when it is non-null. Every other
        // source, null included, gets the flag that hides the "show order" button instead.
        val intent = Intent(this, NotificationOrderIsAcceptedActivity::class.java)
        if (orderType == OrderSource.USER_ORDER) {
            if (order != null) {
                intent.putExtra("extra_order_object", order)
            }
        } else {
            intent.putExtra("EXTRA_HIDE_BTN_SHOW_ORDER", true)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.radar_enter, R.anim.radar_exit)
    }

    /**
     * Opens the main screen with EXTRA_SHOW_ORDER_BOOL set. This activity stays in place; close()
     * is the separate call that finishes it.
     */
    override fun openMainScreen() {
        startActivity(
            Intent(this, MainActivity::class.java)
                .putExtra("EXTRA_SHOW_ORDER_BOOL", true)
        )
    }

    override fun close() {
        finish()
    }

    /**
     * Stores the flag and updates the item at once if the menu is already inflated. findItem
     * returns null before inflation, and the ?. turns that case into a no-op.
     */
    override fun setMenuVisible(visible: Boolean) {
        isMenuItemVisible = visible
        binding.toolbar.menu.findItem(R.id.radar_view)?.isVisible = isMenuItemVisible
    }

    /**
     * Shows the car-class-up block with both tariff names. hideLicenseCarClassUp hides the block
     * again.
     */
    override fun setOrderTaNames(orderTaName: String, assignedTaName: String) {
        binding.driverCard.carClassUpParent.visibility = View.VISIBLE
        binding.driverCard.orderTaName.text = orderTaName
        binding.driverCard.assignedTaName.text = assignedTaName
    }

    /**
     * Acts only in FAKE_ASSIGNED mode: it makes the timer visible if needed and shows the value as
     * seconds. The Long is truncated to Int before formatting.
     */
    override fun setFakeAssignedTime(timestamp: Long) {
        val state = uiStateController
        val activity = state.activity
        if (state.viewState == RadarViewMode.FAKE_ASSIGNED) {
            if (activity.binding.driverCard.timerText.visibility != View.VISIBLE) {
                activity.binding.driverCard.timerText.visibility = View.VISIBLE
            }
            activity.binding.driverCard.timerText.text = CountdownFormatter.formatSeconds(timestamp.toInt())
        }
    }

    // data and routes
    override fun showRouteMarkers(points: List<GeoPoint2>) {
        // The old polyline is removed on every call. A new one is queued only when there are at
        // least two points, so an empty or single-point list just clears the route.
        removeRoute()
        if (points.size > 1) {
            mapView.runWhenReady("drawRoute", RadarMapCallback(points, this, 0))
        }
    }

    /**
     * Sets uiStateController's view mode from the state, then lets it apply the state itself. A
     * null orderType keeps the previously stored order type.
     */
    override fun setRadarState(state: RouteMarker, orderType: OrderSource?) {
        val controller = uiStateController
        controller.orderType = orderType ?: controller.orderType

        // The progress indicator is hidden for every state except LOADING_ORDER, and the message
        // box is hidden for every state except LOADING_ORDER_ERROR. A state change therefore
        // clears both without caring which one was showing.
        if (state != RouteMarker.LOADING_ORDER) {
            hideProgress()
        }

        if (state != RouteMarker.LOADING_ORDER_ERROR) {
            binding.messageBox.hide()
        }

        // The branch is chosen by RouteMarker's ordinal, so reordering or inserting enum constants
        // silently remaps every branch. Ordinal 0 shows the loading progress, ordinal 1 shows the
        // connection error box, and ordinals 5, 7 and 8 all lead to the driver card.
        when (state.ordinal) {
            0 -> {
                showMessage(R.string.radar_progress_searching)
                controller.setViewMode(RadarViewMode.NO_VIEW)
            }

            1 -> {
                binding.messageBox.showState("STATE_CONNECTION_ERROR")
                controller.setViewMode(RadarViewMode.NO_VIEW)
            }

            2 -> controller.setViewMode(RadarViewMode.SELECTION)
            3 -> controller.setViewMode(RadarViewMode.RESELECTION)
            4 -> controller.setViewMode(RadarViewMode.AUCTION)
            5, 7, 8 -> {
                controller.orderType = orderType ?: controller.orderType
                controller.setViewMode(RadarViewMode.DRIVER_CARD)
            }

            6 -> controller.setViewMode(RadarViewMode.FAKE_ASSIGNED)
            else -> throw NoWhenBranchMatchedException()
        }

        // Runs after setViewMode, so applyRadarState sees the new mode.
        controller.applyRadarState(state)
    }

    override fun hideDriverCardAnimated() {
        // Disables zooming with no timer queued. disableZoomTemporarily leaves this alone, because
        // it only re-arms when a message is pending, while restoreRouteTracking can later switch
        // it to DRIVERS.
        routeZoomController?.setState(ZoomState.DISABLED)
    }

    /**
     * Clearing waitingActive makes the next showWaitingCard restyle the card from scratch,
     * whichever flag it gets.
     */
    override fun hideCard() {
        val state = uiStateController
        state.hideView(state.activity.binding.waitingCard.root)
        state.waitingActive = null
    }

    /**
     * The work is handed to RadarLicensePlateUpdater through runOnUiThread. Android runs the
     * Runnable at once when the caller is already on the UI thread, and posts it otherwise.
     */
    override fun setDriverData(auctionCityId: Long?, driverId: Int, driverInfo: DriverProfile, fromAcceleration: Boolean, showRating: Boolean) {
        val state = uiStateController
        DebugLog.d(state.logTag, "set_driver_data")
        val activity = state.activity
        activity.runOnUiThread(RadarLicensePlateUpdater(activity, auctionCityId, driverId, driverInfo, fromAcceleration, showRating))
    }

    /**
     * Picks the tracking mode from "extra_tracking_type", defaulting to order tracking. Each
     * branch returns once tracking has started. An unknown type, missing extras, a zero order id
     * or an empty hash fall through to the end.
     */
    fun handleLaunchIntent(intent: Intent?, isFirstLaunch: Boolean) {
        if (intent != null) {
            val type = intent.getStringExtra("extra_tracking_type") ?: "type_tracking_order"
            when (type) {
                "type_tracking_order" -> {
                    // A full order object takes priority. The order id is read only when the
                    // object is missing, and an id of 0 counts as absent.
                    val orderObj = IntentExtras.getParcelable(intent, "extra_order_object", TgfOrder::class.java)
                    if (orderObj != null) {
                        presenter.startTrackingByOrder(orderObj)
                        return
                    }
                    val orderId = intent.getLongExtra("extra_order_id", 0L)
                    if (orderId != 0L) {
                        presenter.startTrackingById(orderId)
                        return
                    }
                }

                "type_tracking_by_link" -> {
                    val hash = intent.getStringExtra("extra_order_hash")
                    if (hash != null && hash.length > 0) {
                        val presenter = presenter
                        DebugLog.d(presenter.tag, "startTracking by link")
                        val tracker = presenter.screen
                        // An existing link tracker is reused. Otherwise the current tracker is
                        // released, a new one is created and installed as presenter.screen, and it
                        // is started immediately if the presenter is already started, matching
                        // what onStart would have done.
                        val linkTracker = tracker as? RadarOrderTracker
                        if (linkTracker != null) {
                            linkTracker.startTrackingByLink(hash)
                        } else {
                            tracker?.release()
                            val newTracker = presenter.createOrderTracker()
                            newTracker.startTrackingByLink(hash)
                            presenter.screen = newTracker
                            if (presenter.isStarted) {
                                newTracker.onStart()
                            }
                        }
                        // Link tracking hides the radar_view menu item, and auction tracking below
                        // shows it. The plain order branch leaves the item as it is.
                        presenter.viewState.setMenuVisible(false)
                        return
                    }
                }

                "type_tracking_auction_order" -> {
                    val orderObj = IntentExtras.getParcelable(intent, "extra_auction_order_object", AuctionOrderEntity::class.java)
                    if (orderObj != null) {
                        val auctionId = orderObj.auctionId
                        val presenter = presenter
                        val tracker = presenter.screen
                        // An existing auction tracker gets the order only when the auction id
                        // differs, so the same auction delivered again keeps its current state.
                        val auctionTracker = tracker as? RadarOrderHelper
                        if (auctionTracker != null) {
                            if (auctionTracker.currentOrder?.auctionId != auctionId) {
                                auctionTracker.setOrder(orderObj)
                            }
                        } else {
                            tracker?.release()
                            val newTracker = RadarOrderHelper(
                                presenter,
                                presenter.auctionOrdersRepository,
                                presenter.paymentRefreshCoordinator,
                                presenter.paymentsInteractor
                            )
                            // A fresh tracker is swapped in with the same release, install and
                            // start sequence as the link branch.
                            if (newTracker.currentOrder?.auctionId != auctionId) {
                                newTracker.setOrder(orderObj)
                            }
                            presenter.screen = newTracker
                            if (presenter.isStarted) {
                                newTracker.onStart()
                            }
                        }
                        presenter.viewState.setMenuVisible(true)
                        return
                    }
                }
            }
        }
        // Reached only when nothing could be tracked. onCreate passes true unless the activity is
        // being recreated, and onNewIntent always passes true. So only a recreated screen with
        // unusable extras finishes, while a bad new intent is ignored.
        if (!isFirstLaunch) {
            finish()
        }
    }

    override fun onMapTilesChanged(urlTemplate: String?) {
        // Queues the tile change under the "setMapTiles" key with the template and this activity.
        mapView.runWhenReady("setMapTiles", MapActions(18, urlTemplate, this))
    }

    /**
     * Hides the ETA card root, the same view that setDistanceTexts shows.
     */
    override fun hideAuctionCard() {
        val state = uiStateController
        state.hideView(state.activity.binding.etaCard.root)
    }

    // permission result
    fun onPermissionsResult(result: Map<String, Boolean>) {
        // Location updates start if either fine or coarse location was granted. A permission
        // missing from the map reads as null, and null != true, so it counts as denied.
        val presenter = presenter
        val fineLocation = result["android.permission.ACCESS_FINE_LOCATION"]
        val coarseLocation = result["android.permission.ACCESS_COARSE_LOCATION"]
        if (fineLocation != true && coarseLocation != true) {
            return
        }
        presenter.startLocationUpdates()
    }

    /**
     * Shows the ETA card and fills the primary time. The secondary text gets a formatted time only
     * when secondTimeSeconds is above 0; for 0 or a negative value it shows "--:--".
     */
    override fun setDistanceTexts(timeSeconds: Int, secondTimeSeconds: Int) {
        val state = uiStateController
        state.showView(state.activity.binding.etaCard.root)
        val activity = state.activity
        activity.binding.etaCard.primaryText.text = DurationFormatter.formatDurationAuto(activity, timeSeconds)
        if (secondTimeSeconds > DEFAULT_ZERO) {
            activity.binding.etaCard.secondaryText.text = DurationFormatter.formatDurationAuto(activity, secondTimeSeconds)
            return
        }
        activity.binding.etaCard.secondaryText.text = "--:--"
    }

    /**
     * Unlike showErrorDialog, this dialog cannot be cancelled and offers only the exit button.
     * hideFirstLoadingInfo dismisses it.
     */
    override fun showFirstLoadingInfo(error: String?) {
        if (firstLoadingDialog == null) {
            val dialog = AppAlertDialog(this)
            val builder = DialogBuilder(dialog, 4)
            builder.setTitle(R.string.profile_toast)
            builder.setPositiveButton(R.string.action_exit, RadarDialogClickListener(this, 1))
            dialog.cancelable = false
            firstLoadingDialog = builder.create()
        }
        firstLoadingDialog?.setMessage(error ?: getString(R.string.radar_error_message))
        firstLoadingDialog?.show()
    }

    /**
     * The button's tag records the current style, so repeated calls skip re-tinting.
     * setCurrentLocationDefaultMode uses a different tag, so each switch between the two modes
     * restyles the button once.
     */
    override fun setCurrentLocationArMode() {
        val buttons = binding.navigationButtons
        val locationButton = buttons.binding.viewBtnCameraLocation as FloatingActionButton
        if (locationButton.tag != "current_location_ar_mode") {
            locationButton.tag = "current_location_ar_mode"
            locationButton.backgroundTintList = ColorStateList.valueOf(buttons.context.getColor(R.color.radar_color_44a))
            locationButton.imageTintList = ColorStateList.valueOf(buttons.context.getColor(R.color.radar_color_44b))
            locationButton.setImageResource(R.drawable.ic_location_button)
        }
    }

    /**
     * Queues one CarMarkerMoveAction with the current and previous points, the route indices and
     * the service type. Bearing and duration are not passed to the action.
     */
    override fun moveCarMarker(
        curLocation: GeoPoint2,
        prevLocation: GeoPoint2,
        bearing: Float,
        fromIndex: Int,
        toIndex: Int,
        serviceType: ServiceType?,
        duration: Long
    ) {
        DebugLog.d(logTag, "carMarkerMove $fromIndex $toIndex")
        mapView.runWhenReady("moveCarMarker", CarMarkerMoveAction(this, curLocation, prevLocation, fromIndex, toIndex, serviceType))
    }

    /**
     * Stops any running move animation first, then takes the icon off the map. It also clears the
     * zoom controller's start and end points, so later framing no longer includes the car.
     */
    override fun removeCarMarker() {
        DebugLog.d(logTag, "carMarkerRemove")
        val marker = carMarker
        marker.locationOverlay.animator?.cancel()
        val icon = marker.currentMarker
        if (icon != null) {
            marker.map?.removeMarker(icon)
        }
        marker.currentMarker = null
        val zoomController = routeZoomController
        if (zoomController != null) {
            zoomController.startPoint = null
            zoomController.endPoint = null
        }
    }

    /**
     * The controller's point list is replaced in place only when its contents differ, compared
     * with list equality. animate receives true only when the list was empty before, as on the
     * first route.
     */
    override fun setRoutePoints(locs: List<GeoPoint2>) {
        val zoomController = routeZoomController
        if (zoomController != null) {
            val routePoints = zoomController.points
            if (locs != routePoints) {
                DebugLog.d("RadarZoom", "setRoutePoints")
                val wasEmpty = routePoints.isEmpty()
                routePoints.clear()
                routePoints.addAll(locs)
                zoomController.animate(wasEmpty)
            }
        }
    }

    override fun callOperator() {
        // No call is placed when there is no operator number for the current city, or the number
        // is empty.
        gfCallUtils.callOperator(this, ActiveServiceTracker.currentServiceId, null)
    }

    /**
     * When zooming is active, the current state is saved and any pending re-enable is cancelled. A
     * message carrying that state is then queued for 10,000 ms, which is 10 s, and zooming is
     * disabled.
     */
    override fun disableZoomTemporarily() {
        val zoomController = routeZoomController
        if (zoomController != null) {
            val handler = zoomController.handler
            if (zoomController.state != ZoomState.DISABLED) {
                DebugLog.d("RadarZoom", "disable_temporary")
                zoomStateBeforeDisable = zoomController.state
                handler.removeMessages(0)
                handler.sendMessageDelayed(handler.obtainMessage(0, zoomController.state), 10000L)
                zoomController.setState(ZoomState.DISABLED)
                return
            }
            // If zooming is already disabled and a re-enable is pending, the 10 s timer restarts
            // with the saved state, so repeated touches keep it off. A disable with no pending
            // message is left untouched.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0)
                handler.sendMessageDelayed(handler.obtainMessage(0, zoomStateBeforeDisable ?: zoomController.state), 10000L)
            }
        }
    }

    /**
     * The holder is created on the first call and keeps that call's orderId and cityId. Later
     * calls only pass the payment type, price and rating flag to show.
     */
    override fun showPaymentMethodDialog(orderId: Long, cityId: Int, firstPaymentType: PaymentType, price: Int, isRated: Boolean) {
        if (paymentDialogController == null) {
            paymentDialogController = PaymentDialogHolder(this, orderId, cityId)
        }
        paymentDialogController?.show(firstPaymentType, price, null, isRated)
    }

    /**
     * Restyling happens only when the active flag differs from the cached waitingActive, which
     * starts as null, so the first call always restyles. The time is shown as seconds truncated to
     * Int.
     */
    override fun showWaitingCard(cityId: Int, isActive: Boolean, waitingTime: Long, waitingPrice: Long) {
        val state = uiStateController
        val activity = state.activity
        state.showView(activity.binding.waitingCard.root)
        if (state.waitingActive != isActive) {
            state.waitingActive = isActive
            activity.binding.waitingCard.root.setCardBackgroundColor(activity.getColor(if (isActive) R.color.radar_color_452 else R.color.radar_color_454))
            val color = activity.getColor(if (isActive) R.color.radar_color_453 else R.color.radar_color_455)
            activity.binding.waitingCard.titleText.setTextColor(color)
            activity.binding.waitingCard.titleText.setText(if (isActive) R.string.waiting_active_title else R.string.waiting_free_title)
            activity.binding.waitingCard.timeText.setTextColor(color)
            activity.binding.waitingCard.timeText.alpha = if (isActive) 1.0f else 0.7f
            activity.binding.waitingCard.detailsText.setTextColor(color)
        }
        activity.binding.waitingCard.timeText.text = CountdownFormatter.formatSeconds(waitingTime.toInt())
        // The price is written only while waiting is free. In the active state the details text
        // keeps whatever it last showed.
        if (!isActive) {
            activity.binding.waitingCard.detailsText.text = PriceFormatter(activity, waitingPrice.toInt(), cityId).format()
        }
    }

    override fun hideFirstLoadingInfo() {
        firstLoadingDialog?.dismiss()
    }

    /**
     * The new zoom is the current zoom plus zoomDelta, with a floor of 12, and the animation runs
     * 10 ms shorter than asked. For example, 11.5 + 0.3 gives 12 and 500 ms gives 490. Any
     * exception from the map is swallowed.
     */
    override fun animateCameraTo(point: GeoPoint2, duration: Long, zoomDelta: Float) {
        val map = mapController
        if (map != null) {
            try {
                val zoom = map.getCameraPosition().zoom + zoomDelta
                map.animateCamera(MapItemFactory.createCircleOptions(if (zoom < 12.0f) 12.0f else zoom, point), duration.toInt() - 10)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Hides the other-order card and removes the other driver's finish marker, if one exists.
     */
    override fun hideMapOverlay() {
        DebugLog.d(logTag, "hide_driver_other_order")
        val state = uiStateController
        state.hideView(state.activity.binding.otherOrderCard.root)
        otherDriverMarker?.let { marker ->
            mapController?.removeMarker(marker)
        }
        otherDriverMarker = null
    }

    /**
     * Queued under the "moveMap" key with the given zoom and false as the last flag. animateMap
     * uses the same key with zoom 0 and true.
     */
    override fun moveMap(zoomLevel: Float, targetLocation: GeoPoint2) {
        DebugLog.d(logTag, "map_move")
        mapView.runWhenReady("moveMap", CameraMoveAction(targetLocation, zoomLevel, false))
    }

    /**
     * Built once with two empty callbacks; each call shows the given offer in the same dialog.
     */
    override fun showAddressTracking(orderData: AccelerationPaymentOffer) {
        if (trackingDialog == null) {
            trackingDialog = OfferDialog(this, {}, {})
        }
        trackingDialog?.showOffer(orderData)
    }

    /**
     * Sets the driver card to its connection-error state. The licence plate is made INVISIBLE
     * rather than GONE, so the card keeps its layout.
     */
    override fun showDriverLoadingError() {
        val state = uiStateController
        DebugLog.d(state.logTag, "show_driver_info_loading_error")
        state.activity.binding.driverCard.driverCard.setViewState(DriverCardState.ConnectionError)
        state.activity.binding.driverCard.licensePlate.visibility = View.INVISIBLE
    }

    /**
     * Acts only when the auction sheet is visible and currently hidden. Hideability is turned off
     * before collapsing, so the user cannot swipe the sheet away afterwards.
     */
    override fun collapseSheet() {
        val state = uiStateController
        if (state.activity.binding.auctionSheet.root.visibility == View.VISIBLE) {
            val behavior = state.bottomSheet
            if (behavior != null && behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                behavior.isHideable = false
                state.bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Forwards straight to the map view.
     */
    override fun setMapTouchable(enabled: Boolean) {
        mapView.setMapTouchable(enabled)
    }

    override fun openOrderDetails(order: TgfOrder) {
        startActivity(
            Intent(this, OrderDetailsActivity::class.java)
                .putExtra("extra_order_object", order)
        )
    }

    // cancel dialog
    override fun showCancelDialog() {
        // The positive button is handled by RadarDialogClickListener with code 0, while the close
        // button has no listener and only dismisses.
        if (cancelDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setTitle(R.string.radar_dialog_title)
            val message = getString(R.string.radar_driver_changed_message)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.radar_dialog_ok, RadarDialogClickListener(this, 0))
            builder.setNegativeButton(R.string.dialog_close, null)
            cancelDialog = builder.create()
        }
        cancelDialog?.show()
    }

    override fun openCancelOrder(order: TgfOrder) {
        val intent = Intent(this, CancelOrderActivity::class.java)
        intent.putExtra("extra_order_object", order)
        // From API 34 overridePendingTransition is deprecated, so the transition goes with the
        // start's options and the legacy call is skipped.
        if (Build.VERSION.SDK_INT >= 34) {
            startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle())
            return
        }
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Hides only the boost block of the driver card. setViewModeFlags shows it again for the
     * selection and fake-assigned modes.
     */
    override fun hideDriverCardPlaceholder() {
        uiStateController.activity.binding.driverCard.boostBlock.root.visibility = View.GONE
    }

    /**
     * An ETA of 0 or more shows the formatted ETA, so 0 still counts as a known ETA. A null or
     * negative ETA shows the taxi title for VehicleType.TAXI and the courier title for anything
     * else, including a null type.
     */
    override fun setOrderInTransit(type: ServiceType?, autoDetails: String, driverEta: Int?) {
        val state = uiStateController
        DebugLog.d(state.logTag, "set_order_state_in_transit")
        val activity = state.activity
        activity.binding.driverCard.autoDetailsText.setTextColor(activity.getColor(R.color.radar_color))
        activity.binding.driverCard.statusText.setTextColor(activity.getColor(R.color.preparing_order_adapter_color_back))
        activity.binding.driverCard.autoDetailsText.text = autoDetails
        if (driverEta != null && driverEta >= 0) {
            activity.binding.driverCard.statusText.text =
                activity.getString(R.string.radar_driver_eta, DurationFormatter.formatDurationAuto(activity, driverEta))
            return
        }
        activity.binding.driverCard.statusText.setText(
            if (type?.vehicleType == VehicleType.TAXI) R.string.radar_taxi_title else R.string.radar_courier_title
        )
    }

    /**
     * Replaces the icon of the first route marker with pin bitmap 0. It does nothing when there
     * are no route markers or no map controller.
     */
    override fun showRouteCards() {
        routeMarkers.firstOrNull()?.let { marker ->
            mapController?.updateMarker(marker, icon = markerUtils.createPinBitmap(this, 0))
        }
    }

    /**
     * Sets the car marker to half opacity; there is no marker to change after removeCarMarker.
     */
    override fun pulseCarMarker() {
        DebugLog.d(logTag, "carMarkerDoTransparent")
        val marker = carMarker
        val icon = marker.currentMarker
        if (icon != null) {
            marker.map?.updateMarker(icon, alpha = 0.5f)
        }
    }

    /**
     * Acts only when the auction sheet is visible. BottomSheetBehavior refuses STATE_HIDDEN unless
     * isHideable is true, so the flag is set first.
     */
    override fun showDriverCardSheet() {
        val state = uiStateController
        if (state.activity.binding.auctionSheet.root.visibility == View.VISIBLE) {
            state.bottomSheet?.isHideable = true
            state.bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Both texts get the same colour here, whereas setAutoDetails and setOrderInTransit colour the
     * status differently. A non-negative ETA shows the formatted ETA, and otherwise the "driver
     * found" text.
     */
    override fun setOrderAssigned(driverEta: Int?, autoDetails: String) {
        val state = uiStateController
        DebugLog.d(state.logTag, "set_order_state_assigned")
        val activity = state.activity
        val color = activity.getColor(R.color.radar_color)
        activity.binding.driverCard.autoDetailsText.setTextColor(color)
        activity.binding.driverCard.statusText.setTextColor(color)
        activity.binding.driverCard.autoDetailsText.text = autoDetails
        if (driverEta != null && driverEta >= 0) {
            activity.binding.driverCard.statusText.text =
                activity.getString(R.string.radar_driver_eta_2, DurationFormatter.formatDurationAuto(activity, driverEta))
            return
        }
        activity.binding.driverCard.statusText.setText(R.string.radar_driver_found)
    }

    /**
     * The notification uses DisplayDuration.SINGLE_TIME with both timing values at 5000 ms,
     * starting now. Colours are read from the builder's context.
     */
    override fun showNotificationText(text: String) {
        val controller = appNotificationController
        val builder = appNotificationBuilder
        val lifetime = DisplayTiming(DisplayDuration.SINGLE_TIME, 5000L, 5000L, System.currentTimeMillis())
        val context = builder.context
        controller.show(
            TaskConfig(
                R.drawable.ic_radar_drawable_248,
                text,
                MessageStyle.DEFAULT,
                lifetime,
                context.getColor(R.color.radar_color_23),
                context.getColor(R.color.radar_color_25),
                context.getColor(R.color.radar_color_24),
                null
            )
        )
    }

    /**
     * Resets params and paramsChanged so that a later setParams is treated as a fresh change.
     * Tracking is stopped and markers are cleared, and driversMap is cleared while holding its own
     * monitor.
     */
    override fun clearCars() {
        val controller = carsController
        DebugLog.d("CarsController", "remove")
        controller.params = null
        controller.paramsChanged = false
        nearestCarsInteractor.lastParams = null
        nearestCarsInteractor.stopTracking(false)
        controller.carsMover.clearMarkers()
        val driversMap = controller.driversMap
        synchronized(driversMap) {
            controller.driversMap.clear()
        }
    }

    /**
     * Switches to DRIVER framing and animates only when the state actually changes, so repeated
     * calls do not restart the camera.
     */
    override fun setCarTrackingMode() {
        routeZoomController?.let { z ->
            if (z.state != ZoomState.DRIVER) {
                z.setState(ZoomState.DRIVER)
                z.animate(true)
            }
        }
    }

    override fun shareLink(shareLink: String) {
        val sendIntent = Intent("android.intent.action.SEND")
        sendIntent.type = "text/plain"
        sendIntent.putExtra("android.intent.extra.SUBJECT", "")
        sendIntent.putExtra("android.intent.extra.TEXT", getString(R.string.radar_share_text) + "\n" + shareLink)
        startActivity(Intent.createChooser(sendIntent, getString(R.string.radar_share_chooser)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Forwards the id to appDialogs, which was built in onCreate.
     */
    override fun showAppDialog(id: Long) {
        appDialogs.show(id)
    }

    /**
     * All three driver-card texts get the search colour. A null autoDetails becomes an empty
     * string.
     */
    override fun setSearchState(driversCount: Int, autoDetails: String?) {
        val activity = uiStateController.activity
        val color = activity.getColor(R.color.radar_color_47f)
        activity.binding.driverCard.autoDetailsText.setTextColor(color)
        activity.binding.driverCard.statusText.setTextColor(color)
        activity.binding.driverCard.timerText.setTextColor(color)
        activity.binding.driverCard.autoDetailsText.text = autoDetails ?: ""
        val settings = SessionHolder.citySettings?.loadFromCache()
        // This reads as (settings present AND hide_fake_cars_count_on_radar) OR driversCount <= 0. Either a
        // city setting that hides the count or a non-positive count shows the generic text instead
        // of the plural.
        if (settings != null && settings.hide_fake_cars_count_on_radar || driversCount <= 0) {
            activity.binding.driverCard.statusText.setText(R.string.radar_searching_drivers)
            return
        }
        // For example, with 3 drivers and no hiding setting, the quantity string is picked for 3
        // and 3 is also passed as its format argument.
        activity.binding.driverCard.statusText.text =
            activity.resources.getQuantityString(R.plurals.drivers_nearby, driversCount, driversCount)
    }

    /**
     * Like setCarTrackingMode but with DRIVERS framing: it changes state and animates only when
     * the state differs.
     */
    override fun showRouteTracking() {
        routeZoomController?.let { z ->
            if (z.state != ZoomState.DRIVERS) {
                z.setState(ZoomState.DRIVERS)
                z.animate(true)
            }
        }
    }

    /**
     * The builder starts with min latitude at +∞, max latitude at −∞ and NaN longitudes, so the
     * first included point sets every edge. The camera is moved to the result with 15 dp of
     * padding.
     */
    override fun updateRouteLocs(locs: List<GeoPoint2>) {
        DebugLog.d(logTag, "map_zoom_bound")
        val controller = mapController
        if (controller != null) {
            val builder = LatLngBoundsBuilder(0)
            builder.minLat = Double.POSITIVE_INFINITY
            builder.maxLat = Double.NEGATIVE_INFINITY
            builder.westLng = Double.NaN
            builder.eastLng = Double.NaN
            builder.includePoints(locs)
            val bounds = builder.toBounds()
            val padding = DensityUtils.dpToPx(15.0f)
            controller.moveCamera(LatLngBoundsWithPadding(bounds, padding))
        }
    }

    /**
     * Dismisses only errorDialog; other progress is handled by hideProgress.
     */
    override fun hideLoading() {
        errorDialog?.dismiss()
    }

    /**
     * Only SELECTION and RESELECTION count as selection. In those modes the search text and
     * progress bar are hidden, and the main content is shown if needed, with the driver parts of
     * the card hidden.
     */
    override fun setViewModeFlags(price: Int, cityId: Int, isBoosted: Boolean) {
        val state = uiStateController
        val activity = state.activity
        val mode = state.viewState
        val isSelection: Boolean
        if (mode != RadarViewMode.SELECTION && mode != RadarViewMode.RESELECTION) {
            isSelection = false
        } else {
            activity.binding.searchText.visibility = View.GONE
            activity.binding.progressBar.visibility = View.GONE
            if (activity.binding.viewMainContentParent.visibility != View.VISIBLE) {
                state.showAnimation?.cancel()
                state.hideAnimation?.cancel()
                if (activity.binding.viewMainContentParent.visibility != View.VISIBLE) {
                    activity.binding.viewMainContentParent.visibility = View.VISIBLE
                    val content: View = activity.binding.viewMainContentParent
                    // The show animation is loaded once and cached on uiStateController, and any
                    // running show or hide animation is cancelled before it starts.
                    var animation = state.showAnimation
                    if (animation == null) {
                        animation = AnimationUtils.loadAnimation(activity, R.anim.radar_content_show)
                        animation.interpolator = AnimationInterpolator(1)
                        state.showAnimation = animation
                    }
                    content.startAnimation(animation)
                }
                activity.binding.driverCard.divider.visibility = View.GONE
                activity.binding.driverCard.driverCard.visibility = View.GONE
                activity.binding.driverCard.licensePlate.visibility = View.GONE
                activity.binding.driverCard.boostBlock.root.visibility = View.GONE
            }
            isSelection = true
        }
        // The boost block appears only in FAKE_ASSIGNED or selection modes. For example, price 0
        // with isBoosted true hides the price, shows the "raise" label and still shows the badge.
        if (state.viewState == RadarViewMode.FAKE_ASSIGNED || isSelection) {
            val boostBlock = activity.binding.driverCard.boostBlock
            boostBlock.root.visibility = View.VISIBLE
            if (price > 0) {
                boostBlock.priceLabel.visibility = View.VISIBLE
                boostBlock.priceText.visibility = View.VISIBLE
                boostBlock.priceText.text = PriceFormatter(activity, price, cityId).format()
                if (isBoosted) {
                    boostBlock.button.setText(R.string.boost_button_boosted)
                } else {
                    boostBlock.button.setText(R.string.boost_button)
                }
            } else {
                boostBlock.priceLabel.visibility = View.GONE
                boostBlock.priceText.visibility = View.GONE
                boostBlock.button.setText(R.string.boost_button_raise)
            }
            boostBlock.badge.visibility = if (isBoosted) View.VISIBLE else View.GONE
            return
        }
        activity.binding.driverCard.boostBlock.root.visibility = View.GONE
    }

    /**
     * Starts the system permission request; the answer arrives in onPermissionsResult through
     * permissionsLauncher.
     */
    override fun requestPermissions(permissions: Array<String>) {
        permissionsLauncher.launch(permissions)
    }

    /**
     * The other-order card is shown even when point is null. A point moves the existing marker or
     * queues adding one under "addDriverFinishPoint", while a null point removes the marker.
     */
    override fun showDriverFinishPoint(point: GeoPoint2?) {
        DebugLog.d(logTag, "show_driver_other_order")
        val state = uiStateController
        state.showView(state.activity.binding.otherOrderCard.root)

        if (point != null) {
            val marker = otherDriverMarker
            if (marker != null) {
                mapController?.updateMarker(marker, position = point)
                return
            }
            mapView.runWhenReady("addDriverFinishPoint", MapActions(17, this, point))
            return
        }
        otherDriverMarker?.let { marker ->
            mapController?.removeMarker(marker)
        }
        otherDriverMarker = null
    }

    override fun showNoticeToast() {
        Toast.makeText(this, R.string.radar_notice_toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the given text as a short toast. showToastRes and showToastCode take string resource
     * ids instead.
     */
    override fun showError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Passes the order id, city id and driver profile to the arrival screen, then plays the radar
     * enter and exit animations.
     */
    override fun openDriverArrived(orderId: Long, cityId: Int, driverInfo: DriverProfile) {
        startActivity(
            Intent(this, NotificationDriverHasArrivedActivity::class.java)
                .putExtra("extra_order_id", orderId)
                .putExtra("extra_city_id", cityId)
                .putExtra("EXTRA_DRIVER_DATA", driverInfo)
        )
        overridePendingTransition(R.anim.radar_enter, R.anim.radar_exit)
    }

    override fun openArCarTracking() {
        startActivity(Intent(this, RadarArCarTrackingActivity::class.java))
    }

    /**
     * Passes the new location to the location marker, which also saves and restores its state with
     * the activity.
     */
    override fun updateCurrentLocation(location: Location) {
        currentLocationMarker.setLocation(location)
    }

    /**
     * Ignored unless isSuccess is true. For the set-price tag the price defaults to -1 when the
     * bundle or key is missing, and a negative price ends there.
     */
    override fun onFragmentResult(bundle: Bundle?, tag: String, isSuccess: Boolean) {
        val presenter = presenter
        val boostTimer = presenter.boostTimer
        if (isSuccess) {
            if (tag == "RESULT_TAG_BOOST_ORDER_SET_PRICE") {
                var newPrice = -1
                if (bundle != null) {
                    newPrice = bundle.getInt("EXTRA_PRICE_INT", -1)
                }
                if (newPrice >= 0) {
                    val order = presenter.screen?.state()
                    // The deadline grows by 60,000 ms only when the new price differs from the
                    // order's total and the timer is running. For example, a deadline D with 350
                    // against 300 becomes D + 60000.
                    if (order != null && order is TgfOrder && order.price.totalPrice != newPrice) {
                        if (boostTimer.state != BoostTimerState.NONE) {
                            boostTimer.deadline = 60 * 1000L + boostTimer.deadline
                        }
                        return
                    }
                }
            } else if (tag == "RESULT_TAG_BOOST_ORDER_DISMISSED" && boostTimer.state != BoostTimerState.NONE) {
                // A dismissed boost fragment clears the timer's isShowing flag, but only while the
                // timer state is not NONE.
                boostTimer.isShowing.set(false)
            }
        }
    }

    override fun hideLicenseCarClassUp() {
        binding.driverCard.carClassUpParent.visibility = View.GONE
    }

    /**
     * Old markers are removed from the map and the list is cleared before the new set is queued.
     * The list is cleared even when mapController is null.
     */
    override fun addRouteMarkers(addresses: List<*>) {
        DebugLog.d(logTag, "map_add_route_markers")
        val markers = routeMarkers
        for (marker in markers) {
            mapController?.removeMarker(marker)
        }
        markers.clear()
        mapView.runWhenReady("routeMarkers", RadarMapCallback(addresses, this, 1))
    }

    /**
     * The onDismiss handler is set on the dialog before create(). Closing it by any means, the
     * back button included, runs RadarActivityHandler code 3.
     */
    override fun showOrderCompletedDialog() {
        if (routeSpacingDialog == null) {
            val dialog = AppAlertDialog(this)
            val builder = DialogBuilder(dialog, 4)
            builder.setTitle(R.string.radar_error_title)
            builder.setPositiveButton(R.string.action_back, null)
            dialog.onDismiss = RadarActivityHandler(this, 3)
            routeSpacingDialog = builder.create()
        }
        routeSpacingDialog?.show()
    }

    /**
     * firstPaymentType is cast to Parcelable to choose the Parcelable putExtra overload. A type
     * that is not Parcelable would throw ClassCastException here.
     */
    override fun showPaymentDialog(cityId: Int, tariffId: Int, price: Int, orderId: Long, firstPaymentType: PaymentType, isRated: Boolean) {
        val intent = Intent(this, NotificationOrderHasCompletedActivity::class.java)
            .putExtra("extra_order_id", orderId)
            .putExtra("extra_city_id", cityId)
            .putExtra("extra_tariff_id", tariffId)
            .putExtra("extra_first_payment_type", firstPaymentType as Parcelable)
            .putExtra("extra_first_payment_price", price)
            .putExtra("extra_is_rated", isRated)
        startActivity(intent)
        overridePendingTransition(R.anim.radar_enter, R.anim.radar_exit)
    }

    /**
     * super runs first, then the presenter is read for the auction driver-confirm request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = presenter
        // 1073 is the request code used by openAuctionDriverConfirm. Once the driver is confirmed
        // the auction tracker goes on with its primary action (the pending payment, or the created
        // order), whatever resultCode the screen returned, and only if the current tracker is an
        // auction tracker.
        if (requestCode == 1073) {
            (presenter.screen as? RadarOrderHelper)?.onPrimaryAction()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied and edge-to-edge drawing is set before super.onCreate, so the views
        // inflated below use that theme. Insets are then handled by the WindowInsetsHandler set
        // further down.
        ThemeApplier.apply(this)
        val window = window
        ViewUtils.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        // Each dependency is taken from the app component before the views are built, because
        // listeners and helpers created later need them.
        val appComponent = ComponentHolder.getAppComponent()
        auctionOrderHelper = appComponent.unaryBinding18.get() as PriceRangeCalculator
        appFeatures = appComponent.createRouteSettings()
        nearestCarsInteractor = appComponent.chainBinding7.get() as NearestCarsTracker
        etaInteractor = appComponent.etaInteractorProvider.get() as EtaInteractor
        mapSettings = appComponent.driversInteractorProvider.get() as DriversInteractor
        gfCallUtils = FindAddressRouter(
            appComponent.driverInfoLoader.get() as DriverInfoLoader,
            appComponent.configRepository.get() as ConfigRepository
        )
        markerUtils = appComponent.markerUtilsProvider.get() as PinBitmapCache
        appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
        appNotificationBuilder = appComponent.createContextHelper()
        appNotificationViewProvider = appComponent.createOrderFactory()
        logger = appComponent.loggerProvider.get() as Logger
        timezoneProvider = appComponent.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
        citySettingsInteractor = appComponent.citySettingsInteractorProvider.get() as CitySettingsManager
        appPrefs = appComponent.appPrefsProvider.get() as AppSettings

        // view binding: every required view must be present
        val root = layoutInflater.inflate(R.layout.activity_radar, null, false)

        // Looks a child up by id and throws NullPointerException with the resource name when it is
        // missing. The unchecked cast means a view of the wrong class fails only where it is first
        // used.
        fun <T : View> requireChild(parent: View, id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return ViewBindingUtils.findChildViewById(parent, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))
        }

        val anchorView = requireChild<View>(root, R.id.anchor_view)
        val viewStub = requireChild<ViewStub>(root, R.id.stub)
        val otherOrderCardView = requireChild<CardView>(root, R.id.other_order_card_view)
        val otherOrderCard = CardRootBinding(otherOrderCardView, 4)
        val mapContainer = requireChild<MapContainer>(root, R.id.map_container)
        val navigationButtons = requireChild<RadarNavigationButtons>(root, R.id.navigation_buttons)

        val etaCardView = requireChild<CardView>(root, R.id.height_chips)
        // The result is discarded; the lookup only makes inflation fail early if that layout is
        // missing.
        requireChild<LinearLayout>(etaCardView, R.id.radar_linear_layout)
        val etaSecondaryText = requireChild<FontableTextView>(etaCardView, R.id.eta_secondary_text)
        val etaPrimaryText = requireChild<FontableTextView>(etaCardView, R.id.eta_primary_text)
        val etaCard = EtaCardBinding(etaCardView, etaSecondaryText, etaPrimaryText, 13)

        val waitingCardView = requireChild<CardView>(root, R.id.length_chips)
        val waitingDetailsText = requireChild<FontableTextView>(waitingCardView, R.id.waiting_details_text)
        val waitingTitleText = requireChild<FontableTextView>(waitingCardView, R.id.waiting_title_text)
        val waitingTimeText = requireChild<FontableTextView>(waitingCardView, R.id.waiting_time_text)
        val waitingCard = WaitingCardBinding(8, waitingCardView, waitingDetailsText, waitingTitleText, waitingTimeText)

        val activeOrdersShortcut = requireChild<ActiveOrdersShortcutView>(root, R.id.active_orders_shortcut)

        val auctionSheetView = requireChild<ConstraintLayout>(root, R.id.view_et_phone_number)
        val iconStart = requireChild<ImageView>(auctionSheetView, R.id.icon_start)
        val label = requireChild<FontableTextView>(auctionSheetView, R.id.view_et_extra_info)
        val iconEnd = requireChild<ImageView>(auctionSheetView, R.id.view_et_obstacles)
        val confirmButton = requireChild<MaterialButton>(auctionSheetView, R.id.confirm_button)
        val divider = requireChild<View>(auctionSheetView, R.id.radar_divider)
        val priceInputView = requireChild<DigitInputEditText>(auctionSheetView, R.id.input_panel)
        val list = requireChild<RecyclerView>(auctionSheetView, R.id.radar_list)
        val priceSeekBar = requireChild<AppCompatSeekBar>(auctionSheetView, R.id.price_seek_bar)
        val priceInputLayout = requireChild<TextInputLayout>(auctionSheetView, R.id.radar_price_input_layout)
        val collapsedLabel = requireChild<FontableTextView>(auctionSheetView, R.id.radar_fontable_text_view)
        val priceLabel = requireChild<FontableTextView>(auctionSheetView, R.id.view_et_user_name)
        val titleLabel = requireChild<FontableTextView>(auctionSheetView, R.id.info_text)
        val hintText = requireChild<FontableTextView>(auctionSheetView, R.id.hint_text)
        val priceText = requireChild<FontableTextView>(auctionSheetView, R.id.radar_price_text)
        val auctionSheet = AuctionSheetBinding(
            auctionSheetView, iconStart, label, iconEnd, confirmButton, divider, priceInputView, list,
            priceSeekBar, priceInputLayout, collapsedLabel, priceLabel, titleLabel, hintText, priceText, 3
        )

        val cancelOrderButton = requireChild<FontableTextView>(root, R.id.cancel_order_button)
        val driverCardView = requireChild<View>(root, R.id.view_til_phone_number)
        // The driver card binding is built by DriverCardBinding.bind instead of explicit lookups.
        val driverCard = DriverCardBinding.bind(driverCardView)
        val mainContent = requireChild<CardView>(root, R.id.main_content)
        val messageBox = requireChild<MMessageBox>(root, R.id.message_box)
        val headerText = requireChild<FontableTextView>(root, R.id.header_text)
        val addressMarker = requireChild<AddressMarkerView>(root, R.id.radar_address_marker)
        val sonarContainer = requireChild<ConstraintLayout>(root, R.id.sonar_container)
        val progressBar = requireChild<AnimatedProgressBar>(root, R.id.subtitle_view)
        val sonar = requireChild<SonarView>(root, R.id.sonar)
        val searchText = requireChild<FontableTextView>(root, R.id.search_text)
        val toolbar = requireChild<Toolbar>(root, R.id.toolbar)
        val toolbarContainer = requireChild<LinearLayout>(root, R.id.toolbar_container)
        // onCreate assumes the layout root is a CoordinatorLayout; any other root class throws
        // ClassCastException here.
        val rootLayout = root as CoordinatorLayout

        binding = ActivityRadarBinding(
            rootLayout, anchorView, viewStub, otherOrderCard, mapContainer, navigationButtons, etaCard,
            waitingCard, activeOrdersShortcut, auctionSheet, cancelOrderButton, driverCard, mainContent,
            messageBox, headerText, addressMarker, sonarContainer, progressBar, sonar, searchText, toolbar,
            toolbarContainer
        )
        // The root is set as content, and then the toolbar becomes the action bar with an up arrow
        // and an empty title.
        setContentView(rootLayout)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // map start
        ThemeResolver.resolveTheme(this).applyTo(this)
        // Builds the map view options from a new camera state, the resolved map style and the
        // radar background colour.
        val styleConfig = CameraPositionState()
        val mapStyle = ThemeResolver.resolveThemeResId(this)
        val backgroundColor = getColor(R.color.radar_background_color)
        val options = MapViewOptions(styleConfig, mapStyle, backgroundColor)
        mapView = AppMapView(this, options)

        // If the map view already has a valid layout, its size is applied now. Otherwise a
        // layout-change listener is added to apply it once layout happens.
        if (mapView.isLaidOut && !mapView.isLayoutRequested) {
            routeZoomController?.let { controller ->
                controller.mapWidth = mapView.width
                controller.mapHeight = mapView.height
                controller.updatePadding()
                controller.animate(true)
            }
        } else {
            mapView.addOnLayoutChangeListener(RadarLayoutChangeListener(this, 0))
        }
        // Added at index 0 so the map is drawn beneath the container's other children.
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(-1, -1))
        // The saved state is passed to the map so onMapSaveInstanceState's data can be restored; a
        // first launch passes null.
        mapView.onMapCreate(savedInstanceState)
        // RadarActivityHandler code 0 is registered to run once the map is ready.
        mapView.doOnMapReady(RadarActivityHandler(this, 0))

        if (mapView.isLaidOut && !mapView.isLayoutRequested) {
            carsMover.setMapSize(mapView.height, mapView.width)
        } else {
            mapView.addOnLayoutChangeListener(RadarLayoutChangeListener(this, 1))
        }

        // The zoom controller and car marker are created with the activity lifecycle.
        routeZoomController = RadarZoomController(this, lifecycle)
        carMarker = CarMarker(this, markerUtils, lifecycle)

        // The location marker is restored from the same bundle that onSaveInstanceState wrote
        // through saveState.
        currentLocationMarker = LocationTracker(this, EncoderFactory(16), lifecycle, true)
        if (savedInstanceState != null) {
            currentLocationMarker.restoreState(savedInstanceState)
        }

        val mapType = mapView.mapType
        val container = binding.mapContainer
        // The mover is chosen by the map type's ordinal: 0 and 2 get a CarMarkerMover over the map
        // container, 1 gets a CarsMover. Any other ordinal throws.
        carsMover = when (mapType.ordinal) {
            0 -> CarMarkerMover(container, logger)
            1 -> CarsMover(logger)
            2 -> CarMarkerMover(container, logger)
            else -> throw NoWhenBranchMatchedException()
        }

        // The cars controller shares carsMover, the nearest-cars tracker, the ETA interactor and
        // the bitmap cache with this activity. Its callback is RadarActivityHandler code 1.
        carsController = CarsMapController(this, lifecycle, carsMover, false, nearestCarsInteractor, etaInteractor, markerUtils)
        carsController.callback = RadarActivityHandler(this, 1)

        appDialogs = AppDialogs(this, lifecycle, timezoneProvider, citySettingsInteractor, appPrefs)

        // Elevations in dp: 10 for the toolbar and its container, 20 for the auction sheet so it
        // sits above them.
        val elevation = 10.0f
        val state = uiStateController
        val activity = state.activity
        // The default, active and accent colours are cached on uiStateController once, so later
        // state changes do not resolve them again.
        state.defaultColor = activity.getColor(R.color.radar_color_44e)
        state.activeColor = activity.getColor(R.color.radar_color_44f)
        state.accentColor = activity.getColor(R.color.radar_color_450)
        activity.getColor(R.color.radar_color_456)

        // Click handling is wired here for the message box, navigation buttons, driver card,
        // active-orders shortcut, cancel button, boost button and a long press on the licence
        // plate.
        activity.binding.messageBox.onActionClickListener = RadarActivityHandler(activity, 7)
        activity.binding.navigationButtons.setButtonsClickListener(RadarActionsListener(activity))
        activity.binding.driverCard.driverCard.setListener(MultiPurposeHandler(activity, 6))
        activity.binding.activeOrdersShortcut.onOrderClickListener = RadarActivityHandler(activity, 8)
        activity.binding.cancelOrderButton.setOnClickListener(RadarClickListener(activity, 0))
        activity.binding.driverCard.boostBlock.button.setOnClickListener(RadarClickListener(activity, 1))
        activity.binding.driverCard.licensePlate.setOnLongClickListener(RadarLongClickListener(activity, 5))

        ViewCompat.setElevation(activity.binding.toolbar, DensityUtils.dpToPx(elevation).toFloat())
        ViewCompat.setElevation(activity.binding.toolbarContainer, DensityUtils.dpToPx(elevation).toFloat())
        ViewCompat.setElevation(activity.binding.auctionSheet.root, DensityUtils.dpToPx(20.0f).toFloat())

        // Window insets go to WindowInsetsHandler with uiStateController, because the decor no
        // longer fits system windows.
        ViewUtils.setOnApplyWindowInsetsListener(activity.binding.root, WindowInsetsHandler(2, activity, state))

        // A global layout listener on the toolbar hands layout changes to
        // AuctionSheetMarginListener.
        activity.binding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(AuctionSheetMarginListener(state, activity))

        // BottomSheetBehavior.from needs the sheet to be a direct child of a CoordinatorLayout and
        // throws otherwise. The behaviour is kept on uiStateController for collapseSheet and
        // showDriverCardSheet.
        state.bottomSheet = BottomSheetBehavior.from(activity.binding.auctionSheet.root)
        state.bottomSheet?.addBottomSheetCallback(AuctionSheetCallback(state, activity))

        activity.binding.auctionSheet.label.setOnClickListener(AuctionSheetClickListener(state, 0))
        activity.binding.auctionSheet.confirmButton.setOnClickListener(ClickListener2(27, state, activity))
        activity.binding.auctionSheet.iconEnd.setOnClickListener(AuctionSheetClickListener(state, 1))
        activity.binding.auctionSheet.iconStart.setOnClickListener(AuctionSheetClickListener(state, 2))

        val priceInput: TextView = activity.binding.auctionSheet.priceInput
        // Price typing and the seek bar each feed uiStateController through their own listeners.
        priceInput.addTextChangedListener(TextChangeWatcher(5, state, activity))

        activity.binding.auctionSheet.priceSeekBar.setOnSeekBarChangeListener(PriceSeekBarListener(state, activity))

        val presenter = presenter
        DebugLog.d(presenter.tag, "onCreate")
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // Only the presence of a default sensor of the given type is recorded; no sensor listener
        // is registered here.
        presenter.hasRotationSensor = sensorManager.getDefaultSensor(11) != null

        // Passes true only when there is no saved state, so handleLaunchIntent finishes the screen
        // only when a recreated activity cannot start tracking.
        handleLaunchIntent(intent, savedInstanceState == null)
        // Back presses go through the dispatcher with a lifecycle-bound callback.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))

        // The notification view gets its provider and listener before it is added to the
        // controller for this activity.
        appNotificationContainer = NotificationViewBinder.create(this)
        appNotificationContainer.setAppNotificationViewProvider(appNotificationViewProvider)
        appNotificationContainer.setAppNotificationListener(RadarNotificationSink(this))
        appNotificationController.addContainer(appNotificationContainer, this)

        val filter = IntentFilter("action_boost_order_required")
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. The matching
        // unregister is in onDestroy.
        ContextCompat.registerReceiver(this, boostOrderReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Applies the stored menu visibility and, if present, pendingState, then returns the
     * superclass result.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_radar, menu)
        menu.findItem(R.id.radar_view)?.isVisible = isMenuItemVisible
        pendingState?.let {
            uiStateController.applyRadarState(it)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map is destroyed and every dialog that was created is dismissed, because a dialog
        // still showing when its activity is destroyed leaks its window.
        mapView.onMapDestroy()
        routeSpacingDialog?.dismiss()
        locationDialog?.dismiss()
        paymentDialogController?.dialog?.dismiss()
        cancelDialog?.dismiss()
        // The acceleration dialog's inner dialog is cast to android.app.Dialog before dismissing.
        accelerationDialog?.let { (it.dialog as android.app.Dialog?)?.dismiss() }
        trackingDialog?.dialog?.dismiss()
        infoDialog?.dismiss()
        errorDialog?.dismiss()
        firstLoadingDialog?.dismiss()
        optionsMenuDialog?.dismiss()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that and any other exception is ignored.
        try {
            unregisterReceiver(boostOrderReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Forwards the low-memory call to the map view.
        mapView.onMapLowMemory()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Always passes true, so a new intent that cannot start tracking never finishes the
        // screen.
        handleLaunchIntent(intent, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.radar_view) {
            // Only radar_view opens the item picker, and only for a known mode other than BY_LINK.
            // Every other item, the toolbar's up arrow included, goes to presenter.onBackPressed.
            val orderType = presenter.currentMode()
            if (orderType != null && orderType != OrderSource.BY_LINK) {
                if (optionsMenuDialog == null) {
                    optionsMenuDialog = ItemPickerBottomSheet(this, RadarActivityHandler(this, 4))
                }
                // Items are added in id order, 0 to 7. A user order always gets 0 and 3 to 6.
                // Share (1) needs an active status and the feature flag.
                val status = (presenter.currentState() as? TgfOrder)?.status
                val serviceType = presenter.currentState()?.service
                val items = ArrayList<LabeledItem>()
                if (orderType == OrderSource.USER_ORDER) {
                    items.add(LabeledItem(0, getString(R.string.radar_item_0), R.drawable.ic_favorite_addresses_drawable))
                    if (status != null && status.isActive()) {
                        if (appFeatures.isShareOrderEnabled()) {
                            val icon = VehicleIconMapper.getVehicleIcon(serviceType, VehicleIcon.SHARE_ORDER)
                            items.add(LabeledItem(1, getString(R.string.radar_share_order), icon))
                        }
                    }
                    // Tips (2) needs an OrderStatusInfo status and payment by CARD, SBER_PAY or
                    // ACCOUNT. Cancel (7) needs a non-null status that is not OrderStatusInfo, so
                    // tips and cancel never appear together.
                    if (status != null && status is OrderStatusInfo) {
                        val order = presenter.currentState() as? TgfOrder
                        if (order != null) {
                            val paymentType = order.payment?.type
                            if (paymentType != null) {
                                val payments = arrayOf(PaymentType.CARD, PaymentType.SBER_PAY, PaymentType.ACCOUNT)
                                if (paymentType in payments) {
                                    items.add(LabeledItem(2, getString(R.string.radar_set_tips), R.drawable.radar_ic_radar_drawable))
                                }
                            }
                        }
                    }
                    items.add(LabeledItem(3, getString(R.string.radar_contact_driver), R.drawable.ic_radar_drawable))
                    items.add(LabeledItem(4, getString(R.string.radar_route), R.drawable.ic_radar_drawable_1b9))
                    items.add(LabeledItem(5, getString(R.string.action_confirm), R.drawable.ic_radar_drawable_239))
                    val newOrderIcon = VehicleIconMapper.getVehicleIcon(serviceType, VehicleIcon.NEW_ORDER)
                    items.add(LabeledItem(6, getString(R.string.radar_new_order), newOrderIcon))
                    if (status != null && status !is OrderStatusInfo) {
                        val cancelIcon = VehicleIconMapper.getVehicleIcon(serviceType, VehicleIcon.CANCEL_THE_ORDER)
                        items.add(LabeledItem(7, getString(R.string.cancel_order), cancelIcon))
                    }
                } else if (orderType == OrderSource.AUCTION) {
                    // Auction orders get only the new-order and cancel items.
                    val newOrderIcon = VehicleIconMapper.getVehicleIcon(serviceType, VehicleIcon.NEW_ORDER)
                    items.add(LabeledItem(6, getString(R.string.radar_new_order), newOrderIcon))
                    val cancelIcon = VehicleIconMapper.getVehicleIcon(serviceType, VehicleIcon.CANCEL_THE_ORDER)
                    items.add(LabeledItem(7, getString(R.string.radar_cancel_order), cancelIcon))
                }
                optionsMenuDialog?.setItems(items)
                optionsMenuDialog?.show()
            }
        } else {
            presenter.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // lastShowRadarTime is stamped on onStart, onPause and onStop.
        presenter.appSettings.lastShowRadarTime = System.currentTimeMillis()
        mapView.onMapPause()
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume to the map view.
        mapView.onMapResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Map and location-marker state are written before super saves the view hierarchy;
        // onCreate reads both back.
        mapView.onMapSaveInstanceState(outState)
        currentLocationMarker.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        val presenter = presenter
        DebugLog.d(presenter.tag, "onStart")
        // isStarted mirrors the started state, so handleLaunchIntent knows whether a newly
        // installed tracker must be started now.
        presenter.isStarted = true
        presenter.screen?.onStart()

        val boostTimer = presenter.boostTimer
        // A boost timer that is not NONE is restarted here, because onStop cancels its job.
        if (boostTimer.state != BoostTimerState.NONE) {
            boostTimer.start()
        }
        presenter.appSettings.lastShowRadarTime = System.currentTimeMillis()
        val callbacks = presenter.chatNotifier.listeners
        // The presenter is added as a chat listener only when absent, so repeated starts do not
        // register it twice. onStop removes it.
        if (!callbacks.contains(presenter)) {
            callbacks.add(presenter)
        }
        mapView.onMapStart()
    }

    override fun onStop() {
        super.onStop()

        val presenter = presenter
        DebugLog.d(presenter.tag, "onStop")
        // Mirrors onStart in reverse: the tracker is stopped, the boost job is cancelled, and the
        // chat listener and map are stopped.
        presenter.isStarted = false
        presenter.screen?.onStop()
        presenter.boostTimer.job?.cancel(null)
        presenter.appSettings.lastShowRadarTime = System.currentTimeMillis()
        presenter.chatNotifier.listeners.remove(presenter)
        mapView.onMapStop()
    }

    // boost, dialogs
    override fun showBoostOrder(cityId: Int, tariffId: Int, price: Int, minPrice: Int, maxPrice: Int, orderId: Long, firstPaymentType: PaymentType) {
        // Opens the boost fragment with the order's prices, ids and first payment type. Its result
        // comes back through onFragmentResult with the boost tags.
        BoostOrderFragment(cityId, tariffId, maxPrice, price, minPrice, orderId, firstPaymentType)
            .show(supportFragmentManager, "TAG_FRAGMENT_BOOST_ORDER")
    }

    override fun performHaptic() {
        try {
            // Any exception from haptic feedback is ignored.
            binding.root.performHapticFeedback(3, 2)
        } catch (ex: Exception) {
        }
    }

    override fun showToastCode(errorOrderCode: Int) {
        // 0 shows the default profile_toast text; any other value is used directly as a string
        // resource id.
        Toast.makeText(this, if (errorOrderCode == DEFAULT_ZERO) R.string.profile_toast else errorOrderCode, Toast.LENGTH_SHORT).show()
    }

    override fun showLoadingProgress() {
        // Shows the progress message with the radar_loading text.
        showMessage(R.string.radar_loading)
    }

    override fun showCreateOrderTemplateProgress() {
        showLoadingProgress()
    }

    override fun showOrderTemplateCreatedNotice() {
        // hideProgress runs first so the progress message is gone before the favourites toast
        // appears.
        hideProgress()
        showToastRes(ru.seltetia.cydera.R.string.order_details_added_to_favorites)
    }

    override fun setCounter(i: Int) {
        // The auction payment is under way.
        showLoadingProgress()
    }

    override fun showPayError() {
        // Both payment failure callbacks end in the same way: progress hidden and the default
        // payment error toast.
        hideProgress()
        showToastRes(R.string.payment_error_default)
    }

    override fun showPayDoneError() {
        hideProgress()
        showToastRes(R.string.payment_error_default)
    }

    override fun showEnterEmailDialog() {
        // The receipt needs an email: the email setting is opened.
        startActivity(Intent(this, EmailSettingsActivity::class.java))
    }

    override fun showOrderTimer() {
        // Makes the timer visible without setting text; setFakeAssignedTime fills it in
        // FAKE_ASSIGNED mode.
        binding.driverCard.timerText.visibility = View.VISIBLE
    }

    override fun setParams(params: CityFilterQuery) {
        // Marking paramsChanged before update lets the controller treat these as new filters.
        // clearCars resets both fields.
        val controller = carsController
        controller.params = params
        controller.paramsChanged = true
        controller.update()
    }

    override fun showPermissionToast() {
        Toast.makeText(this, R.string.radar_permission_toast, Toast.LENGTH_SHORT).show()
    }

    override fun handleStatus(status: ViewBuilderHolder) {
        // The holder starts the result flow with this activity as the caller.
        status.startSenderForResult(this)
    }

    override fun openAuctionDriverConfirm(auctionOrder: AuctionOrderEntity, driverInfo: DriverProfile) {
        // Opens the arrival screen in confirm mode for an auction. The request code 1073 ties its
        // result to onActivityResult, which runs the auction tracker's primary action.
        val auctionId = auctionOrder.auctionId
        val cityId = auctionOrder.cityId
        val intent = Intent(this, NotificationDriverHasArrivedActivity::class.java)
            .putExtra("extra_auction_order_id_str", auctionId)
            .putExtra("extra_city_id", cityId)
            .putExtra("EXTRA_DRIVER_DATA", driverInfo)
            .putExtra("EXTRA_AUCTION_CONFIRM_DRIVER", true)
        startActivityForResult(intent, 1073)
        overridePendingTransition(R.anim.radar_enter, R.anim.radar_exit)
    }

    override fun showToastRes(stringId: Int) {
        // Shows the resource text as a short toast.
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show()
    }

    override fun showDriverDeafMuteDialog() {
        // Built once with a title, message and close button and no click listener.
        if (infoDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setTitle(R.string.radar_title_driver)
            builder.setMessageRes(R.string.radar_message_driver_late)
            builder.setPositiveButton(R.string.radar_dialog_close, null)
            infoDialog = builder.create()
        }
        infoDialog?.show()
    }

    /**
     * Mirror of setCurrentLocationArMode with the default colours, icon and tag.
     */
    override fun setCurrentLocationDefaultMode() {
        val buttons = binding.navigationButtons
        val locationButton = buttons.binding.viewBtnCameraLocation as FloatingActionButton
        if (locationButton.tag != "current_location_default_mode") {
            locationButton.tag = "current_location_default_mode"
            locationButton.backgroundTintList = ColorStateList.valueOf(buttons.context.getColor(R.color.radar_color_44c))
            locationButton.imageTintList = ColorStateList.valueOf(buttons.context.getColor(R.color.radar_color_44d))
            locationButton.setImageResource(R.drawable.radar_ic_location_button)
        }
    }

    override fun showAccelerationOfferDialog(accelerationData: ErrorMessage) {
        // The bound reference presenter::onAcceleration2Applied is captured when the dialog is
        // first built. Later calls only bind new data into the same dialog.
        if (accelerationDialog == null) {
            accelerationDialog = PriceConfirmDialog(this, presenter::onAcceleration2Applied, null)
        }
        accelerationDialog?.bindData(accelerationData)
    }

    // map, driver
    override fun removeRoute() {
        // Removes the polyline when both it and mapController exist, and nulls routeLine in every
        // case.
        DebugLog.d(logTag, "route_remove")
        routeLine?.let { mapController?.removePolyline(it) }
        routeLine = null
    }

    override fun setOrder(order: AuctionOrder) {
        val state = uiStateController
        val activity = state.activity
        // The previous auction id is read before state.order is overwritten. The price range is
        // recomputed only when there is none or the auction changed, so the same auction keeps its
        // range.
        val lastOrderId = (state.order as? AuctionOrderEntity)?.auctionId
        state.order = order

        if (order is AuctionOrderEntity) {
            if (state.priceRange == null || lastOrderId != order.auctionId) {
                state.priceRange = activity.auctionOrderHelper.getRoundedRange(order.cityId, order.baseOrderPrice)
            }
            state.updateAuctionInfo()
        }

        // Any order updates the navigation buttons' service and the cancel button's icon. Only
        // TgfOrder orders set the tracked id on the active-orders shortcut.
        activity.binding.navigationButtons.setOrderService(order.service)
        val cancelButton = activity.binding.cancelOrderButton
        cancelButton.setCompoundDrawablesRelativeWithIntrinsicBounds(VehicleIconMapper.getVehicleIcon(order.service, VehicleIcon.CANCEL_THE_ORDER), 0, 0, 0)

        if (order is TgfOrder) {
            activity.binding.activeOrdersShortcut.setTrackingOrder(order.orderId)
        }
    }

    override fun restoreRouteTracking() {
        val z = routeZoomController
        // Acts only when zooming is disabled with no re-enable pending, as after
        // hideDriverCardAnimated. During a temporary disable the handler's pending message is left
        // to restore the state.
        if (z != null && z.state == ZoomState.DISABLED && !z.handler.hasMessages(0)) {
            if (z.state != ZoomState.DRIVERS) {
                z.setState(ZoomState.DRIVERS)
                z.animate(true)
            }
        }
    }

    override fun showDriverLoadingProgress() {
        val state = uiStateController
        DebugLog.d(state.logTag, "show_driver_info_loading_progress")
        // Sets the driver card to its loading state and hides the plate as INVISIBLE, as
        // showDriverLoadingError does.
        state.activity.binding.driverCard.driverCard.setViewState(DriverCardState.Loading)
        state.activity.binding.driverCard.licensePlate.visibility = View.INVISIBLE
    }

    override fun showOrderNotFoundError() {
        // Built once with only a back button. Its onDismiss runs RadarActivityHandler code 2, so
        // any way of closing it triggers that handler.
        if (locationDialog == null) {
            val dialog = AppAlertDialog(this)
            val builder = DialogBuilder(dialog, 4)
            builder.setTitle(R.string.radar_dialog_title_2)
            builder.setPositiveButton(R.string.action_back, null)
            dialog.onDismiss = RadarActivityHandler(this, 2)
            locationDialog = builder.create()
        }
        locationDialog?.show()
    }

    // route
    override fun updateRouteMarkerIcon(position: Int) {
        // Like showRouteCards, but the first marker gets a duration bitmap built from position.
        routeMarkers.firstOrNull()?.let { marker ->
            mapController?.updateMarker(marker, icon = markerUtils.createDurationBitmap(this, position))
        }
    }

    /**
     * Queued under the same "moveMap" key as moveMap, with zoom 0 and true as the last flag.
     */
    override fun animateMap(position: GeoPoint2) {
        DebugLog.d(logTag, "map_animate")
        mapView.runWhenReady("moveMap", CameraMoveAction(position, 0f, true))
    }

    override fun openCarClassUp(cityId: Int, typeAutoId: Int, className: String) {
        // Passes the city id, class name and auto type id to the car-class-up screen, then plays
        // the radar enter and exit animations.
        val intent = Intent(this, NotificationOrderCarClassUpActivity::class.java)
        intent.putExtra("EXTRA_ORDER_CITY_ID", cityId)
        intent.putExtra("EXTRA_CAR_CLASS_NAME", className)
        intent.putExtra("EXTRA_TYPE_AUTO_ID", typeAutoId)
        startActivity(intent)
        overridePendingTransition(R.anim.radar_enter, R.anim.radar_exit)
    }

}
