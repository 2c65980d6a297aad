package unnamed

import android.content.Context

/**
 * Builds a PushNotificationHandler. Each get() resolves all fifteen providers in argument order
 * and creates a new handler, with no caching.
 */
class MainAppServicesFactory(
    contextFactory: ContextFactory,
    val appPrefsProvider: SM0,
    val authInteractorProvider: SM0,
    val messagingInteractorProvider: SM0,
    val chatStateControllerProvider: SM0,
    val chatMessagesControllerProvider: SM0,
    notificationHelperFactory: NotificationHelperFactory,
    val orderInteractorProvider: SM0,
    val personalAccountInteractorProvider: SM0,
    val familyScoreInteractorProvider: SM0,
    val duplicateOrderUtilsProvider: SM0,
    val appLifecycleObservableProvider: SM0,
    val orderAccelerationInteractorProvider: SM0,
    val uuidProviderProvider: SM0,
    val repositoryConfigWatcherProvider: SM0,
) : SM0 {
    /**
     * The two factories are kept only as SM0 providers and are read like the rest.
     */
    val contextProvider: SM0 = contextFactory
    val notificationManagerProvider: SM0 = notificationHelperFactory

    /**
     * Each cast must match what its provider returns. Otherwise ClassCastException is thrown
     * before any handler exists.
     */
    override fun get(): Any =
        PushNotificationHandler(
            contextProvider.get() as Context,
            appPrefsProvider.get() as AppSettings,
            authInteractorProvider.get() as AuthInteractor,
            messagingInteractorProvider.get() as MessagingInteractor,
            chatStateControllerProvider.get() as ChatStateController,
            chatMessagesControllerProvider.get() as ChatMessagesController,
            notificationManagerProvider.get() as DriverNotificationHelper,
            orderInteractorProvider.get() as OrderInteractor,
            personalAccountInteractorProvider.get() as PersonalAccountInteractor,
            familyScoreInteractorProvider.get() as FamilyScoreInteractor,
            duplicateOrderUtilsProvider.get() as DuplicateOrderUtils,
            appLifecycleObservableProvider.get() as AppLifecycleObservable,
            orderAccelerationInteractorProvider.get() as OrderAccelerationInteractor,
            uuidProviderProvider.get() as UuidProvider,
            repositoryConfigWatcherProvider.get() as RepositoryConfigWatcher,
        )
}
