/*
 * A javax.inject Provider that builds a new object on every get, choosing the class by type and
 * passing it the value of its single dependency.
 */
package unnamed

import javax.inject.Provider

import android.content.Context

class ProviderFactory4(
    val dependency: Provider<*>,
    val type: Int
) : Provider<Any> {
    // The leading argument is accepted and ignored.
    constructor(ignored: Any?, dependency: Provider<*>, type: Int) : this(dependency, type)

    /**
     * Types 0 to 12 each map to one class, and any other value, including negatives, builds
     * AnalyticsTracker. The dependency must match the cast for that type, or get throws
     * ClassCastException.
     */
    override fun get(): Any =
        when (type) {
            0 -> (dependency.get() as Context).let { CityRepository(it) }
            1 -> (dependency.get() as CitySettingsManager).let { CitySettingsViewModel(it) }
            2 -> (dependency.get() as TariffManager).let { MoversTariffHelper(it) }
            // Types 3, 5, 7 and the default case pass a fixed name string along with the Context.
            3 -> (dependency.get() as Context).let { IntSetPreferences(it, "tgfofop4o") }
            4 -> (dependency.get() as TaxiOrderApi).let { OrderCodeCache(it) }
            5 -> (dependency.get() as Context).let { PreferenceStore(it, "tgfpstp") }
            6 -> (dependency.get() as AddressSearchApi).let { CachedRepositoryLoader(it) }
            7 -> (dependency.get() as Context).let { PreferenceStore(it, "tgfprmp") }
            8 -> (dependency.get() as Context).let { NetworkMonitor(it) }
            9 -> (dependency.get() as Logger).let { FileDownloader(it) }
            10 -> (dependency.get() as Context).let { AesKeyPrefs(it) }
            11 -> (dependency.get() as Context).let { TariffIdPrefs(it) }
            12 -> (dependency.get() as HistoryOrdersInteractor2).let { HistoryOrdersPresenter(it) }
            else -> (dependency.get() as Context).let { AnalyticsTracker(it, "tgfotpr1") }
        }
}
