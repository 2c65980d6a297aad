/*
 * Serves many bindings with one Provider class: type picks what get() builds, and the two
 * providers supply that constructor's two arguments, cast per branch. The same pair therefore
 * means different things for different types. Each get() builds a new instance, and any type
 * outside 0 to 28, negatives included, falls to the else branch and builds RequestParams.
 */
package unnamed

import javax.inject.Provider

import android.content.Context
import java.io.File

class ServiceFactory(
    val firstProvider: Provider<*>,
    val secondProvider: Provider<*>,
    val type: Int,
) : Provider<Any> {
    /**
     * owner is accepted and dropped; only the providers and type are kept.
     */
    constructor(owner: Any?, firstProvider: Provider<*>, secondProvider: Provider<*>, type: Int) : this(firstProvider, secondProvider, type)

    /**
     * The casts run inside get(), so a provider wired to the wrong type fails with
     * ClassCastException only when that type is requested.
     */
    override fun get(): Any =
        when (type) {
            0 -> OrderQueryService(firstProvider.get() as NetworkFetcher, secondProvider.get() as DeviceInfoProvider)
            1 -> AppUpdateDownloader(firstProvider.get() as Context, secondProvider.get() as Logger)
            2 -> ChatStateHolder(firstProvider.get() as ChatMessagesController, secondProvider.get() as ActiveOrdersInteractor)
            3 -> {
                val context = firstProvider.get() as Context
                val repository = secondProvider.get() as UploadLogsRequest
                // Files go under the lgs folder in cacheDir, tagged with the id from
                // AppModule.getOrCreateUuid for the same context.
                DailyLogFiles(
                    File(context.cacheDir, "lgs"),
                    AppModule.getOrCreateUuid(context),
                    repository,
                )
            }
            4 -> {
                val context = firstProvider.get() as Context
                val logger = secondProvider.get() as Logger
                // The value is discarded, so the read serves only to run any static initialisation
                // of NetworkStateManager before the instance is built.
                NetworkStateManager.DNS_SERVERS
                // Passing applicationContext rather than the given context keeps the manager from
                // holding a shorter-lived context such as an Activity.
                NetworkStateManager(context.applicationContext, logger)
            }
            5 -> AuthRepository(firstProvider.get() as NetworkClient, secondProvider.get() as DeviceInfoProvider)
            6 -> NetworkDriverRepository(firstProvider.get() as NetworkClient, secondProvider.get() as DeviceInfoProvider)
            7 -> BusinessCardRequests(firstProvider.get() as NetworkClient, secondProvider.get() as RequestParams)
            8 -> ZoneCitySearchUseCase(firstProvider.get() as NetworkClient, secondProvider.get() as DeviceInfoProvider)
            9 -> ClientPrefs(firstProvider.get() as Context, secondProvider.get() as AuthPreferences)
            10 -> ChatFileStorage(firstProvider.get() as Context, secondProvider.get() as Logger)
            11 -> AddressApi(firstProvider.get() as NetworkFetcher, secondProvider.get() as DeviceInfoProvider)
            12 -> DiscountCalculator(firstProvider.get() as CitySettingsManager, secondProvider.get() as RemoteConfigManager)
            13 -> AsteriskCallRequests(firstProvider.get() as NetworkClient, secondProvider.get() as RequestParams)
            14 -> CitySettingsCalculator(firstProvider.get() as CitySettingsManager, secondProvider.get() as RemoteConfigManager)
            15 -> DeliveryPointSelector(firstProvider.get() as CitySettingsManager, secondProvider.get() as Logger)
            16 -> SettingsRepository(firstProvider.get() as NetworkClient, secondProvider.get() as RequestParams)
            17 -> CityTimeZoneProvider(firstProvider.get() as CitySettingsManager, secondProvider.get() as RemoteConfigManager)
            18 -> CitySettingsCache(firstProvider.get() as CitySettingsManager, secondProvider.get() as RemoteConfigManager)
            // Both providers are still resolved and cast, so a mis-wired binding fails here even
            // though TariffsCache takes neither.
            19 -> {
                firstProvider.get() as NetworkClient
                secondProvider.get() as DeviceInfoProvider
                TariffsCache()
            }
            20 -> DriverInfoRepository(firstProvider.get() as NetworkClient, secondProvider.get() as DeviceInfoProvider)
            21 -> FamilyApi(firstProvider.get() as NetworkClient, secondProvider.get() as DeviceInfoProvider)
            22 -> FeatureToggleStorage(firstProvider.get() as Context, secondProvider.get() as CitySettingsManager)
            23 -> CardApi(firstProvider.get() as NetworkFetcher, secondProvider.get() as DeviceInfoProvider)
            24 -> AuthPrefsHolder(firstProvider.get() as AppSettings, secondProvider.get() as AuthPreferences)
            25 -> CitySettingsDependencies(firstProvider.get() as CitySettingsManager, secondProvider.get() as ActiveServiceTracker)
            26 -> TariffCitySettingsHolder(firstProvider.get() as TariffManager, secondProvider.get() as CitySettingsManager)
            27 -> AmountFormatter(firstProvider.get() as Context, secondProvider.get() as CitySettingsCache)
            28 -> CitySettingsDeps(firstProvider.get() as CitySettingsManager, secondProvider.get() as RemoteConfigManager)
            else -> RequestParams(firstProvider.get() as TariffManager, secondProvider.get() as AuthPreferences)
        }
}
