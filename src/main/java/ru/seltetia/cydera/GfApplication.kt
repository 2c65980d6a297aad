/*
 * Starts the app process. attachBaseContext stores a locale-applied context in the companion
 * appContext and installs MultiDex. onCreate then sets up logging, the disk cache, server defaults
 * and analytics, builds or reuses the AppComponent, copies its services into lateinit fields and
 * launches the flow collectors that connect them. Secondary processes return after the analytics
 * step, so every lateinit field stays unset there and reading one throws. Once started, lifecycle
 * states from ForegroundTracker turn network monitoring on and off through startNetworkMonitoring
 * and stopNetworkMonitoring, which hand the `listeners` list to the NetworkStateManager.
 */
package ru.seltetia.cydera

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import java.io.File
import org.json.JSONObject
import tgf.platform.messaging.google.MessagingService
import unnamed.ActiveServiceTracker
import unnamed.AddedAddressesManager
import unnamed.Analytics
import unnamed.DefaultPreferences
import unnamed.ApiModule
import unnamed.AppAnalytics
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.AppConfigurationHolder
import unnamed.AppContextHolder
import unnamed.AppContextProvider
import unnamed.AppFlavor
import unnamed.AppIconVariant
import unnamed.AppLifecycleProvider
import unnamed.AppLogger
import unnamed.AppRestarter
import unnamed.AppSettings
import unnamed.AppUpdateDownloader
import unnamed.AppLifecycleState
import unnamed.AppUpdateManager
import unnamed.ApplicationHooks
import unnamed.ApplicationStartupCoroutine
import unnamed.AuthChangeLambda
import unnamed.AuthInteractor
import unnamed.AuthPreferences
import unnamed.CardCacheRepository
import unnamed.ByteStrings
import unnamed.ChatLifecycleListener
import unnamed.ChatNotifier
import unnamed.CitySettingsHolder
import unnamed.CitySettingsManager
import unnamed.CityTimeZoneProvider
import unnamed.CollectingFlow
import unnamed.ComponentHolder
import unnamed.CoreModule
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.CrossCitySettingsHolder
import unnamed.DataLoaderInteractor
import unnamed.AddressResponseListener
import unnamed.DependencyContainer
import unnamed.CacheConfig
import unnamed.FcmTokenFetcher
import unnamed.ComponentDependenciesProvider
import unnamed.FeatureToggleHost
import unnamed.FeatureToggleManagementRepository
import unnamed.FeatureToggleScreenDependencies
import javax.inject.Provider
import unnamed.FeatureToggleStorage
import unnamed.FileLogger
import unnamed.FileTreeLogger
import unnamed.FlowUtils
import unnamed.ForegroundNotificationWatcher
import unnamed.ForegroundTracker
import unnamed.FunctionReferenceAdapter
import unnamed.PresenterFunctionAdapter
import unnamed.PresenterSuspendAdapter
import unnamed.HolidayDecorationResolver
import unnamed.diskCache
import unnamed.logDebug
import unnamed.Injector
import unnamed.InteractorModule
import unnamed.LocaleManager
import unnamed.LogTree
import unnamed.LoggerHolder
import unnamed.MessagingTokenLambda
import unnamed.MultiDexInstaller
import unnamed.NetworkChangeListener
import unnamed.NetworkStateManager
import unnamed.AppLauncherIconController
import unnamed.OptionsInteractor
import unnamed.OptionsUpdateFunction
import unnamed.OrderCoordinator
import unnamed.OrderListener
import unnamed.PaymentType
import unnamed.PaymentsInteractor
import unnamed.PreparingOrderController
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.AppProcessUtils
import unnamed.PushNotificationHandler
import unnamed.RegionsHolder
import unnamed.RemoteConfigManager
import unnamed.RemoteConfigStarter
import unnamed.RepositoryModule
import unnamed.ResponseHandler
import unnamed.ResponseHandlerRegistry
import unnamed.ServerManager
import unnamed.ServerPreferences
import unnamed.ServiceModule
import unnamed.ServiceType
import unnamed.ServicesSettingsCollector
import unnamed.SettingsChangeCollector
import unnamed.StorageModule
import unnamed.TariffManager
import unnamed.TariffsHolder
import unnamed.ThemeUtils
import unnamed.TreeRegistry
import unnamed.UiMessageHandler
import unnamed.UtilityModule
import unnamed.UuidProvider

/**
 * The platform creates one instance per process. attachBaseContext runs before onCreate, and
 * onCreate must finish before any lateinit field, featureToggle or dependencies is read.
 */
