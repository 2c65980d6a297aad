/*
 * Builds a new OrdersRepository on every get() call, taking one value from each of its six
 * providers.
 */
package unnamed

import javax.inject.Provider

/** Builds the orders repository from its six inputs; each get() builds a new one. */
class JoinFactory(
    private val networkClient: Provider<*>,
    private val requestParams: Provider<*>,
    private val regionsInteractor: Provider<*>,
    private val autopilotHelper: Provider<*>,
    private val timezoneProvider: Provider<*>,
    private val acceleratorPrefs: Provider<*>,
) : Provider<Any> {
    /**
     * The providers are read in constructor order, and each cast throws ClassCastException if a
     * provider yields another type.
     */
    override fun get(): Any = OrdersRepository(
        networkClient.get() as NetworkFetcher,
        requestParams.get() as SortedTariffsProvider,
        regionsInteractor.get() as ActiveServiceTracker,
        autopilotHelper.get() as CrossCityChecker,
        timezoneProvider.get() as CityTimeZoneProvider,
        acceleratorPrefs.get() as AcceleratorPrefs
    )
}
