package unnamed

import android.content.Context
import android.location.LocationManager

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
        modeClientOrVersion = lazy(LocationLazyInit(this, 0))
        encoderCacheOrLazy = lazy(LocationLazyInit(this, 1))
        configScopeOrFile = ScopeFactory.create(
            BackgroundDispatcher.instance + JobFactory.create() + LocationErrorHandler(ErrorHandlerKey.instance)
        )
        discriminatorListenerOrApkName = LocationListenerAdapter(this, 2)
        serialNameOrLazy = lazy(LocationLazyInit(this, 2))
    }

    /** Asks the lazily created client for a location; any failure yields a default result. */
    suspend fun requestLocation(query: LocationQuery): LocationResult {
        // Any Throwable, including one thrown while the lazy client is created, gives the fixed
        // default result.
        return try {
            val client = (modeClientOrVersion as Lazy<*>).value as LocationClient
            client.fetch(query)
        } catch (e: Throwable) {
            LocationResults.create(0, 7)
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
