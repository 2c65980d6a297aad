/*
 * Keeps driver car markers on a map in step with nearest-car data and the screen lifecycle.
 * Lifecycle onStart and onStop call start and stop. start collects the tracker's params flow,
 * whose results place cars and refresh ETAs, and launches a car-moving loop; stop cancels both and
 * ends tracking. Placed drivers are remembered in driversMap, so their icons can be redrawn when
 * the marker image loader reports new bitmaps, and their positions can be moved. Zoom changes
 * scale the markers through zoomScale.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

class CarsMapController(
    private val context: BaseActivity,
    lifecycle: Lifecycle,
    val carsMover: CarMarkerBase,
    private val enableDrivers: Boolean,
    private val nearestCarsInteractor: NearestCarsTracker,
    internal val etaInteractor: EtaInteractor,
    private val markerUtils: PinBitmapCache,
) : MarkerImageCallback, DefaultLifecycleObserver {

    private var collectJob: Job? = null
    private var loopJob: Job? = null
    private val scope: CoroutineScope = CoroutineScopes.createScope()

    /**
     * Maps each driver id to its last marker state. This class writes and iterates it inside
     * synchronized(driversMap), which iteration over a synchronized map requires.
     */
    val driversMap = Collections.synchronizedMap(mutableMapOf<String, DriverMarkerState>())
    /**
     * Read once at construction; when set, available cars get gray icons.
     */
    private val grayscaleEnabled = FlagInteractorHolder.interactor.isPrivileged()
    /**
     * Lets update() apply new params only between start() and stop().
     */
    private val started = AtomicBoolean(false)
    var callback: RadarActivityHandler? = null

    /** The nearest-cars query the map screen sets (MainActivity.showPendingItem). */
    var params: CityFilterQuery? = null
    /** Set with new params: update() and a later start() track them. */
    var paramsChanged = false

    @Volatile
    var zoomScale = 1f
        private set

    init {
        lifecycle.addObserver(this)
    }

    /**
     * Called by the marker image loader when images change; redraws every remembered driver's icon
     * from its stored tariff, city, vehicle type and availability.
     */
    override fun updateBitmap(groupId: Int, classId: Int) {
        synchronized(driversMap) {
            driversMap.values.forEach {
                carsMover.updateCarImage(
                    it.driverId, createMarkerIcon(
                        it.tariffId, it.cityId, it.vehicleType, it.available
                    )
                )
            }
        }
    }

    /** A fetch for [query] is done: its cars go on the map (where drivers are shown) and update the ETAs. */
    private suspend fun onNearestCarsChanged(query: CityFilterQuery) {
        val cars = nearestCarsInteractor.repository.nearestCars ?: return
        // With drivers disabled, no car is placed, but the ETA step below still runs.
        if (enableDrivers) cars.nearestCars.forEach(::onDriverStatus)
        LocationFetchLambda(this, query, cars)()
    }

    fun onDriverStatus(driverStatus: DriverStatus) {
        // The driver is stored only if the mover accepts the marker. Placement starts from
        // prevLocation, while the stored state records the current location.
        if (carsMover.placeCar(
                driverStatus.driverId,
                createMarkerIcon(
                    driverStatus.tariffId,
                    driverStatus.cityId ?: DefaultValues.defaultCityId,
                    driverStatus.vehicleType,
                    driverStatus.available
                ),
                driverStatus.prevLocation,
                driverStatus.speed,
                zoomScale
            )
        ) {
            synchronized(driversMap) {
                driversMap[driverStatus.driverId] = DriverMarkerState(
                    driverStatus.driverId,
                    driverStatus.tariffId,
                    driverStatus.cityId ?: DefaultValues.defaultCityId,
                    driverStatus.vehicleType,
                    driverStatus.location.latitude,
                    driverStatus.location.longitude,
                    driverStatus.speed,
                    driverStatus.available
                )
            }
            return
        }
    }

    fun createMarkerIcon(tariffId: Int, cityId: Int, vehicleType: ServiceType?, available: Boolean): Bitmap {
        val icon = MapsSdk.markerImageLoader.getMarkerBitmap(context, tariffId, cityId, vehicleType)
        if (!grayscaleEnabled || !available) {
            return icon
        }
        // Draws a copy through a zero-saturation color matrix, leaving the loaded icon untouched;
        // a red pixel comes out as a gray of similar brightness.
        val grayscaleIcon: Bitmap = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)
        with(Canvas(grayscaleIcon)) {
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            val cmcf = ColorMatrixColorFilter(colorMatrix)
            paint.colorFilter = cmcf
            drawBitmap(icon, 0f, 0f, paint)
        }
        return grayscaleIcon
    }

    @Synchronized
    fun onZoomChanged(zoom: Float) {
        // The scale is 1 from zoom 17 up and linear below that, floored at 0.45. For example, zoom
        // 12.75 gives 4.25 / 8.5 = 0.5, while zoom 10 gives about 0.18, which is raised to 0.45.
        zoomScale = when {
            zoom >= 17 -> 1f
            zoom >= 8.5f -> max(0.45f, (zoom - 8.5f) / (17 - 8.5f))
            else -> 0.45f
        }
        carsMover.onZoomChanged(zoom)
    }

    fun start() {
        AppLogger.log(TAG, "start")
        started.set(true)
        // On repeated start() calls, a running collector or loop is left in place instead of a
        // second one being launched.
        if (collectJob?.isActive != true) {
            collectJob = FlowUtils.collectIn(
                nearestCarsInteractor.paramsFlow.onEach(this::onNearestCarsChanged),
                scope
            )
        }
        if (loopJob?.isActive != true) {
            loopJob = CoroutineLauncher.launch(scope, null, null, CarMovingInfoLoop(this), 3)
        }
        // The stored filter is reapplied only when paramsChanged is set.
        if (paramsChanged) {
            params?.let(nearestCarsInteractor::updateTracking)
        }
    }

    /** Tracks the new params at once while started; otherwise start() picks them up. */
    fun update() {
        if (started.get() && paramsChanged) {
            params?.let(nearestCarsInteractor::updateTracking)
        }
    }

    fun stop() {
        AppLogger.log(TAG, "stop")
        started.set(false)
        // Cancelling the jobs first keeps new flow results from placing cars while tracking is
        // torn down.
        collectJob?.let(Job::cancel)
        loopJob?.let(Job::cancel)
        // The tracked query (lastParams) is cleared before tracking stops.
        with(nearestCarsInteractor) {
            lastParams = null
            stopTracking(false)
        }
    }

    fun updateDriverLocation(location: GeoPoint2, driverId: String) {
        synchronized(driversMap) {
            // Unknown driver ids are ignored; only drivers already placed are moved.
            driversMap[driverId]?.moveTo(location.latitude, location.longitude)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The callback is added on create and removed on destroy, so updateBitmap calls span the
        // whole lifecycle, not only the time from start to stop.
        MapsSdk.markerImageLoader.addCallback(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        MapsSdk.markerImageLoader.removeCallback(this)
    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {
        start()
    }

    override fun onStop(owner: LifecycleOwner) {
        stop()
    }

    companion object {
        private const val TAG = "CarsController"
    }

}
