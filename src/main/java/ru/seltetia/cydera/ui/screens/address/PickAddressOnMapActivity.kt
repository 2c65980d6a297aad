/*
 * Lets the user choose an address by panning a map under a fixed pin, then returns the choice to
 * the caller. onCreate takes its dependencies from the app component, builds the binding and
 * creates the map. Once the map is ready, it passes the camera target to the presenter each time
 * the camera goes idle. The presenter answers through PickAddressView: hideAddress while a lookup
 * runs, showAddress with the result, and camera moves. The done button is enabled only after
 * showAddress gets a non-null address, and it returns the presenter's stateHolder. Each activity
 * lifecycle method forwards the matching call to the map view.
 */
package ru.seltetia.cydera.ui.screens.address

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.google.android.gms.common.api.Status
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import unnamed.AddressEntity
import unnamed.AppComponent
import unnamed.AppNotificationView
import unnamed.AppNotificationViewProvider
import unnamed.AppNotificationViews
import unnamed.BaseActivity
import unnamed.CallbackDispatcher4
import unnamed.CameraPositionState
import unnamed.ComponentHolder
import unnamed.GeoPoint2
import unnamed.NewLatLngZoom
import unnamed.MapObjectHandler
import unnamed.AppMapView
import unnamed.MapViewOptions
import unnamed.MultiAdapter
import unnamed.NotificationController
import unnamed.PickAddressView
import unnamed.ThemeResolver
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

/** Views of activity_pick_address_on_map that the screen and its insets handler use. */
class ActivityPickAddressOnMapBinding(
    val root: FrameLayout,
    val mapContainer: FrameLayout,
    val contentCard: CardView,
    val toolbar: Toolbar,
    val footerCard: CardView,
    val addressText: TextView,
    val progress: View,
    val doneButton: MaterialButton,
)

/**
 * Picks an address by moving the map under a fixed pin. The address of the point under the pin is
 * looked up by the presenter; "done" returns it under "extra_address_obj" (ActivityContracts kind 8).
 */
class PickAddressOnMapActivity : BaseActivity(), PickAddressView {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Moxy injects this through PickAddressOnMapActivity$$PresentersBinder, which finds the field
     * by the name "presenter".
     */
    @InjectPresenter
    lateinit var presenter: PickAddressOnMapPresenter

    lateinit var binding: ActivityPickAddressOnMapBinding
    lateinit var mapView: AppMapView
    /**
     * This stays null until doOnMapReady runs. moveCamera returns early until then, so camera
     * requests made before that point are dropped.
     */
    var map: MapObjectHandler? = null
    var appNotificationView: AppNotificationView? = null
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationViewProvider: AppNotificationViewProvider

    /** Bottom inset of the navigation bar, set by the insets handler. */
    var currentPointIndex = 0
    /**
     * Holds the route point being picked for, read from extra_number_of_point_int, or -1 when the
     * extra is absent. The done button sends it back unchanged.
     */
    var pointNumber = -1
    /**
     * Holds the last value passed to showAddress. hideAddress leaves it as it is.
     */
    var address: AddressEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setDefaultWindowFlags(window, false)
        // These casts throw if the app component supplies other types. The notification objects
        // are lateinit and are used later in this method.
        val appComponent = ComponentHolder.getAppComponent() as AppComponent
        appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
        appNotificationViewProvider = appComponent.createOrderFactory()
        super.onCreate(savedInstanceState)
        trackActivity()

