/*
 * Supplies a ChatNotifier on demand: the constructor only stores the providers, and get() reads
 * each one and casts its value to the type that ChatNotifier's constructor takes at that position.
 * The cast type, not the field name, decides what a provider must yield; for example,
 * familyScoreInteractorProvider must yield a RatingsRepository, and messagingInteractorProvider a
 * CoroutineScopeHolder.
 */
package unnamed

import javax.inject.Provider

import android.content.Context

/**
 * Builds the ChatNotifier, the app's PushNotificationHandler. Each get() resolves all fifteen
 * providers in argument order and creates a new handler, with no caching.
 */
class MainAppServicesFactory(
    contextFactory: ProviderFactory,
    val appPrefsProvider: Provider<*>,
    val authInteractorProvider: Provider<*>,
    val messagingInteractorProvider: Provider<*>,
    val chatStateControllerProvider: Provider<*>,
    val chatMessagesControllerProvider: Provider<*>,
    notificationHelperFactory: NotificationManagerHolder,
    val orderInteractorProvider: Provider<*>,
    val personalAccountInteractorProvider: Provider<*>,
    val familyScoreInteractorProvider: Provider<*>,
    val duplicateOrderUtilsProvider: Provider<*>,
    val appLifecycleObservableProvider: Provider<*>,
    val orderAccelerationInteractorProvider: Provider<*>,
    val uuidProviderProvider: Provider<*>,
    val repositoryConfigWatcherProvider: Provider<*>,
) : Provider<Any> {
    /**
     * The two factories are kept only as Provider<*> providers and are read like the rest.
     */
    val contextProvider: Provider<*> = contextFactory
    /**
     * This assignment compiles only because NotificationManagerHolder is a Provider subtype, and
     * what its get() returns must be a DriverNotificationHelper.
     */
    val notificationManagerProvider: Provider<*> = notificationHelperFactory

    /**
     * Arguments must stay in ChatNotifier's parameter order. A failed cast throws
     * ClassCastException partway through, after the earlier providers have already been resolved.
     */
    override fun get(): Any =
        ChatNotifier(
            contextProvider.get() as Context,
            appPrefsProvider.get() as AppSettings,
            authInteractorProvider.get() as AuthInteractor,
            messagingInteractorProvider.get() as CoroutineScopeHolder,
            chatStateControllerProvider.get() as ChatStateController,
            chatMessagesControllerProvider.get() as NewDriverMessageStore,
            notificationManagerProvider.get() as DriverNotificationHelper,
            orderInteractorProvider.get() as OrderInteractor,
            personalAccountInteractorProvider.get() as PaymentCacheManager,
            familyScoreInteractorProvider.get() as RatingsRepository,
            duplicateOrderUtilsProvider.get() as OrdersCoordinator,
            appLifecycleObservableProvider.get() as ForegroundTracker,
            orderAccelerationInteractorProvider.get() as OrderAccelerationInteractor,
            uuidProviderProvider.get() as UuidProvider,
            repositoryConfigWatcherProvider.get() as AddedAddressesManager,
        )
}
