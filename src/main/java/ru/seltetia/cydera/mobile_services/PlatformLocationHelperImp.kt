/*
 * Requests device location through a fused location client and hands the best fix to subclasses
 * through onLocationUpdate. requestUpdates checks permission, marks updates as wanted, fetches the
 * last known location, chooses the priority and calls startLocationUpdates. That method posts
 * PlatformRunnable(this, 1) once on a main-thread handler and, for an Activity context, sends one
 * location-settings check. As a lifecycle observer it posts PlatformRunnable(this, 0) on pause and
 * retries startLocationUpdates on resume, with updatesRequested, updatesScheduled and byUser
 * gating these steps. The latest chosen fix is kept in a companion field shared by all instances.
 */
package ru.seltetia.cydera.mobile_services

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import java.util.concurrent.Executor
import unnamed.ApiDefaults
import unnamed.AppLogger
import unnamed.BaseApiClient
import unnamed.BaseLocationHelper
import unnamed.ClientDefaults
import unnamed.ContextPermissions
import unnamed.DefaultLifecycleObserver
import unnamed.FailureCallback
import unnamed.FusedLocationClient
import unnamed.LifecycleFragments
import unnamed.LifecycleOwner
import unnamed.ListenerWrapper
import unnamed.LocationCalls
import unnamed.LocationPicker
import unnamed.LocationPriority
import unnamed.LocationSettingsBuilder
import unnamed.LocationSettingsRequest
import unnamed.LocationTaskCallback
import unnamed.Logger
import unnamed.PlatformRunnable
import unnamed.SettingsClient
import unnamed.TaskBuilder
import unnamed.TaskCallable
import unnamed.TaskExecutors
import unnamed.TaskListener
import unnamed.TaskListenerImpl

open class PlatformLocationHelperImp(val context: Context) : BaseLocationHelper(), DefaultLifecycleObserver {
    val logger: Logger =
        AppLogger.instance
    internal val requestCode = 1375
    val locationRequest: LocationRequest
    val locationClient: FusedLocationClient
    val handler: Handler

    /**
     * Set by requestUpdates once permission is held; startLocationUpdates returns early without
     * it, so onResume alone never starts anything.
     */
    var updatesRequested: Boolean = false

    /**
     * Gates the settings check in startLocationUpdates: it is set once the check is sent and
     * cleared by a user-initiated requestUpdates, so the check is sent at most once until the user
     * asks again.
     */
    var byUser: Boolean = false
    /**
     * True once PlatformRunnable(this, 1) has been posted; onPause clears it so the next
     * startLocationUpdates posts again.
     */
    var updatesScheduled: Boolean = false