        setContentView(R.layout.activity_pick_address_on_map)
        binding = ActivityPickAddressOnMapBinding(
            findViewById(R.id.pick_address_root),
            findViewById(R.id.pick_address_map_container),
            findViewById(R.id.pick_address_content_card),
            findViewById(R.id.pick_address_toolbar),
            findViewById(R.id.pick_address_footer_card),
            findViewById(R.id.pick_address_text),
            findViewById(R.id.pick_address_progress),
            findViewById(R.id.pick_address_done),
        )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, 12))

        pointNumber = intent.getIntExtra("extra_number_of_point_int", -1)
        // Outside order mode orderType is -1. In order mode it equals the point number; for
        // example, extra_number_of_point_int 2 gives orderType 2.
        presenter.orderType = if (intent.getBooleanExtra("extra_order_mode", false)) pointNumber else -1
        presenter.zoneCheckEnabled = intent.getBooleanExtra("extra_order_mode", false)
        // From API 33 the typed getParcelableExtra is used; earlier releases only have the untyped
        // form.
        val initial: GeoPoint2? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("extra_initial_lat_lng", GeoPoint2::class.java)
        } else {
            intent.getParcelableExtra("extra_initial_lat_lng")
        }

        val mapView = AppMapView(
            this,
            MapViewOptions(CameraPositionState(), ThemeResolver.resolveThemeResId(this), getColor(R.color.main_background))
        )
        this.mapView = mapView
        // The map is added at index 0, so it sits beneath the other children of mapContainer. -1,
        // -1 means MATCH_PARENT in both directions.
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(-1, -1))
        // savedInstanceState is passed on so the map can restore what onMapSaveInstanceState
        // stored.
        mapView.onMapCreate(savedInstanceState)
        mapView.doOnMapReady { ready ->
            val handler = ready as MapObjectHandler
            map = handler
            // The point under the pin is taken when the camera stops moving.
            handler.setOnCameraIdleListener {
                // For example, if the map comes to rest centred on 10.0, 20.0, the presenter
                // receives GeoPoint2(10.0, 20.0).
                val target = handler.getCameraPosition().target
                presenter.onPointSelected(GeoPoint2(target.latitude, target.longitude))
            }
            // With a start point, the camera jumps there at the default zoom without animation,
            // and the presenter is asked about that point directly instead of waiting for a
            // camera-idle event. Without one, the presenter turns on location tracking.
            if (initial != null) {
                showPoint(initial, null, false)
                presenter.onPointSelected(initial)
            } else {
                presenter.setLocationTracking(true)
            }
        }

        // showAddress enables the button only for a non-null address, and hideAddress disables it
        // again for each new lookup.
        binding.doneButton.isEnabled = false
        binding.doneButton.setOnClickListener {
            // Nothing is returned while the presenter's stateHolder is null.
            val picked = presenter.stateHolder ?: return@setOnClickListener
            // The point number is echoed back so the caller knows which route point the address
            // belongs to.
            setResult(RESULT_OK, Intent().putExtra("extra_address_obj", picked).putExtra("extra_number_of_point_int", pointNumber))
            finish()
        }

        // The notification view is registered with the controller here and detached again in
        // onDestroy.
        val notificationView = AppNotificationViews.attach(this)
        appNotificationView = notificationView
        notificationView.setAppNotificationViewProvider(appNotificationViewProvider)
        appNotificationView?.setAppNotificationListener(MultiAdapter(this, 18))
        appNotificationView?.let { appNotificationController.addContainer(it, this) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        mapView.onMapStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onMapResume()
    }

    /**
     * Pause and stop reach the map before super, while start and resume reach it after super. This
     * keeps the map active only inside the activity's own active span.
     */
    override fun onPause() {
        mapView.onMapPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onMapStop()
        super.onStop()
    }

    override fun onDestroy() {
        // The notification container is detached before the map is destroyed and before
        // super.onDestroy.
        appNotificationView?.let { appNotificationController.detach(it) }
        mapView.onMapDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onMapSaveInstanceState(outState)
    }

    override fun showPoint(point: GeoPoint2, zoom: Float?, animate: Boolean) = moveCamera(point, zoom, animate)

    override fun moveCamera(point: GeoPoint2, zoom: Float?, animate: Boolean) {
        val handler = map ?: return
        // A null zoom becomes 16. For example, showPoint(p, null, false) moves straight to p at
        // zoom 16, while animate true uses animateCamera with 300.
        val update = NewLatLngZoom(zoom ?: 16f, GeoPoint2(point.latitude, point.longitude))
        if (animate) handler.animateCamera(update, 300) else handler.moveCamera(update)
    }

    override fun showAddress(address: AddressEntity?) {
        this.address = address
        binding.progress.visibility = View.GONE
        // For a null address the text becomes find_address_empty and the done button stays
        // disabled. The progress bar is hidden in both cases.
        binding.addressText.text = address?.formatAddress() ?: getString(R.string.find_address_empty)
        binding.doneButton.isEnabled = address != null
    }

    override fun hideAddress() {
        // The text is cleared and progress shown while a new lookup runs, and done stays off until
        // the next showAddress.
        binding.addressText.text = null
        binding.progress.visibility = View.VISIBLE
        binding.doneButton.isEnabled = false
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun requestLocationPermission(callback: (Any?) -> Any?, vararg permissions: String) {
        // The permission result is passed to the presenter's callback unchanged.
        requestPermissions({ granted -> callback(granted) }, *permissions)
    }

    override fun showLocationSettingsStatus(status: Any) {
        // Location is off: the system dialog that turns it on is shown when the status offers one.
        (status as? Status)?.takeIf { it.hasResolution() }?.startResolutionForResult(this, 1)
    }
}
