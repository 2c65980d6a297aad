/*
 * Builds one of nine dependency types on demand as a Provider. The constructor used fixes index
 * and stores three providers. get() then resolves those providers, casts their results to the
 * chosen type's constructor parameters and returns a new instance. Which stored slot feeds which
 * parameter differs per index, so each constructor's parameter order decides the wiring.
 */
package unnamed

import javax.inject.Provider

class DependencyFactory2 : Provider<Any> {

    /**
     * index alone decides what get() builds: 0 to 7 map to fixed types, any other value builds
     * OrderHistoryChecker.
     */
    constructor(first: Provider<*>, second: Provider<*>, third: Provider<*>, index: Int) {
        this.index = index
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Same as the first constructor, with the first two providers given in the opposite order.
     */
    constructor(second: Provider<*>, first: Provider<*>, third: Provider<*>, index: Int, swapped: Boolean) {
        this.index = index
        this.second = second
        this.first = first
        this.third = third
    }

    /**
     * Fixed index 1: get() builds AuthSession.
     */
    constructor(third: DependencyFactory2, second: ServiceFactory, first: Provider<*>) {
        this.index = 1
        this.third = third
        this.second = second
        this.first = first
    }

    /**
     * Index 8 falls to the else branch, building OrderHistoryChecker.
     */
    constructor(first: Provider<*>, third: Provider<*>, second: ProviderFactory4) {
        this.index = 8
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Fixed index 4: get() builds PromoInteractor.
     */
    constructor(module: Any?, first: Provider<*>, third: ServiceFactoryProvider, second: ProviderFactory4) {
        this.index = 4
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Fixed index 5: get() builds ActiveServiceTracker from first, second and third, in that
     * order.
     */
    constructor(module: Any?, first: Provider<*>, second: ProviderFactory4, third: Provider<*>) {
        this.index = 5
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fixed index 3: get() builds CardCacheRepository, taking third as its first argument, then
     * first, then second.
     */
    constructor(module: Any?, third: ServiceFactory, first: Provider<*>, second: Provider<*>) {
        this.index = 3
        this.third = third
        this.first = first
        this.second = second
    }

    override fun get(): Any {
        // Each call asks the providers again and builds a fresh object; a provider yielding the
        // wrong type makes the cast throw ClassCastException. Indexes 0, 2, 6 and 7 come only from
        // the two four-provider constructors.
        return when(index) {
            0 -> Repository(first.get() as NetworkClient, second.get() as Preferences, third.get() as RequestsParams)
            1 -> AuthSession(third.get() as UserApiClient, second.get() as ClientPrefs, first.get() as AuthPreferences)
            2 -> UserApiClient(first.get() as NetworkFetcher, second.get() as ClientPrefs, third.get() as DeviceInfoProvider)
            3 -> CardCacheRepository(third.get() as BusinessCardRequests, first.get() as CitySettingsManager, second.get() as CardPreferencesStore)
            4 -> PromoInteractor(first.get() as PaymentCacheManager, third.get() as PromoCodeRepository, second.get() as PreferenceStore)
            5 -> ActiveServiceTracker(first.get() as CitySettingsDeps, second.get() as NetworkMonitor, third.get() as Logger)
            6 -> LastAddressesInteractor(second.get() as LastAddressesRepository, first.get() as ActiveOrdersInteractor, third.get() as HistoryOrdersInteractor)
            7 -> NearestCarsTracker(second.get() as NearestCarsRepository, first.get() as CitySettingsDependencies, third.get() as Logger)
            else -> OrderHistoryChecker(first.get() as TeaOrderRepository, third.get() as PaymentsRepository, second.get() as AnalyticsTracker)
        }
    }
    
    /**
     * Set once at construction; selects the branch of get().
     */
    val index: Int
    val first: Provider<*>
    val second: Provider<*>
    val third: Provider<*>
}