    init {
        // The request starts at high-accuracy priority, which requestUpdates overwrites on every
        // call, while 7 * 1000 = 7000 passed to f and 3 * 1000 = 3000 stored in c stay fixed; each
        // priority goes through LocationPriority.validate before it is stored in a.
        locationRequest = LocationRequest.d().apply {
            f(
                7 * 1000.toLong()
            )
            c = 3 * 1000.toLong()
            LocationPriority.validate(LocationRequest.PRIORITY_HIGH_ACCURACY)
            a = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        locationClient = FusedLocationClient(context, null, FusedLocationClient.api, ApiDefaults.noOptions, ClientDefaults.settings)
        handler = Handler(Looper.getMainLooper())
    }

    open fun onUpdatesRemoved() {

    }

    open fun onLocationUpdate(location: Location) {

    }

    /**
     * Without either location permission, this only replays the companion's stored fix, if there
     * is one, and leaves updatesRequested false.
     */
    fun requestUpdates(byUser: Boolean) {
        logger.log(
            "LocationHelper",
            "requestUpdates from=" + context.javaClass.simpleName + " byUser=" + byUser
        )
        if (ContextPermissions.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextPermissions.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (lastLocation != null) {
                onLocationUpdate(lastLocation!!) // use last known if has
            }
            return
        }
        updatesRequested = true
        //try get last known location
        val lastLocationCall = TaskBuilder()
        lastLocationCall.call = LocationCalls.lastLocation
        lastLocationCall.methodKey = 2414
        val lastLocationTask = locationClient.execute(0, lastLocationCall.build())
        // The last-location task reports back on the main thread through LocationTaskCallback with
        // argument 0.
        lastLocationTask.addOnSuccessListener(TaskExecutors.mainThread, ListenerWrapper(0, LocationTaskCallback(this, 0)))

        // A user-initiated call asks for high accuracy and clears the byUser field so
        // startLocationUpdates sends the settings check again; other calls use balanced power and
        // keep the field, so a background call made after a check skips it.
        if (byUser) {
            this.byUser = false
            LocationPriority.validate(LocationRequest.PRIORITY_HIGH_ACCURACY)
            locationRequest.a = LocationRequest.PRIORITY_HIGH_ACCURACY
            startLocationUpdates()
        } else {
            LocationPriority.validate(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            locationRequest.a = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            startLocationUpdates()
        }
    }

    /**
     * start updates if has permission
     */
    fun startLocationUpdates() {
        val hasPermission = ContextPermissions.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ContextPermissions.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasPermission) {
            logger.log("LocationHelper", "requestUpdatesImp skip, no access")
            return
        }

        logger.log("LocationHelper", "requestUpdatesImp")
        //okay we have permission!
        if (!updatesRequested) {
            //updates were not requested
            return
        }
        if (!updatesScheduled) {
            updatesScheduled = true

            // The runnable is posted to the main-looper handler rather than run inline, and
            // updatesScheduled prevents repeat posts between pauses.
            handler.post(PlatformRunnable(this, 1))

        }
        // The settings client below is built from an Activity, so other contexts stop after the
        // post, as do calls made once the check has been sent.
        if (byUser || context !is Activity) {
            return
        }
        //try to ask user to enable locations

        byUser = true
        // The settings request wraps this same locationRequest, so it carries the priority chosen
        // by requestUpdates.
        val builder = LocationSettingsBuilder(1)
        val requests = builder.requests
        (requests as ArrayList<LocationRequest>).add(locationRequest)
        val activity = context as Activity
        val settingsClient: BaseApiClient =
            SettingsClient(activity, activity, FusedLocationClient.api, ApiDefaults.noOptions, ClientDefaults.settings)
        val settingsRequest = LocationSettingsRequest(requests, builder.alwaysShow, builder.needBle)
        val settingsCall = TaskBuilder()
        settingsCall.call = TaskCallable(0, settingsRequest)
        settingsCall.methodKey = 2426
        val response = settingsClient.execute(0, settingsCall.build())
        val successListener = ListenerWrapper(1, LocationTaskCallback(this, 1))
        val executor = TaskExecutors.mainThread
        // The success and failure listeners both run on the main thread; each is added to the
        // response and to the activity's LifecycleFragments entry, and the response is flushed
        // after each addition.
        val successHolder = TaskListenerImpl(executor, successListener)
        response.listeners.add(successHolder)
        LifecycleFragments.get(activity).add(successHolder)
        response.flush()
        val failureHolder = TaskListenerImpl(executor as Executor, FailureCallback(3, this) as TaskListener)
        response.listeners.add(failureHolder)
        LifecycleFragments.get(activity).add(failureHolder)
        response.flush()
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {

    }

    /**
     * Splits the batch by provider and lets LocationPicker choose only among GPS fixes when there
     * are any: two GPS fixes and one network fix give pickBest over the two GPS fixes. An empty
     * batch changes nothing.
     */
    override fun onLocationResult(locationResult: LocationResult) {
        val locations = locationResult.locations

        val gpsLocations = mutableListOf<Location>()
        val otherLocations = mutableListOf<Location>()

        locations.forEach {
            if (it.provider == LocationManager.GPS_PROVIDER) {
                gpsLocations.add(it)
            } else {
                otherLocations.add(it)
            }
        }

        //prefer gps
        val bestLocation  =
            when{
                gpsLocations.isNotEmpty() -> LocationPicker.pickBest(gpsLocations)
                otherLocations.isNotEmpty() ->    LocationPicker.pickBest(otherLocations)
                else -> null
            }


        if (bestLocation != null){
            // Stored in the companion, so every instance sees this fix, including one later denied
            // permission in requestUpdates.
            lastLocation = bestLocation
            onLocationUpdate(bestLocation)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        logger.log("LocationHelper", "onPause")

        logger.log(
            "LocationHelper",
            "removeUpdatesImp"
        )
        // Cleared so that startLocationUpdates from onResume posts PlatformRunnable(this, 1)
        // again; updatesRequested stays true, so the resume can proceed.
        updatesScheduled = false
        handler.post(PlatformRunnable(this, 0))
    }

    override fun onResume(owner: LifecycleOwner) {
        logger.log("LocationHelper", "onResume")
        // Goes further only if requestUpdates set updatesRequested earlier and permission is still
        // granted.
        startLocationUpdates()
    }

    override fun onStart(owner: LifecycleOwner) {
        logger.log("LocationHelper", "onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        logger.log("LocationHelper", "onStop")
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances; it stays null until the first
         * accepted fix.
         */
        var lastLocation: Location? = null
    }
}
