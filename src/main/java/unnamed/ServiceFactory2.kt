/*
 * Builds one of eleven objects on each get call, with index choosing which. Every branch reads
 * five providers in slot order, casts each result to the type its constructor needs and passes
 * them on by position. The same five slots mean different types for each index, so whoever
 * constructs the factory must pair the providers with the index. A mismatch fails with
 * ClassCastException when get runs, not at construction. Types built by some indexes are inputs
 * for others, such as CitySettingsManager from index 6 and PaymentsRepository from index 5.
 */
package unnamed

import javax.inject.Provider

import android.app.Application
import android.content.Context

/**
 * Providers are stored unresolved. Nothing is fetched from them until get runs, and each get
 * resolves all five again.
 */
class ServiceFactory2(
    private val dependency0: Provider<*>,
    private val dependency1: Provider<*>,
    private val dependency2: Provider<*>,
    private val dependency3: Provider<*>,
    private val dependency4: Provider<*>,
    private val index: Int,
) : Provider<Any> {
    override fun get(): Any {
        // Each branch calls a constructor, so every get returns a new instance of the chosen type.
        // Whether its dependencies are shared depends on what the providers return.
        when (index) {
            // PreparingOrderInteractor sits in slot 0 here, in slot 2 for index 4 and in slot 3
            // for index 9, so the same provider must be placed differently for each index.
            0 -> {
                val preparingOrderInteractor = dependency0.get() as PreparingOrderInteractor
                val authSession = dependency1.get() as AuthSession
                val notificationController = dependency2.get() as NotificationController
                val toastMessageFactory = dependency3.get() as ToastMessageFactory
                val errorMessageMapper = dependency4.get() as ApiErrorMessageMapper
                return PreparingOrderViewModel(
                    preparingOrderInteractor, authSession, notificationController, toastMessageFactory, errorMessageMapper
                )
            }

            // Indexes 1 and 2 expect identical slot types, so a swapped index still passes every
            // cast and builds the other view model without any error.
            1 -> {
                val application = dependency0.get() as Application
                val ordersPresenter = dependency1.get() as OrdersPresenter
                val notificationController = dependency2.get() as NotificationController
                val toastMessageFactory = dependency3.get() as ToastMessageFactory
                val errorMessageMapper = dependency4.get() as ApiErrorMessageMapper
                return CancelOrderViewModel(
                    application, ordersPresenter, notificationController, toastMessageFactory, errorMessageMapper
                )
            }

            2 -> {
                val application = dependency0.get() as Application
                val ordersPresenter = dependency1.get() as OrdersPresenter
                val notificationController = dependency2.get() as NotificationController
                val toastMessageFactory = dependency3.get() as ToastMessageFactory
                val errorMessageMapper = dependency4.get() as ApiErrorMessageMapper
                return CancelOrderViewModel2(
                    application, ordersPresenter, notificationController, toastMessageFactory, errorMessageMapper
                )
            }

            // Needs a CitySettingsManager, the type that index 6 builds.
            3 -> {
                // Logger comes from slot 4 here but from slot 3 for indexes 6 and 8.
                val citySettingsManager = dependency0.get() as CitySettingsManager
                val remoteConfigStarter = dependency1.get() as RemoteConfigStarter
                val activeServiceTracker = dependency2.get() as ActiveServiceTracker
                val contextUtils = dependency3.get() as ContextUtils
                val logger = dependency4.get() as Logger
                return AddedAddressesManager(
                    citySettingsManager, remoteConfigStarter, activeServiceTracker, contextUtils, logger
                )
            }

            // Slot 4 takes an OrdersPresenter, the same type that indexes 1 and 2 read from slot
            // 1.
            4 -> {
                val orderPreferences = dependency0.get() as OrderPreferences
                val activeOrdersInteractor = dependency1.get() as ActiveOrdersInteractor
                val preparingOrderInteractor = dependency2.get() as PreparingOrderInteractor
                val createOrderInteractor = dependency3.get() as CreateOrderInteractor
                val ordersPresenter = dependency4.get() as OrdersPresenter
                return OrdersCoordinator(
                    orderPreferences, activeOrdersInteractor, preparingOrderInteractor, createOrderInteractor, ordersPresenter
                )
            }

            // Also takes a CitySettingsManager, here as the last argument rather than the first.
            5 -> {
                // The PaymentsRepository built here is what the fallback branch reads from slot 2.
                val paymentRules = dependency0.get() as PaymentRules
                val repository = dependency1.get() as Repository
                val paymentsEvents = dependency2.get() as InternalPaymentsEvents
                val preferences = dependency3.get() as Preferences
                val citySettingsManager = dependency4.get() as CitySettingsManager
                return PaymentsRepository(
                    paymentRules, repository, paymentsEvents, preferences, citySettingsManager
                )
            }

            // CitySettingsManager is built from these five slots. Indexes 3, 5 and 7 read it from
            // slots 0, 4 and 2 respectively.
            6 -> {
                val settingsRepository = dependency0.get() as SettingsRepository
                val authPreferences = dependency1.get() as AuthPreferences
                val decorationPrefs = dependency2.get() as DecorationPrefs
                val logger = dependency3.get() as Logger
                val remoteConfigManager = dependency4.get() as RemoteConfigManager
                return CitySettingsManager(
                    settingsRepository, authPreferences, decorationPrefs, logger, remoteConfigManager
                )
            }

            7 -> {
                // Slot 2 must supply the CitySettingsManager that index 6 builds.
                val networkClient = dependency0.get() as NetworkClient
                val appUtils = dependency1.get() as AppUtils
                val citySettingsManager = dependency2.get() as CitySettingsManager
                val sortedTariffsProvider = dependency3.get() as SortedTariffsProvider
                val crossCityChecker = dependency4.get() as CrossCityChecker
                return OrderApi(
                    networkClient, appUtils, citySettingsManager, sortedTariffsProvider, crossCityChecker
                )
            }

            8 -> {
                // Slot 0 is cast to Context, so any Context subtype passes the cast, such as the
                // Application that indexes 1 and 2 receive.
                val context = dependency0.get() as Context
                val orderInteractor = dependency1.get() as OrderInteractor
                val driversInteractor = dependency2.get() as DriversInteractor
                val logger = dependency3.get() as Logger
                val foregroundTracker = dependency4.get() as ForegroundTracker
                return ForegroundNotificationWatcher(
                    context, orderInteractor, driversInteractor, logger, foregroundTracker
                )
            }

            9 -> {
                // Four of the five slots are order interactors. Only OrderInteractor sits last,
                // and index 8 also needs it, at slot 1.
                val activeOrdersInteractor = dependency0.get() as ActiveOrdersInteractor
                val trackingInteractor = dependency1.get() as TrackingInteractor
                val historyOrdersInteractor = dependency2.get() as HistoryOrdersInteractor
                val preparingOrderInteractor = dependency3.get() as PreparingOrderInteractor
                val orderInteractor = dependency4.get() as OrderInteractor
                return OrdersRefresher(
                    activeOrdersInteractor, trackingInteractor, historyOrdersInteractor, preparingOrderInteractor, orderInteractor
                )
            }

            else -> {
                // Every index outside 0 to 9, negative ones included, lands here and builds a
                // PaymentRefreshCoordinator. An out-of-range index never fails on its own; it
                // fails only if the slot casts do.
                val paymentsInteractor = dependency0.get() as PaymentsInteractor
                val cardCacheRepository = dependency1.get() as CardCacheRepository
                val paymentsRepository = dependency2.get() as PaymentsRepository
                val paymentCacheManager = dependency3.get() as PaymentCacheManager
                val ratingsRepository = dependency4.get() as RatingsRepository
                return PaymentRefreshCoordinator(
                    paymentsInteractor, cardCacheRepository, paymentsRepository, paymentCacheManager, ratingsRepository
                )
            }
        }
    }

    // The first argument is not kept
    constructor(
        module: Any?,
        dependency0: Provider<*>,
        dependency1: Provider<*>,
        dependency2: Provider<*>,
        dependency3: Provider<*>,
        dependency4: Provider<*>,
        index: Int,
    ) : this(dependency0, dependency1, dependency2, dependency3, dependency4, index)
}
