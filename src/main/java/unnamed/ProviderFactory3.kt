/*
 * Serves as a Provider that on each get casts the wrapped provider's value to the type the
 * selected case needs and builds a new object from it. switchIndex picks one of the cases 0 to 28,
 * and any other value takes the last branch, which builds a PreparingOrderHolder. Nothing is
 * cached, so each get yields a fresh instance, including a fresh Room database for cases 13 and
 * 27.
 */
package unnamed

import javax.inject.Provider

import android.content.Context
import androidx.room.Room
import tgf.core.chat.db.ChatDatabase
import tgf.core.last.addresses.data.db.LastAddressesDatabase

// Creates the dependency selected by switchIndex from the value of the wrapped provider.
class ProviderFactory3(
    val provider: Provider<*>,
    val switchIndex: Int,
) : Provider<Any> {

    /**
     * The component argument is dropped; only the provider and index are kept.
     */
    constructor(component: Any?, provider: Provider<*>, switchIndex: Int) : this(provider, switchIndex)

    /**
     * A provider value of another type than the case expects makes the cast throw
     * ClassCastException; for example index 3 with a Context provider fails before LogHolder is
     * built.
     */
    override fun get(): Any {
        return when (switchIndex) {
            0 -> {
                val context = provider.get() as Context
                return AgreementPreferences(context)
            }
            1 -> {
                val context = provider.get() as Context
                return OrderConsultationPrefs(context)
            }
            2 -> {
                val context = provider.get() as Context
                return ScopeHolder(context)
            }
            3 -> {
                val logger = provider.get() as Logger
                return LogHolder(logger)
            }
            4 -> {
                val context = provider.get() as Context
                val tokenProviderHolder = CredentialProviderRegistry(context, 4)
                return FcmTokenFetcher(tokenProviderHolder)
            }
            5 -> {
                val context = provider.get() as Context
                return AppSettings(context)
            }
            6 -> {
                val uiDecorationUtils = provider.get() as SeasonalDecorManager
                // Case 7 produces the SeasonalDecorManager this case takes, so an instance with
                // index 7 can serve as its upstream provider.
                return PinBitmapCache(uiDecorationUtils)
            }
            7 -> {
                val appConfigurationInteractor = provider.get() as HolidayDecorationResolver
                return SeasonalDecorManager(appConfigurationInteractor)
            }
            8 -> {
                val context = provider.get() as Context
                // Cases 8 and 9 pass a fixed name string along with the context.
                return Preferences(context, "tgfbnkcp")
            }
            9 -> {
                val context = provider.get() as Context
                return CardPreferencesStore(context, "tgfbcsp")
            }
            10 -> {
                val logger = provider.get() as Logger
                return RemoteConfigStarter(logger)
            }
            11 -> {
                val context = provider.get() as Context
                return ContextUtils(context)
            }
            12 -> {
                val context = provider.get() as Context
                return AuthPreferences(context)
            }
            13 -> {
                val context = provider.get() as Context
                // Room is given the application context rather than whatever context the provider
                // returned.
                val applicationContext = context.applicationContext
                val dbBuilder = Room.databaseBuilder(
                    applicationContext,
                    ChatDatabase::class.java,
                    "TGFChat.db"
                )
                // Cases 13 and 27 build alike: main-thread queries stay off (Room's default) and
                // migration falls back to destructive.
                dbBuilder.fallbackToDestructiveMigration()
                // Each call builds a separate database object for TGFChat.db; sharing one instance
                // depends on how this provider is scoped.
                return dbBuilder.build()
            }
            14 -> {
                val context = provider.get() as Context
                return AcceleratorPrefs(context)
            }
            15 -> {
                val logger = provider.get() as Logger
                return LoggerRouter(logger)
            }
            16 -> {
                val crossCitySettingsInteractor = provider.get() as RemoteConfigManager
                // Case 19 produces the RemoteConfigManager taken here, so an instance with index
                // 19 can be its upstream provider.
                return AutopilotHelper(crossCitySettingsInteractor)
            }
            17 -> {
                val context = provider.get() as Context
                return AppDatabaseHelper(context)
            }
            18 -> {
                // Cases 18 and 28 both take a CitySettingsManager, and cases 19 and 21 both take a
                // SettingsRepository.
                val settingsInteractor = provider.get() as CitySettingsManager
                return PriceRangeCalculator(settingsInteractor)
            }
            19 -> {
                val repository = provider.get() as SettingsRepository
                return RemoteConfigManager(repository)
            }
            20 -> {
                val context = provider.get() as Context
                return DecorationPrefs(context)
            }
            21 -> {
                val repository = provider.get() as SettingsRepository
                return MoversZoneCache(repository)
            }
            22 -> {
                val context = provider.get() as Context
                return OrderPreferences(context)
            }
            23 -> {
                val address = provider.get() as AddressApi
                return FavoriteAddressesInteractorImpl(address)
            }
            24 -> {
                val featureToggle = provider.get() as FeatureToggleStorage
                return FeatureToggleManagementRepository(featureToggle)
            }
            25 -> {
                val context = provider.get() as Context
                return ToastMessageFactory(context)
            }
            26 -> {
                val appStartupController = provider.get() as AppStartupController
                return BlockedUserLogoutHandler(appStartupController)
            }
            27 -> {
                val context = provider.get() as Context
                val applicationContext = context.applicationContext
                val dbBuilder = Room.databaseBuilder(
                    applicationContext,
                    LastAddressesDatabase::class.java,
                    "TGFLastAddresses.db"
                )
                // When no migration path exists for a schema change, Room recreates the database,
                // losing the stored addresses rather than failing.
                dbBuilder.fallbackToDestructiveMigration()
                return dbBuilder.build()
            }
            28 -> {
                val citySettingsInteractor = provider.get() as CitySettingsManager
                return AddressSearchRules(citySettingsInteractor)
            }
            else -> {
                // Every index outside 0 to 28, negative ones included, builds a
                // PreparingOrderHolder here.
                val preparingOrderInteractor = provider.get() as PreparingOrderInteractor
                return PreparingOrderHolder(preparingOrderInteractor)
            }
        }
    }
}
