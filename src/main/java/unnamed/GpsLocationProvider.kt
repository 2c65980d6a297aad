package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import android.content.Context
import android.location.Location
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Provides the best available location: the primary source when it is enabled, otherwise the fallback one.
class GpsLocationProvider(
    context: Context,
    appLifecycleObservable: ForegroundTracker,
    val regionsInteractor: ActiveServiceTracker
) {

    /**
     * Initializers run in source order, so this block runs before primaryLocationSource and
     * fallbackLocationSource are assigned. The collector must not use them if it can fire at once.
     * Collector failures go to LoggingExceptionHandler.
     */
    init {
        val scope = CoroutineScope(
            SupervisorJob() + Dispatchers.Default + LoggingExceptionHandler(
                CoroutineExceptionHandler
            )
        )
        FlowUtils.launchIn(appLifecycleObservable.stateFlow.onEach(::onAppLifecycleStateChanged), scope)
    }

    // Google's fused provider first; the platform LocationManager when it is unavailable.
    val primaryLocationSource = JsonStreamEncoder(context, LocationClientFactory { FusedLocationSource(it) })
    val fallbackLocationSource = JsonStreamEncoder(context, LocationClientFactory { LocationProvider(it) })

    // Uses the primary source when it is enabled and falls back to the secondary one on failure.
    suspend fun fetchRegion(request: ItemListHolder): StatusHolder {
        primaryLocationSource.apply {
            // When the primary source reports updates off, the fallback answers and the primary is
            // not tried at all.
            val isEnabled = locationSource.value.getLocationUpdates()

            if (!isEnabled) {
                val region = fallbackLocationSource.parserFactory.value.create(request)

                return region
            }
        }

        return try {
            val region = primaryLocationSource.parserFactory.value.create(request)

            return region
        }
        catch (th: Throwable) {
            val region = fallbackLocationSource.parserFactory.value.create(request)

            return region
        }
    }

    private fun onAppLifecycleStateChanged(lifecycleState: AppLifecycleState) {
    }

    // Uses the primary source when it is enabled and falls back to the secondary one on failure.
    suspend fun fetchLocation(params: LocationRequestParams): Flow<Result<Location>> {
        primaryLocationSource.apply {
            val isEnabled = locationSource.value.getLocationUpdates()

            if (!isEnabled) {
                val location = fallbackLocationSource.getLocationOrFallback(params)

                return location
            }
        }

        return try {
            val location = primaryLocationSource.getLocationOrFallback(params)

            location
        }
        catch (th: Throwable) {
            val location = fallbackLocationSource.getLocationOrFallback(params)

            location
        }
    }

    /** The stream of location fixes for [params] (fetchLocation). */
    suspend fun locationUpdates(params: LocationRequestParams): Flow<Result<Location>> = fetchLocation(params)

    fun resolveLatLng(regionId: Int, fallbackToDefault: Boolean): GeoPoint2? {
        // The default centre is the NO_ID region's centre if it has one, otherwise a constant
        // chosen by build flavor.
        val defaultRegion = InteractorHolder.interactor.findServiceById(ActiveServiceTracker.NO_ID)

        val defaultLatLng: GeoPoint2 = defaultRegion?.centerLocation ?: (
                if (AppConfig.flavor == AppFlavor.AVTOFLOT) DefaultLatLng.AVTOFLOT else DefaultLatLng.DEFAULT)

        if (regionId == ActiveServiceTracker.NO_ID) {
            if (!fallbackToDefault) {
                val lastLocation = getLastLocation()?.let(LocationConverter::toLatLng)

                lastLocation?.let {
                    // The raw distance is in metres, so dividing by 1000 gives km. For example, 42
                    // 000 m becomes 42.0, which is under 50, so the device location is returned.
                    val distanceToDefault = GeoUtils.distanceMetersRaw(it.latitude, it.longitude, defaultLatLng.latitude, defaultLatLng.longitude) / 1000.0

                    // The device location is used only when it is within 50 km of the default region.
                    if (distanceToDefault < 50.0) {
                        return it
                    }
                }
            }
        }
        else {
            // An unknown regionId falls through to defaultLatLng.
            regionsInteractor.findServiceById(regionId)?.let {
                return it.centerLocation
            }
        }
        return defaultLatLng
    }

    fun getLastLocation(): Location? {
        // The primary's last fix is preferred. The fallback's is used only when the primary has
        // none, and null is returned when neither has one.
        primaryLocationSource.locationSource.value.getLastLocation()?.let {
            return it
        }

        fallbackLocationSource.locationSource.value.getLastLocation()?.let {
            return it
        }
        return null
    }
}
