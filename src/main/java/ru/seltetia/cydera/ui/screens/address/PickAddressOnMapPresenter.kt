/*
 * Backs the screen where the user picks an address on a map. Each selected point may be checked
 * against restricted delivery zones, and a disallowed point is snapped to the zone's nearest point
 * with a notice. A point that passes starts a reverseGeocode job unless it lies within tolerance
 * of the last one. setLocationTracking feeds the device location into the same onPointSelected
 * path and starts location updates after the permission request. All jobs run in presenterScope,
 * and pointJob plus lastPoint form the shared state between calls.
 */
package ru.seltetia.cydera.ui.screens.address

import android.Manifest
import android.content.Context
import android.location.Location
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import unnamed.AddressEntity
import unnamed.ComponentHolder
import unnamed.CityInteractor
import unnamed.CoroutineLauncher
import unnamed.ActiveServiceTracker
import unnamed.DefaultValues
import unnamed.DeliveryPointSelector
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.GeoPoint2
import unnamed.GeoUtils
import unnamed.GpsLocationProvider
import unnamed.JobHandle
import unnamed.LocationConverter
import unnamed.LocationRequestBuilder
import unnamed.LocationRequestParams
import unnamed.LocationRequestLambda
import unnamed.PickAddressLocationCoroutine
import unnamed.ToastMessageFactory
import unnamed.NotificationController
import unnamed.PickAddressContract
import unnamed.PickAddressView
import unnamed.PointFilter
import unnamed.reverseGeocode

/**
 * Dependencies come from the app component at construction, so every lateinit field below is set
 * before any method can run.
 */
@InjectViewState
class PickAddressOnMapPresenter : MvpPresenter<PickAddressView>(), PickAddressContract {
    lateinit var context: Context

    lateinit var addressInteractor: CityInteractor
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var restrictedZonesInteractor: DeliveryPointSelector
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationBuilder: ToastMessageFactory
    lateinit var gpsLocationProvider: GpsLocationProvider
    lateinit var regionsInteractor: ActiveServiceTracker

    /**
     * 0 selects the PICK_UP filter for the zone lookup, and any other value selects ALL_POINTS.
     */
    var orderType: Int = 0
    /**
     * Cleared by every onPointSelected call, so a manual map selection stops tracking until
     * setLocationTracking turns it back on.
     */
    var locationTrackingEnabled = false
    /**
     * The last point a geocode job was launched for. While it is null, the next accepted point
     * always launches one.
     */
    var lastPoint: GeoPoint2? = null
    /**
     * When false, onPointSelected skips the restricted-zone lookup entirely.
     */
    var zoneCheckEnabled = false
    var stateHolder: AddressEntity? = null
    var pendingJob: JobHandle? = null
    /**
     * Handle of the running reverseGeocode job, cancelled whenever a new distinct point arrives.
     */
    var pointJob: JobHandle? = null

    init {
        val component = ComponentHolder.getAppComponent()
        context = component.appContext
        addressInteractor = component.cityInteractorProvider.get() as CityInteractor
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        restrictedZonesInteractor = component.tripleBinding15.get() as DeliveryPointSelector
        appNotificationController = component.appNotificationControllerProvider.get() as NotificationController
        appNotificationBuilder = component.createContextHelper()
        gpsLocationProvider = component.locationResolverProvider.get() as GpsLocationProvider
        regionsInteractor = component.regionsInteractorProvider.get() as ActiveServiceTracker
    }

    fun onPointSelected(point: GeoPoint2?) {
        locationTrackingEnabled = false
        if (point == null) return

        // The zone lookup uses the current city and the order's date, so the same point can pass
        // or fail depending on the booking state.
        if (zoneCheckEnabled) {
            val cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
            val orderData = PreparingOrderInteractorImpl.bookingState

            val restrictedPoint = restrictedZonesInteractor.findZone(
                cityId,
                orderData.orderDate.calendar,
                point,
                if (orderType == 0) PointFilter.PICK_UP else PointFilter.ALL_POINTS
            )

            // A disallowed point moves the marker to the zone's nearest point and returns before
            // lastPoint changes or geocoding starts.
            if (restrictedPoint != null) {
                val nearestPoint = restrictedPoint.nearestPoint(point)
                viewState?.showPoint(nearestPoint, null, true)

                var message = restrictedPoint.message
                // A null or empty zone message falls back to the generic restricted-zone string.
                if (message.isNullOrEmpty()) {
                    message = context.getString(R.string.address_you_are_in_restricted_zone)
                }
                appNotificationController.show(appNotificationBuilder.createMessageWithIcon(message, null))
                return
            }
        }

        val previousPoint = lastPoint
        // If the point is within 0.00001 of lastPoint by GeoUtils.isWithinTolerance, the address
        // and running job are left as they are. For example, a repeat of the same point does
        // nothing.
        if (previousPoint == null || !GeoUtils.isWithinTolerance(previousPoint, point, 0.00001)) {
            viewState.hideAddress()

            // Cancelling first leaves only the newest point's job running.
            pointJob?.cancel(null)
            pointJob = CoroutineLauncher.launch(presenterScope, null, null, { reverseGeocode(this, this@PickAddressOnMapPresenter, point) }, 3)
            lastPoint = point
        }
    }

    /**
     * When enabling, the last known location is applied at once, and updates and permission
     * handling follow.
     */
    fun setLocationTracking(enabled: Boolean) {
        locationTrackingEnabled = enabled

        if (enabled) {
            val location: Location? = gpsLocationProvider.getLastLocation()
            if (location != null) {
                val point = LocationConverter.toLatLng(location)
                viewState.showPoint(point, null, true)
                // onPointSelected clears locationTrackingEnabled, so the next line sets it again.
                onPointSelected(point)
                locationTrackingEnabled = true
            }
        }

        val builder = LocationRequestBuilder()
        // Int.MAX_VALUE sets no practical cap on the number of location updates for this request.
        builder.numUpdates = Int.MAX_VALUE
        val request = LocationRequestParams(builder)

        if (enabled) {
            // The tracking coroutine starts only when enabling, but the request object is still
            // built for the permission callback below.
            CoroutineLauncher.launch(presenterScope, null, null, { PickAddressLocationCoroutine(this@PickAddressOnMapPresenter, request).run() }, 3)
        }

        // Permission is requested whether tracking is being turned on or off.
        // Once the permission is granted, the location settings are checked for this request.
        viewState.requestLocationPermission(
            { granted ->
                if (granted == true) {
                    CoroutineLauncher.launch(presenterScope) { LocationRequestLambda(this@PickAddressOnMapPresenter, request)() }
                }
                // The permission callback must return Unit.
                Unit
            },
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
