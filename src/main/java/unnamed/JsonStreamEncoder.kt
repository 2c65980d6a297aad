package unnamed

import android.content.Context
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's location helper (context, client factory, lazies, scope). R8 merged two library roles into it,
 * a streaming JSON encoder and a device profile writer; those are in JsonStreamEncoderInternals.kt.
 */
class JsonStreamEncoder {
    /**
     * Each field means something different depending on which constructor built this object, and
     * every method casts it to that meaning. Call only the methods that match the constructor
     * used.
     */
    val writerContextOrExecutor: Any?
    val jsonFactoryOrDiagnostics: Any?
    val modeClientOrVersion: Any?

    /**
     * A pool of child encoders, one per [WriteMode] ordinal.
     */
    var encoderCacheOrLazy: Any? = null
    val configScopeOrFile: Any?
    var discriminatorListenerOrApkName: Any? = null
    var serialNameOrLazy: Any? = null

    /** When set, primitives are written as quoted strings. */
    var forceQuoting: Boolean = false

    constructor(context: Context, locationClientFactory: LocationClientFactory) {
        writerContextOrExecutor = context
        jsonFactoryOrDiagnostics = locationClientFactory
        modeClientOrVersion = lazy { locationClientFactory.create(context) }
        encoderCacheOrLazy = lazy { LocationSettingsChecker(context) }
        configScopeOrFile = CoroutineScope(SupervisorJob() + Dispatchers.Default + LoggingExceptionHandler(CoroutineExceptionHandler))
        discriminatorListenerOrApkName = AppBroadcastReceiver(this, 2)
        // The location-enabled state; the providers receiver is registered when it is first read.
        serialNameOrLazy = lazy {
            ContextCompat.registerReceiver(
                context, discriminatorListenerOrApkName as AppBroadcastReceiver,
                IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            MutableStateFlow(isLocationEnabled())
        }
    }

    /** The source this helper reads fixes from, built on first use. */
    @Suppress("UNCHECKED_CAST")
    val locationSource: Lazy<LocationSource> get() = modeClientOrVersion as Lazy<LocationSource>

    /** Checks the system location settings for a set of requests. */
    @Suppress("UNCHECKED_CAST")
    val parserFactory: Lazy<LocationSettingsChecker> get() = encoderCacheOrLazy as Lazy<LocationSettingsChecker>

    /** Whether the gps or network provider is on, updated when the providers change. */
    @Suppress("UNCHECKED_CAST")
    val pendingDiscriminatorValue: Lazy<MutableStateFlow<Boolean>> get() = serialNameOrLazy as Lazy<MutableStateFlow<Boolean>>

    /** Asks the lazily created source for locations; any failure yields an empty flow. */
    suspend fun getLocationOrFallback(params: LocationRequestParams): Flow<Result<Location>> {
        // Any Throwable, including one thrown while the lazy source is created, gives the fixed
        // default result.
        return try {
            locationSource.value.requestLocation(params)
        } catch (e: Throwable) {
            FlowFactory.create(0, 7)
        }
    }

    fun isLocationEnabled(): Boolean {
        val manager = (writerContextOrExecutor as Context).getSystemService("location") as LocationManager
        val gpsEnabled = manager.isProviderEnabled("gps")
        val networkEnabled = manager.isProviderEnabled("network")
        // Either provider being enabled counts as location being available.
        return gpsEnabled || networkEnabled
    }
}