class GfApplication : Application(), ApplicationHooks, FeatureToggleHost, ComponentDependenciesProvider,
    androidx.work.Configuration.Provider {
    /**
     * Read once when the instance is built. It supplies ServerManager's defaults in initializeApp
     * and becomes repositoryConfigWatcher.buildVariant. onCreate reads AppConfig.flavor directly
     * for AppMetrica, Facebook and the launcher icon.
     */
    val appFlavor = AppConfig.flavor

    /** WorkManager starts on first use with its default setup: no androidx.startup provider starts it in this build. */
    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder().build()

    /**
     * Hosts the app-wide collectors started in onCreate: push tokens, push messages, lifecycle
     * state, auth changes and service state. Nothing in this class cancels it, so they run for the
     * life of the process.
     */
    val appScope = CoroutineScopes.create()

    /**
     * onCreate fills it with four listener objects. startNetworkMonitoring adds them to
     * NetworkStateManager.listeners and stopNetworkMonitoring removes them again.
     */
    val listeners = arrayListOf<Any>()

    /**
     * Messages posted here are handled on the main thread by UiMessageHandler, built with this
     * application and the value 6.
     */
    val mainHandler: Handler = Handler(
        Looper.getMainLooper(),
        UiMessageHandler(
            this,
            6
        )
    )

    /**
     * Keeps the companion appContext in step with configuration changes. It is set to the
     * application first and then replaced with what Injector.applyLocale returns for it, so
     * readers of appContext get the locale-applied context.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        appContext = this
        appContext = Injector.applyLocale(this)
        AppRestarter.appContext
    }

    /**
     * Created in onCreate from the AppComponent class and instance. The fields from here down are
     * assigned in onCreate only, after the main-process check.
     */
    lateinit var dependencyContainer: DependencyContainer

    /**
     * Read for the Crashlytics user id and isAuthorized, and written with the legacy phone, code
     * and id during migration.
     */
    lateinit var authPrefs: AuthPreferences

    /**
     * Started and stopped by onAppLifecycleStateChanged. Its listener list is locked while
     * `listeners` is added or removed.
     */
    lateinit var networkStateManager: NetworkStateManager

    lateinit var fileLogger: FileLogger

    lateinit var citySettingsInteractor: CitySettingsManager

    lateinit var crossCitySettingsInteractor: RemoteConfigManager

    lateinit var messagingRepository: FcmTokenFetcher

    /**
     * Receives onNewToken and onMessageReceived calls from MessagingService's flows through
     * appScope collectors.
     */
    lateinit var messagingProcessor: ChatNotifier

    lateinit var regionsInteractor: ActiveServiceTracker

    lateinit var dataLoaderInteractor: DataLoaderInteractor

    lateinit var orderCoordinator: OrderCoordinator

    lateinit var httpClientResponseHandler: ResponseHandler

    /**
     * Its orderJob is started at most once while a previous job is still active, because onCreate
     * checks isActive first.
     */
    lateinit var preparingOrderChangesWatcher: PreparingOrderController

    lateinit var appLifecycleObservable: ForegroundTracker

    lateinit var featureToggleStorage: FeatureToggleStorage

    /**
     * Returns the lateinit store, so reading it before onCreate assigns featureToggleStorage
     * throws.
     */
    override val featureToggle: FeatureToggleStorage get() = featureToggleStorage

    /** What feature screens look up by class; the feature toggle screen takes its store from here. */
    override val dependencies: Map<Class<*>, Any>
        get() = mapOf(
            FeatureToggleScreenDependencies::class.java to FeatureToggleScreenDependencies(
                Provider { FeatureToggleManagementRepository(featureToggleStorage) },
                Provider { featureToggleStorage },
            )
        )

    lateinit var appPrefs: AppSettings

    lateinit var gfFirebaseRemoteConfig: RemoteConfigStarter

    /**
     * Gets its buildVariant and three collectors on its own scope in onCreate: settings changes,
     * remote config updates and service state.
     */
    lateinit var repositoryConfigWatcher: AddedAddressesManager

    lateinit var authInteractor: AuthInteractor

    lateinit var uuidProvider: UuidProvider

    lateinit var logger: AppLogger

    lateinit var businessCardsInteractor: CardCacheRepository

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var optionsInteractor: OptionsInteractor

    lateinit var tariffsInteractor: TariffManager

    lateinit var appConfigurationInteractor: HolidayDecorationResolver

    lateinit var appLauncherIconController: AppLauncherIconController

    lateinit var appUpdateManager: AppUpdateManager

    /**
     * Its trackingJob gets the same only-if-inactive guard in onCreate as the preparing-order job.
     */
    lateinit var orderForegroundNotificationWatcher: ForegroundNotificationWatcher

    lateinit var cityTimeZoneProvider: CityTimeZoneProvider

    lateinit var themeUtils: ThemeUtils

    /**
     * Must be called once, from attachBaseContext only. It calls super.attachBaseContext itself,
     * and ContextWrapper throws if a base context is attached twice.
     */
    fun installMultiDex(context: Context) {
        super.attachBaseContext(context)
        // Skips patching when MultiDexInstaller.installed is already set.
        if (!MultiDexInstaller.installed) {
            try {
                var ai: ApplicationInfo?
                try {
                    // Reading applicationInfo can throw a RuntimeException in test environments.
                    // That case is logged and treated as null, so patching is skipped instead of
                    // failing startup.
                    ai = applicationInfo
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    ai = null
                }

                if (ai != null) {
                    // sourceDir is the installed APK path and dataDir is the app's private data
                    // directory.
                    MultiDexInstaller.install(this, File(ai.sourceDir), File(ai.dataDir))
                }
            } catch (e: Exception) {
                // Any other failure is logged and rethrown as a RuntimeException that keeps only
                // the original message, not the exception as its cause. This aborts process start.
                Log.e("MultiDex", "MultiDex installation failure", e)

                val message =
                    "MultiDex installation failed (" + e.message + ")."
                throw RuntimeException(message)
            }
        }
    }

    /**
     * Sets appContext before anything else so it already exists while MultiDex installs. The
     * context handed to installMultiDex, and so attached as the base, is AppRestarter.appContext
     * rather than base.
     */
    override fun attachBaseContext(base: Context) {
        appContext = base
        appContext = Injector.applyLocale(base)
        installMultiDex(AppRestarter.appContext)
    }

    /**
     * The first step of onCreate. After super.onCreate, everything here runs only in the main
     * process. Each holder is assigned only when still null, so instances already present are
     * kept.
     */
    fun initializeApp() {
        super.onCreate()
        if (!AppProcessUtils.isMainProcess(this)) {
            return
        }
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = AppLogger
        }
        if (AppContextHolder.provider == null) {
            AppContextHolder.provider = AppContextProvider(this)
        }
        // disk cache for network responses
        if (diskCache == null) {
            // Opens a cache in the ".mchd" folder under cacheDir, creating the folder if it is
            // missing. Any Throwable is logged and leaves diskCache null, so the app runs without
            // this cache for the rest of the process.
            diskCache = try {
                val file = File(cacheDir.path + File.separator + ".mchd")
                if (!file.exists()) {
                    file.mkdirs()
                }
                CacheConfig.open(file, 20971520L)
            } catch (e: Throwable) {
                logDebug("init $e")
                null
            }
        }
        // Registered before the component's httpClientResponseHandler, which onCreate adds later,
        // so this listener is registered first.
        ResponseHandlerRegistry.registerResponseHandler(AddressResponseListener)
        // Server selection is persisted through ServerPreferences. The flavor supplies the default
        // server index and service used by ServerManager.
        ServerManager.init(ServerPreferences(this), appFlavor.defaultServerIndex, appFlavor.defaultService)
    }

    /**
     * The order matters. initializeApp and analytics run in every process, and the component graph
     * is built only after the main-process check. Holders, tree registration and collectors follow
     * once every field is assigned.
     */
    override fun onCreate() {
        initializeApp()
        appContext = this
        // Runs before the process check, so secondary processes initialise Analytics too.
        Analytics.init(this)

        try {
            // Maps the flavor ordinal to an AppMetrica configuration. Ordinals 0, 1 and 4 each
            // have their own key and 2, 3 and 5 share one. Any other ordinal leaves AppMetrica
            // unactivated. Failures are printed and ignored so analytics never stops startup.
            when (AppConfig.flavor.ordinal) {
                0 -> {
                    val config = AppMetricaConfig
                        .newConfigBuilder("YOUR_APPMETRICA_API_KEY_1")
                        .build()
                    AppMetrica.activate(applicationContext, config)
                    AppMetrica.enableActivityAutoTracking(this)
                }
                1 -> {
                    val config = AppMetricaConfig
                        .newConfigBuilder("YOUR_APPMETRICA_API_KEY_2")
                        .build()
                    AppMetrica.activate(applicationContext, config)
                    AppMetrica.enableActivityAutoTracking(this)
                }
                4 -> {
                    val config = AppMetricaConfig
                        .newConfigBuilder("YOUR_APPMETRICA_API_KEY_3")
                        .build()
                    AppMetrica.activate(applicationContext, config)
                    AppMetrica.enableActivityAutoTracking(this)
                }
                2, 3, 5 -> {
                    val config = AppMetricaConfig
                        .newConfigBuilder("YOUR_APPMETRICA_API_KEY_4")
                        .build()
                    AppMetrica.activate(applicationContext, config)
                    AppMetrica.enableActivityAutoTracking(this)
                }
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }

        // Secondary processes stop here, so none of the lateinit fields are assigned in them.
        if (!AppProcessUtils.isMainProcess(this)) {
            return
        }

        // Reuses the component already stored in ComponentHolder. Otherwise it builds one from
        // module instances, the application and its context, and stores it for later readers.
        var component = ComponentHolder.component
        if (component == null) {
            val context = applicationContext
            component = AppComponent(
                AppAnalytics(27),
                CoreModule(1),
                ByteStrings(14),
                AppAnalytics(14),
                StorageModule(15),
                RepositoryModule(15),
                ByteStrings(15),
                InteractorModule(15),
                ServiceModule(15),
                ApiModule(15),
                UtilityModule(15),
                StorageModule(19),
                InteractorModule(27),
                ServiceModule(29),
                RepositoryModule(9),
                ByteStrings(21),
                this,
                context
            )
            ComponentHolder.component = component
        }

        dependencyContainer = DependencyContainer.create(1, arrayOf(AppComponent::class.java, component), null)
        // Each provider result is cast to the field's type. A provider returning another type
        // fails startup with a ClassCastException.
        authPrefs = component.authPrefsProvider.get() as AuthPreferences
        networkStateManager = component.networkStateManagerProvider.get() as NetworkStateManager
        fileLogger = component.fileLoggerProvider.get() as FileLogger
        citySettingsInteractor = component.citySettingsInteractorProvider.get() as CitySettingsManager
        crossCitySettingsInteractor = component.crossCitySettingsInteractorProvider.get() as RemoteConfigManager

        messagingRepository = component.messagingRepositoryProvider.get() as FcmTokenFetcher
        messagingProcessor = component.messagingProcessorProvider.get() as ChatNotifier

        regionsInteractor = component.regionsInteractorProvider.get() as ActiveServiceTracker
        dataLoaderInteractor = component.dataLoaderInteractorProvider.get() as DataLoaderInteractor
        orderCoordinator = component.orderCoordinatorProvider.get() as OrderCoordinator

        httpClientResponseHandler = component.httpClientResponseHandlerProvider.get() as ResponseHandler
        preparingOrderChangesWatcher = component.preparingOrderChangesWatcherProvider.get() as PreparingOrderController

        appLifecycleObservable = component.appLifecycleObservableProvider.get() as ForegroundTracker
        featureToggleStorage = component.featureToggleStorageProvider.get() as FeatureToggleStorage
        appPrefs = component.appPrefsProvider.get() as AppSettings

        gfFirebaseRemoteConfig = component.gfFirebaseRemoteConfigProvider.get() as RemoteConfigStarter
        repositoryConfigWatcher = component.repositoryConfigWatcherProvider.get() as AddedAddressesManager

        authInteractor = component.authInteractorProvider.get() as AuthInteractor
        uuidProvider = component.uuidProviderProvider.get() as UuidProvider

        logger = component.loggerProvider.get() as AppLogger

        businessCardsInteractor = component.businessCardsInteractorProvider.get() as CardCacheRepository
        val paymentsHelper = component.paymentsInteractorProvider.get() as PaymentsInteractor
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager

        appConfigurationInteractor = component.appConfigurationInteractorProvider.get() as HolidayDecorationResolver

        // Built from a second get() on appConfigurationInteractorProvider, not from the field
        // above. Whether both hold the same instance depends on that provider's scoping.
        appLauncherIconController =
            AppLauncherIconController(component.appConfigurationInteractorProvider.get() as HolidayDecorationResolver)
        appUpdateManager = AppUpdateManager(
            component.appUpdateDownloaderProvider.get() as AppUpdateDownloader,
            component.loggerProvider.get() as AppLogger
        )
        orderForegroundNotificationWatcher =
            component.orderForegroundNotificationWatcherProvider.get() as ForegroundNotificationWatcher
        cityTimeZoneProvider = component.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider

        themeUtils = component.themeUtilsProvider.get() as ThemeUtils

        // Static holders expose these interactors to code that does not receive them through the
        // component.
        CitySettingsHolder.interactor = citySettingsInteractor
        CrossCitySettingsHolder.interactor = crossCitySettingsInteractor
        // Added after AddressResponseListener, which initializeApp registered earlier.
        ResponseHandlerRegistry.registerResponseHandler(httpClientResponseHandler)

        // Applies the stored locale to the application resources. The new Configuration carries
        // only the locale.
        val locale = LocaleManager.getLocale(this)
        val conf = Configuration()
        conf.locale = locale
        this.resources.updateConfiguration(conf, resources.displayMetrics)

        // plant the file logging tree
        val rootTree = TreeRegistry.rootTree
        // Plants the file tree the same way a Timber plant does. It refuses the root tree, then
        // appends under the list's lock and rebuilds the array snapshot, so readers of treeArray
        // see the full list without locking.
        val fileTree: LogTree = FileTreeLogger(fileLogger)
        if (fileTree === rootTree) {
            throw IllegalArgumentException("Cannot plant Timber into itself.")
        }
        val trees = TreeRegistry.treeList
        synchronized(trees) {
            trees.add(fileTree)
            TreeRegistry.treeArray = trees.toTypedArray()
        }

        // From here on ByteStrings is marked initialised and uses fileLogger as its provider.
        ByteStrings.initialized = true
        ByteStrings.provider = fileLogger
        // report the user phone and the push token
        val authToken = authPrefs.userPhone
        // Null or empty phone and token values are not sent to Crashlytics. When present, the
        // phone number becomes the user id and the push token is stored under the "fcm" key.
        val fcmToken = appPrefs.gcmToken
        if (!authToken.isNullOrEmpty()) {
            FirebaseCrashlytics.getInstance().setUserId(authToken)
        }
        if (!fcmToken.isNullOrEmpty()) {
            FirebaseCrashlytics.getInstance().setCustomKey("fcm", fcmToken)
        }

        // buildVariant is assigned before updateAddedAddresses runs.
        repositoryConfigWatcher.buildVariant = appFlavor
        repositoryConfigWatcher.updateAddedAddresses()
        val watcherScope = repositoryConfigWatcher.scope
        FlowUtils.launchIn(
            CollectingFlow(
                repositoryConfigWatcher.settingsInteractor.settingsChanges,
                SettingsChangeCollector(repositoryConfigWatcher),
                4
            ),
            watcherScope
        )
        // drop(1) skips the first emission, so onFbConfigChanged receives only the updates that
        // follow it.
        val configChanges = FlowUtils.drop(repositoryConfigWatcher.firebaseRemoteConfig.mutableUpdates, 1)
        // Wraps the watcher's onFbConfigChanged as a flow collector. The JVM signature string
        // names the method and its parameter type.
        val onFbConfigChanged = PresenterFunctionAdapter(
            2, repositoryConfigWatcher, AddedAddressesManager::class.java, "onFbConfigChanged",
            "onFbConfigChanged(Lru/cydera/common/remoteconfig/FirebaseRemoteConfigEntity;)V", 4, 20
        )
        FlowUtils.launchIn(CollectingFlow(configChanges, onFbConfigChanged, 4), watcherScope)
        FlowUtils.launchIn(
            CollectingFlow(
                repositoryConfigWatcher.regionsInteractor.serviceState,
                ServicesSettingsCollector(repositoryConfigWatcher),
                4
            ),
            watcherScope
        )
        // Started after the collector on repositoryConfigWatcher's remote config updates has been
        // launched.
        gfFirebaseRemoteConfig.start()

        // The tracker receives every activity lifecycle callback. Its stateFlow drives
        // onAppLifecycleStateChanged through the collector launched below.
        appLifecycleObservable.let {
            registerActivityLifecycleCallbacks(it)
        }

        // firstLaunch is true for this process when the stored flag was set. The flag is cleared
        // right away, although the migration block below may rewrite it.
        if (appPrefs.isFirstAppLaunch) {
            firstLaunch = true
            appPrefs.isFirstAppLaunch = false
        }

        val onNewToken = FunctionReferenceAdapter(
            2, messagingProcessor, PushNotificationHandler::class.java, "onNewToken",
            "onNewToken(Ljava/lang/String;)V", 4, 26
        )
        // New push tokens and incoming messages from MessagingService are forwarded to
        // messagingProcessor inside appScope.
        FlowUtils.launchIn(CollectingFlow(MessagingService.newTokenFlow, onNewToken, 4), appScope)
        val onMessageReceived = FunctionReferenceAdapter(
            2, messagingProcessor, PushNotificationHandler::class.java, "onMessageReceived",
            "onMessageReceived(Ltgf/platform/messaging/base/BasePushMessage;)V", 4, 27
        )
        FlowUtils.launchIn(CollectingFlow(MessagingService.messageFlow, onMessageReceived, 4), appScope)
        CoroutineLauncher.launch(appScope, null, null, MessagingTokenLambda(this, null), 3)

        val onAppLifecycleStateChanged = FunctionReferenceAdapter(
            2, this, GfApplication::class.java, "onAppLifecycleStateChanged",
            "onAppLifecycleStateChanged(Ltgf/core/common/lifecycle/AppLifecycleState;)V", 4, 28
        )
        // Every lifecycle state goes to onAppLifecycleStateChanged, and auth changes from
        // sendingFlow go to AuthChangeLambda.
        FlowUtils.launchIn(CollectingFlow(appLifecycleObservable.stateFlow, onAppLifecycleStateChanged, 4), appScope)
        FlowUtils.launchIn(CollectingFlow(authInteractor.sendingFlow, AuthChangeLambda(this), 4), appScope)

        // Cleared before filling, so the list holds exactly these four objects.
        listeners.clear()
        listeners.add(AppLifecycleProvider)
        listeners.add(ChatLifecycleListener)
        listeners.add(NetworkChangeListener)
        listeners.add(OrderListener)

        // The first service-state emission is skipped. ApplicationStartupCoroutine sees only the
        // changes that follow it.
        FlowUtils.launchIn(
            CollectingFlow(FlowUtils.drop(regionsInteractor.serviceState, 1), ApplicationStartupCoroutine(this), 4),
            appScope
        )

        // Starts a collector only when no active one exists, so one watcher never runs two
        // collectors. The cast requires the repository to be a PreparingOrderInteractorImpl.
        val orderJob = preparingOrderChangesWatcher.orderJob
        if (orderJob == null || !orderJob.isActive) {
            val preparingOrder =
                (preparingOrderChangesWatcher.repository as PreparingOrderInteractorImpl).preparingOrderChanges
            val onOrderChanged = PresenterSuspendAdapter(
                2, preparingOrderChangesWatcher, PreparingOrderController::class.java, "onOrderChanged",
                "onOrderChanged(Ltgf/core/order/domain/entity/preparing/PreparingOrderWrapper;)V", 4, 24
            )
            preparingOrderChangesWatcher.orderJob = FlowUtils.launchIn(
                CollectingFlow(preparingOrder, onOrderChanged, 4),
                preparingOrderChangesWatcher.scope
            )
        }

        // Uses the Facebook SDK through reflection, so the build needs no compile-time dependency
        // on it. A missing class or method is caught separately for each call. Auto logging is
        // enabled before fullyInitialize.
        if (AppConfig.flavor == AppFlavor.FACEBOOK_ENABLED) {
            try {
                val fb = Class.forName("com.facebook.FacebookSdk")
                fb.getMethod(
                    "setAutoLogAppEventsEnabled",
                    Boolean::class.javaPrimitiveType
                ).invoke(null, true)
            } catch (e: Throwable) {
                System.currentTimeMillis()
            }
            try {
                val fb = Class.forName("com.facebook.FacebookSdk")
                fb.getMethod("fullyInitialize").invoke(null)
            } catch (e: Throwable) {
                System.currentTimeMillis()
            }
        }

        if (authPrefs.isAuthorized) {
            authPrefs.userPhone
        }

        val firstOpenFlag = DefaultPreferences.analyticsFirstAppLaunch
        // The flag defaults to true when absent and is set to false before reporting. So
        // "first_open", with app_v 559, is sent once until the preferences are cleared.
        if ((firstOpenFlag.owner as DefaultPreferences).getBoolean(firstOpenFlag.key as String, true)) {
            (firstOpenFlag.owner as DefaultPreferences).put(firstOpenFlag.key as String, false)
            val props = JSONObject()
            props.put("app_v", 559)
            AppMetrica.reportEvent("first_open", props.toString())
        }

        // These holders expose the interactors to static readers, as done for the city settings
        // earlier.
        TariffsHolder.interactor = tariffsInteractor
        AppConfigurationHolder.interactor = appConfigurationInteractor
        RegionsHolder.interactor = regionsInteractor

        // move values from the legacy preferences once
        val migrateCallback = OptionsUpdateFunction(
            appPrefs, optionsInteractor, regionsInteractor, dataLoaderInteractor,
            preparingOrderInteractor, tariffsInteractor, businessCardsInteractor
        )
        // Runs once. The done flag is stored first, so a failure later in this block does not
        // rerun the migration on the next start.
        if (!appPrefs.isMigrateOldPrefsOk) {
            appPrefs.isMigrateOldPrefsOk = true
            // Each partial migration flag copies a legacy done-marker. A missing marker counts as
            // not done.
            appPrefs.isMigrateOldLastPaymentOk = DefaultPreferences.instance.getBoolean("MIGRATION_LAST_PAYMENT_DONE", false)
            appPrefs.isMigrateOldBusinessCardsArgsOk = DefaultPreferences.instance.getBoolean("MIGRATION_BUSINESS_CARDS_DONE", false)
            appPrefs.isMigrateOldRegionOk = DefaultPreferences.instance.getBoolean("MIGRATION_REGION_DONE", false)
            appPrefs.isMigrateOldFixedOptionsOk = DefaultPreferences.instance.getBoolean("MIGRATION_FIXED_OPTIONS_DONE", false)

            // The phone and code are migrated only together, and only when both are non-empty.
            val userPhone = DefaultPreferences.instance.getString("USER_PHONE_NUMBER", "")
            val userCode = DefaultPreferences.instance.getString("USER_CODE", "")
            if (!userPhone.isNullOrEmpty() && !userCode.isNullOrEmpty()) {
                authPrefs.userPhone = userPhone
                authPrefs.userCode = userCode
            }
            // A legacy id of 0 is treated as absent.
            val userId = DefaultPreferences.instance.getLong("USER_ID", 0L)
            if (userId != 0L) {
                authPrefs.userId = userId
            }

            // The legacy token is copied even when empty, and a missing send time becomes 0.
            appPrefs.gcmToken = DefaultPreferences.instance.getString("GCM_LAST_TOKEN", "")
            appPrefs.gcmTokenLastSendTime = DefaultPreferences.instance.getLong("GCM_TOKEN_LAST_SEND_TO_SERVER_TIME", 0L)
            appPrefs.lastShowActiveOrdersTime =
                DefaultPreferences.instance.getLong("TEMP_LAST_SHOWN_ACTIVE_ORDERS_TIMESTAMP", 0L)
            appPrefs.lastShowRadarTime = DefaultPreferences.instance.getLong("TEMP_LAST_SHOWN_RADAR_TIMESTAMP", 0L)
            appPrefs.isOnboardingShown = DefaultPreferences.instance.getBoolean("TEMP_ONBOARDING_SHOWN", false)
            appPrefs.isOfferToSelectInitCityShown =
                DefaultPreferences.instance.getBoolean("TEMP_WAS_OFFER_TO_SELECT_INITIAL_CITY", false)
            // This overwrites the first-launch flag after it was already read and cleared above.
            // The migrated value (the current flag when the legacy key is absent) is what the next
            // start sees.
            appPrefs.isFirstAppLaunch = DefaultPreferences.instance.getBoolean("TEMP_FIRST_APP_LAUNCH", appPrefs.isFirstAppLaunch)
            // A missing legacy height becomes 0.
            appPrefs.promoPopupHeight = DefaultPreferences.instance.getInt("TEMP_PROMO_POPUP_HEIGHT", 0)

            // Legacy sentinels become nulls. For example, CITY_ID -1 becomes null and an empty
            // SERVICE_TYPE becomes null. USER_FIXED_OPTIONS_IDS "3|x|7" becomes {3, 7}, and ""
            // becomes an empty set. The last payment type's -1 reaches PaymentType.fromCode
            // unchanged, and an auto id of -1 becomes null.
            migrateCallback.invoke(
                DefaultPreferences.instance.getInt("CITY_ID", -1).takeIf { it != -1 },
                DefaultPreferences.instance.getString("SERVICE_TYPE", "")
                    ?.takeIf { it.isNotEmpty() }?.let {
                        ServiceType.fromCode(it)
                    },
                DefaultPreferences.instance.getString("USER_FIXED_OPTIONS_IDS", "")?.split("|")?.mapNotNull { it.toIntOrNull() }?.toSet(),
                PaymentType.fromCode(
                    DefaultPreferences.instance.getInt("USER_LAST_PAYMENT_TYPE_INT", -1)
                ),
                DefaultPreferences.instance.getString("USER_LAST_PAYMENT_TYPE_CARD_ID", null),
                DefaultPreferences.instance.getInt("USER_LAST_SELECTED_TYPE_AUTO_ID", -1).takeIf { it != -1 }
            )

            // A non-empty legacy device UUID is written under "uuid" in a private preferences file
            // and also set on AppAnalytics.deviceUuid.
            DefaultPreferences.instance.getString("DEVICE_UUID", null)?.let {
                if (it.isNotEmpty()) {
                    val sp = getSharedPreferences("duidpr8", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    editor.putString("uuid", it)
                    editor.apply()
                    AppAnalytics.deviceUuid = it
                }
            }
            // Removes every listed legacy key once its values have been copied.
            DefaultPreferences.preferenceKeys.forEach { DefaultPreferences.instance.remove(it) }
        }

        // clear tmp dir
        try {
            // Without an external files directory the path becomes "/.tmpf". Only direct children
            // are deleted, and deleting a non-empty subdirectory fails silently. Any exception is
            // ignored.
            val dir = File((getExternalFilesDir(null)?.absolutePath ?: "") + "/.tmpf")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            if (dir.exists()) {
                dir.listFiles()?.forEach {
                    it?.delete()
                }
            }
        } catch (ignore: Exception) {}

        // Applied after the migration above has copied the legacy preferences.
        themeUtils.applyTheme()

        // fall back to the default launcher icon when no icon of this flavor is enabled
        if (AppIconVariant.values().none {
                // If no icon variant of the current flavor is enabled, DEFAULT is enabled. For
                // example, a flavor with two variants that are both disabled falls back to
                // DEFAULT.
                it.flavor == AppConfig.flavor && appLauncherIconController.isEnabled(it)
            }) {
            appLauncherIconController.enable(AppIconVariant.DEFAULT)
        }

        val watcher = orderForegroundNotificationWatcher
        val trackingJob = watcher.trackingJob
        // Uses the same guard as the preparing-order job: it starts only when trackingJob is null
        // or finished, and logs "start" when it does.
        if (trackingJob == null || !trackingJob.isActive) {
            watcher.logger.log("ForegroundNotificationWatcher", "start")
            val trackingOrder = watcher.orderInteractor.publishedFlow
            val onTrackingOrderChanged = PresenterSuspendAdapter(
                2, watcher, ForegroundNotificationWatcher::class.java, "onTrackingOrderChanged",
                "onTrackingOrderChanged(Ltgf/core/order/domain/entity/active/TrackingOrderWrapper;)V", 4, 1
            )
            watcher.trackingJob = FlowUtils.launchIn(
                CollectingFlow(trackingOrder, onTrackingOrderChanged, 4),
                watcher.watcherScope
            )
        }

        logger.log("GfApp", "onCreate")
    }

    /**
     * Glide trims its caches at the given level before the platform handling runs.
     */
    override fun onTrimMemory(level: Int) {
        Glide.with(this).onTrimMemory(level)
        super.onTrimMemory(level)
    }

    companion object {
        /**
         * Not assigned anywhere in this class.
         */
        @JvmField
        var startTime = -1L

        @JvmField
        var firstLaunch = false

        /**
         * First assigned in attachBaseContext, so reading it before the base context is attached
         * throws.
         */
        lateinit var appContext: Context

        @JvmField
        var isDebug = false
    }

    /**
     * Undoes startNetworkMonitoring. Unlike start, it has no early return, so calling it while
     * stopped runs every step again.
     */
    fun stopNetworkMonitoring() {
        val stateListeners = networkStateManager.listeners
        // Locks the manager's listener list while removing this app's listeners, matching the lock
        // used when they are added.
        synchronized(stateListeners) {
            networkStateManager.listeners.removeAll(listeners)
        }
        val manager = networkStateManager
        manager.logger.log("NetworkStateManager", "stop")
        manager.volatileFlag = false
        try {
            // unregisterNetworkCallback throws IllegalArgumentException when the callback is not
            // registered. That exception and any other are ignored.
            manager.connectivityManager?.unregisterNetworkCallback(manager.networkListener)
        } catch (ignore: Exception) {}
        // Cancels the manager's polling job and clears its checking state, so the next start
        // begins from scratch.
        manager.callback?.cancel(null)
        manager.callback = null
        manager.checking = false
    }

    /**
     * Publishes the state for the interactors that read it from AppLifecycleProvider. Network
     * monitoring runs while the app is in the foreground.
     */
    private fun onAppLifecycleStateChanged(state: AppLifecycleState) {
        AppLifecycleProvider.stateFlow.value = state
        // Every state other than FOREGROUND stops monitoring.
        if (state == AppLifecycleState.FOREGROUND) startNetworkMonitoring() else stopNetworkMonitoring()
    }

    /**
     * The counterpart of stopNetworkMonitoring: hands the objects in `listeners` to the manager
     * and registers its callback, whose first available network starts the polling job.
     */
    fun startNetworkMonitoring() {
        val manager = networkStateManager
        // volatileFlag makes repeated foreground events no-ops until stopNetworkMonitoring clears
        // it.
        if (manager.volatileFlag) return
        synchronized(manager.listeners) {
            manager.listeners.addAll(listeners)
        }
        manager.logger.log("NetworkStateManager", "start")
        manager.volatileFlag = true
        try {
            // If registration throws, the flag stays true, so later starts return at the guard
            // until a stop resets it.
            manager.connectivityManager?.registerDefaultNetworkCallback(manager.networkListener)
        } catch (ignore: Exception) {}
    }
}
