package unnamed

import javax.inject.Provider

import android.app.Application
import android.content.Context

/**
 * One Provider class builds several types, and index picks which. Each branch reads all five
 * providers in order and casts them, so the providers must be wired in the constructor order of
 * the chosen type.
 */
class ServiceFactory2(
    private val dependency0: Provider<*>,
    private val dependency1: Provider<*>,
    private val dependency2: Provider<*>,
    private val dependency3: Provider<*>,
    private val dependency4: Provider<*>,
    private val index: Int,
) : Provider<Any> {
    /**
     * Each call constructs a new instance. A mis-wired provider shows up here as a
     * ClassCastException, not at construction.
     */
    override fun get(): Any {
        when (index) {
            // Arguments are passed in provider order, so dependency0 becomes the first constructor
            // argument.
            0 -> {
                val k = dependency0.get() as PreparingOrderInteractor
                val yx1 = dependency1.get() as AuthSession
                val b = dependency2.get() as NotificationController
                val x = dependency3.get() as ToastMessageFactory
                val u = dependency4.get() as ApiErrorMessageMapper
                return PreparingOrderViewModel(
                    k, yx1, b, x, u
                )
            }

            // Indexes 1 and 2 take the same dependency types and differ only in the view model
            // they build.
            1 -> {
                val application = dependency0.get() as Application
                val pr = dependency1.get() as OrdersPresenter
                val b = dependency2.get() as NotificationController
                val x = dependency3.get() as ToastMessageFactory
                val u = dependency4.get() as ApiErrorMessageMapper
                return CancelOrderViewModel(
                    application, pr, b, x, u
                )
            }

            2 -> {
                val application = dependency0.get() as Application
                val pr = dependency1.get() as OrdersPresenter
                val b = dependency2.get() as NotificationController
                val x = dependency3.get() as ToastMessageFactory
                val u = dependency4.get() as ApiErrorMessageMapper
                return CancelOrderViewModel2(
                    application, pr, b, x, u
                )
            }

            // Needs a CitySettingsManager, the type that index 6 builds.
            3 -> {
                val zw1 = dependency0.get() as CitySettingsManager
                val i = dependency1.get() as RemoteConfigStarter
                val sr = dependency2.get() as ActiveServiceTracker
                val us = dependency3.get() as ContextUtils
                val p = dependency4.get() as Logger2
                return AddedAddressesManager(
                    zw1, i, sr, us, p
                )
            }

            4 -> {
                val o = dependency0.get() as OrderPreferences
                val u = dependency1.get() as ActiveOrdersInteractor
                val k = dependency2.get() as PreparingOrderInteractor
                val ue = dependency3.get() as CreateOrderInteractor
                val pr = dependency4.get() as OrdersPresenter
                return OrdersCoordinator(
                    o, u, k, ue, pr
                )
            }

            // Also takes a CitySettingsManager, here as the last argument rather than the first.
            5 -> {
                val me = dependency0.get() as PaymentRules
                val sh1 = dependency1.get() as Repository
                val sb = dependency2.get() as InternalPaymentsEvents
                val bh1 = dependency3.get() as Preferences
                val zw1 = dependency4.get() as CitySettingsManager
                return PaymentsRepository(
                    me, sh1, sb, bh1, zw1
                )
            }

            6 -> {
                val a = dependency0.get() as SettingsRepository
                val rc1 = dependency1.get() as AuthPreferences
                val w = dependency2.get() as DecorationPrefs
                val p = dependency3.get() as Logger2
                val pf = dependency4.get() as RemoteConfigManager
                return CitySettingsManager(
                    a, rc1, w, p, pf
                )
            }

            7 -> {
                val y = dependency0.get() as NetworkClient
                val d = dependency1.get() as AppUtils
                val zw1 = dependency2.get() as CitySettingsManager
                val d1 = dependency3.get() as SortedTariffsProvider
                val cg1 = dependency4.get() as CrossCityChecker
                return OrderApi(
                    y, d, zw1, d1, cg1
                )
            }

            // dependency0 only has to pass a Context cast, so an Application works as well.
            8 -> {
                val context = dependency0.get() as Context
                val xy = dependency1.get() as OrderInteractor
                val mn = dependency2.get() as DriversInteractor
                val p = dependency3.get() as Logger2
                val k = dependency4.get() as ForegroundTracker
                return ForegroundNotificationWatcher(
                    context, xy, mn, p, k
                )
            }

            9 -> {
                val u = dependency0.get() as ActiveOrdersInteractor
                val zc = dependency1.get() as TrackingInteractor
                val y = dependency2.get() as HistoryOrdersInteractor
                val k = dependency3.get() as PreparingOrderInteractor
                val xy = dependency4.get() as OrderInteractor
                return OrdersRefresher(
                    u, zc, y, k, xy
                )
            }

            else -> {
                // Every index outside 0 to 9, negative ones included, builds a
                // PaymentRefreshCoordinator.
                val g = dependency0.get() as PaymentsInteractor
                val bn1 = dependency1.get() as CardCacheRepository
                val xg = dependency2.get() as PaymentsRepository
                val h = dependency3.get() as PaymentCacheManager
                val ms = dependency4.get() as RatingsRepository
                return PaymentRefreshCoordinator(
                    g, bn1, xg, h, ms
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
