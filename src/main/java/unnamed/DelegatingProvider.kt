/*
 * Acts as a javax.inject.Provider whose mId picks which of several classes get() constructs,
 * passing the constructor the values of its four wrapped providers cast to that class's parameter
 * types. Each get() reads the four providers again and builds a new object, so nothing is cached.
 * A provider that yields another type makes the cast throw ClassCastException.
 */
package unnamed

import javax.inject.Provider

import android.content.Context

/**
 * mId selects which object get() builds. Each call creates a new instance from the providers'
 * current values, and any mId outside 0..9 builds OrderReadinessChecker.
 */
class DelegatingProvider(
        val arg1: Provider<*>,
        val arg2: Provider<*>,
        val arg3: Provider<*>,
        val arg4: Provider<*>,
        val mId: Int
    ) : Provider<Any> {

    /**
     * Takes an extra leading owner argument that is neither stored nor used; only the four
     * providers and mId reach the primary constructor.
     */
    constructor(
        owner: Any?,
        arg1: Provider<*>,
        arg2: Provider<*>,
        arg3: Provider<*>,
        arg4: Provider<*>,
        mId: Int
    ) : this(arg1, arg2, arg3, arg4, mId)

    /**
     * Every branch reads the providers in order, arg1 to arg4, though some then pass the values on
     * in a different order. No branch matches mId 8, so 8 falls to else just like any value
     * outside 0..9.
     */
    override fun get(): Any = when (mId) {

        0 -> AuctionOrdersApi(
            arg1.get() as NetworkClient,
            arg2.get() as ActiveServiceTracker,
            arg3.get() as CityTimeZoneProvider,
            arg4.get() as SortedTariffsProvider
        )
        1 -> AuthInteractor(
            arg1.get() as AccountResolver,
            arg2.get() as AuthRepository,
            arg3.get() as AuthPreferences,
            arg4.get() as Logger
        )
        // The providers give calculation, bonuses, timezone and logger in that order, but
        // CalculationController takes the logger first, so arg4's value goes in its first
        // parameter.
        2 -> {
            val calculationRepository = arg1.get() as TaxiPriceRequest
            val bonusesCalculator = arg2.get() as DiscountCalculator
            val timezoneProvider = arg3.get() as CityTimeZoneProvider
            val logger = arg4.get() as Logger
            CalculationController(logger, calculationRepository, bonusesCalculator, timezoneProvider)
        }

        3 -> PaymentCacheManager(
            arg1.get() as BalanceNetworkSource,
            arg2.get() as CitySettingsManager,
            arg3.get() as PaymentValidator,
            arg4.get() as InternalPaymentsEvents
        )
        4 -> HolidayDecorationResolver(
            arg1.get() as RemoteConfigManager,
            arg2.get() as DeviceInfoProvider,
            arg3.get() as HolidayRules,
            arg4.get() as DecorationPrefs
        )
        5 -> {
            val addressRepository = arg1.get() as AddressSearchApi
            val geocoder = arg2.get() as ScopeHolder
            val rules = arg3.get() as AddressSearchRules
            val params = arg4.get() as DeviceInfoProvider
            // The rules are passed before the geocoder, which is the reverse of the provider order.
            AddressSearchController(addressRepository, rules, geocoder, params)
        }
        // Unlike branch 5, these values are passed on in the order they were read.
        6 -> {
            val executor = arg1.get() as AddressSearchApi
            val parser = arg2.get() as ScopeHolder
            val errorMapper = arg3.get() as AddressSearchRules
            val params = arg4.get() as DeviceInfoProvider
            // The same inputs as branch 5 build the internal address search.
            AddressSearchInteractor(executor, parser, errorMapper, params)
        }
        7 -> OkkApiClient(
            arg1.get() as NetworkFetcher,
            arg2.get() as FileDownloader,
            arg3.get() as ChatFileStorage,
            arg4.get() as SortedTariffsProvider
        )
        // Kind 8 (a notifications manager that nothing in the app builds) is in
        // DelegatingProviderInternals.kt.
        9 -> PaymentValidator(
            arg1.get() as PaymentRules,
            arg2.get() as CitySettingsManager,
            arg3.get() as CardCacheRepository,
            arg4.get() as RatingsRepository
        )
        else -> OrderReadinessChecker(
            arg1.get() as PreparingOrderInteractor,
            arg2.get() as ActiveServiceTracker,
            arg3.get() as TariffManager,
            arg4.get() as PaymentValidator
        )

    }


}
