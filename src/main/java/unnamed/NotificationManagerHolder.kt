/*
 * A single Provider that builds one of 25 kinds of object, picked by the factoryId fixed at
 * construction. get() reads each of the three wrapped providers once and casts the results to the
 * types that branch needs. It then passes them to the branch's target. Nothing is cached here, so
 * each get() repeats the lookups and the build. Several branches consume types that other branches
 * produce, such as ChatRepository, PriceEventPublisher, OrderFeedbackRepository, NetworkCrypto and
 * NetworkFetcher. A provider that returns the wrong type makes get() throw ClassCastException.
 */
package unnamed

import javax.inject.Provider

import android.app.Application
import android.content.Context
import tgf.core.chat.db.ChatDatabase

/**
 * The meaning of dep1, dep2 and dep3 depends on factoryId, so the wiring must match that branch.
 * For example, with id 20, dep1 must supply NetworkCrypto, dep2 a Logger and dep3 a
 * ResponseStatusChecker.
 */
class NotificationManagerHolder(
    private val dep1: Provider<*>,
    private val dep2: Provider<*>,
    private val dep3: Provider<*>,
    private val factoryId: Int,
) : Provider<Any> {

    /**
     * Discards its first argument and delegates, so a leading value has no effect on what get()
     * builds.
     */
    constructor(
        ignored: Any?,
        dep1: Provider<*>,
        dep2: Provider<*>,
        dep3: Provider<*>,
        factoryId: Int,
    ) : this(dep1, dep2, dep3, factoryId)

    /**
     * Providers are read in the order dep1, dep2, dep3, each followed by its cast. A throwing
     * provider or a failed cast therefore stops the build before the later providers are called.
     */
    override fun get(): Any {
        // Ids 0 to 23 have their own branch. Every other value, such as 24, -1 or 100, falls
        // through to the DriverRequests branch.
        return when (factoryId) {
            0 -> {
                val client = dep1.get() as NetworkFetcher
                val rules = dep2.get() as AddressSearchRules
                val deviceInfo = dep3.get() as DeviceInfoProvider
                // Id 0 passes NetworkFetcher, AddressSearchRules and DeviceInfoProvider, in that
                // order.
                AddressSearchApi(client, rules, deviceInfo)
            }

            1 -> {
                val context = dep1.get() as Context
                val appLifecycleObservable = dep2.get() as ForegroundTracker
                val regionsInteractor = dep3.get() as ActiveServiceTracker
                // Id 1 is one of three branches (1, 9, 13) that take ActiveServiceTracker as their
                // last input.
                GpsLocationProvider(context, appLifecycleObservable, regionsInteractor)
            }

            2 -> {
                val preparingOrderInteractor = dep1.get() as PreparingOrderInteractor
                val bankCardsInteractor = dep2.get() as PaymentsRepository
                val optionsInteractor = dep3.get() as OptionsInteractor
                PreparingOrderController(
                    preparingOrderInteractor,
                    bankCardsInteractor,
                    optionsInteractor
                )
            }

            3 -> {
                val ordersRepository = dep1.get() as OrdersRepository
                val internalOrdersEvents = dep2.get() as InternalOrdersEvents
                val paymentCacheManager = dep3.get() as PaymentCacheManager
                OrdersPresenter(ordersRepository, internalOrdersEvents, paymentCacheManager)
            }

            4 -> {
                val database = dep1.get() as ChatDatabase
                val driverChatRepository = dep2.get() as ChatRepository
                val okkChatRepository = dep3.get() as OkkApiClient
                // Id 4 consumes a ChatRepository, the type id 5 builds, so dep2 must yield that
                // type.
                ChatDataSources(database, driverChatRepository, okkChatRepository)
            }

            // Provider order differs from argument order here. dep3's DeviceInfoProvider becomes
            // the first argument and dep1's NetworkFetcher the second.
            5 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val timezoneProvider = dep2.get() as CityTimeZoneProvider
                val requestsSpecificParams = dep3.get() as DeviceInfoProvider
                ChatRepository(requestsSpecificParams, networkClient, timezoneProvider)
            }

            6 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val requestsSpecificParams = dep2.get() as DeviceInfoProvider
                val authPrefs = dep3.get() as AuthPreferences
                TaxiPriceRequest(networkClient, requestsSpecificParams, authPrefs)
            }

            7 -> {
                val settingsInteractor = dep1.get() as CitySettingsManager
                val crossCitySettingsInteractor = dep2.get() as RemoteConfigManager
                val callRepository = dep3.get() as AsteriskCallRequests
                DriverInfoLoader(settingsInteractor, crossCitySettingsInteractor, callRepository)
            }

            8 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val addressUtils = dep2.get() as AppUtils
                val requestsSpecificParams = dep3.get() as DeviceInfoProvider
                UserTripsApi(networkClient, addressUtils, requestsSpecificParams)
            }

            9 -> {
                val context = dep1.get() as Context
                val driversInteractor = dep2.get() as DriversInteractor
                val regionsInteractor = dep3.get() as ActiveServiceTracker
                DriverNotificationHelper(context, driversInteractor, regionsInteractor)
            }

            10 -> {
                val context = dep1.get() as Context
                val priceFormat = dep2.get() as AmountFormatter
                val tariffsInteractor = dep3.get() as TariffManager
                // Reads CurrencyDefaults.instance before building the mapper.
                val currencyDefaults = CurrencyDefaults.instance
                ApiErrorMessageMapper(context, priceFormat, tariffsInteractor)
            }

            11 -> {
                val tariffsInteractor = dep1.get() as TariffManager
                val citySettingsInteractor = dep2.get() as CitySettingsManager
                val optionsInteractor = dep3.get() as OptionsInteractor
                PriceParams(tariffsInteractor, citySettingsInteractor, optionsInteractor)
            }

            12 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val requestsSpecificParams = dep2.get() as DeviceInfoProvider
                val citySettingsDependencies = dep3.get() as CitySettingsDependencies
                NearestCarsRepository(networkClient, requestsSpecificParams, citySettingsDependencies)
            }

            13 -> {
                val application = dep1.get() as Application
                val priceEvents = dep2.get() as PriceEventPublisher
                val regionsInteractor = dep3.get() as ActiveServiceTracker
                // Id 13 takes a PriceEventPublisher, the type id 18 builds.
                RatingViewModel(application, priceEvents, regionsInteractor)
            }

            14 -> {
                val tariffsInteractor = dep1.get() as TariffManager
                val optionsAvailability = dep2.get() as OptionsAvailability
                val moversTariffHelper = dep3.get() as MoversTariffHelper
                TariffsDependencies(tariffsInteractor, optionsAvailability, moversTariffHelper)
            }

            15 -> {
                val tariffsInteractor = dep1.get() as TariffManager
                val citySettingsInteractor = dep2.get() as CitySettingsManager
                val logger = dep3.get() as Logger
                PaidWaitingTimer(tariffsInteractor, citySettingsInteractor, logger)
            }

            // Like id 5 and id 17, this branch passes DeviceInfoProvider first even though it
            // comes from dep2, with dep1's NetworkFetcher second.
            16 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val requestsSpecificParams = dep2.get() as DeviceInfoProvider
                val timezoneProvider = dep3.get() as CityTimeZoneProvider
                BalanceNetworkSource(requestsSpecificParams, networkClient, timezoneProvider)
            }

            17 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val requestsSpecificParams = dep2.get() as DeviceInfoProvider
                val timezoneProvider = dep3.get() as CityTimeZoneProvider
                ProfileRepository(requestsSpecificParams, networkClient, timezoneProvider)
            }

            // Id 18 needs an OrderFeedbackRepository, the type built by id 19, and its product
            // feeds id 13.
            18 -> {
                val orderFeedbackRepository = dep1.get() as OrderFeedbackRepository
                val appDatabaseHelper = dep2.get() as AppDatabaseHelper
                val internalOrdersEvents = dep3.get() as InternalOrdersEvents
                PriceEventPublisher(orderFeedbackRepository, appDatabaseHelper, internalOrdersEvents)
            }

            19 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val authSession = dep2.get() as AuthSession
                val sortedTariffsProvider = dep3.get() as SortedTariffsProvider
                OrderFeedbackRepository(networkClient, authSession, sortedTariffsProvider)
            }

            // Id 20 builds NetworkFetcher from a NetworkCrypto, the type id 21 produces.
            // NetworkFetcher is the first input of ids 0, 5, 6, 8, 12, 16, 17, 19, 23 and the
            // fallback branch.
            20 -> {
                val networkCrypto = dep1.get() as NetworkCrypto
                val logger = dep2.get() as Logger
                val cacheValidator = dep3.get() as ResponseStatusChecker
                NetworkFetcher(networkCrypto, logger, cacheValidator)
            }

            21 -> {
                val cryptoRepository = dep1.get() as CryptoRepository
                val prefs = dep2.get() as AesKeyPrefs
                val logger = dep3.get() as Logger
                NetworkCrypto(cryptoRepository, prefs, logger)
            }

            22 -> {
                // Id 22 builds SignalManager from a TCP confirmation client, auth preferences and
                // a logger.
                val tcpClient = dep1.get() as TcpConfirmationClient
                val authPrefsHolder = dep2.get() as AuthPrefsHolder
                val logger = dep3.get() as Logger
                SignalManager(tcpClient, authPrefsHolder, logger)
            }

            23 -> {
                val networkClient = dep1.get() as NetworkFetcher
                val cityRepository = dep2.get() as CityRepository
                val requestsSpecificParams = dep3.get() as DeviceInfoProvider
                CarClassesFetcher(networkClient, cityRepository, requestsSpecificParams)
            }

            else -> {
                // Reached for any id outside 0 to 23, not just one reserved value.
                val networkClient = dep1.get() as NetworkFetcher
                val sortedTariffsProvider = dep2.get() as SortedTariffsProvider
                val remoteConfigManager = dep3.get() as RemoteConfigManager
                DriverRequests(networkClient, sortedTariffsProvider, remoteConfigManager)
            }
        }
    }
}
