/*
 * Builds the app's object graph. The init block turns the module objects, the application and its
 * context into provider objects, each made from ones built before it, and stores them in fields.
 * Most results are wrapped with ScopedProviders.of, a few are kept as bare factories, and some
 * stay as locals that exist only inside init. Callers reach the graph through the getter
 * properties near the end, which hand back those same fields under other names. They also use the
 * create methods, which call get() on several fields, cast the results and pass them to a new
 * object. Everything relies on init having finished, and init only works if each binding is built
 * after all of its inputs.
 */
package unnamed

import android.content.Context
import javax.inject.Provider
import ru.seltetia.cydera.GfApplication

/**
 * Several parameters share a type. dataModule and secondDataModule are both AppAnalytics;
 * storageModule, secondStorageModule and thirdStorageModule are ByteStrings; serviceModule and
 * secondServiceModule are StorageModule; settingsModule and secondSettingsModule are
 * RepositoryModule; appModule and variantOne are InteractorModule; encoderModule and encoder are
 * ServiceModule. Swapping two of a kind at the call site still compiles, so the caller must keep
 * their positions. Only variantOne, encoder, application and appContext become properties; the
 * other modules can be read only during construction.
 */
class AppComponent(
    dataModule: AppAnalytics,
    coreModule: CoreModule,
    storageModule: ByteStrings,
    secondDataModule: AppAnalytics,
    serviceModule: StorageModule,
    settingsModule: RepositoryModule,
    secondStorageModule: ByteStrings,
    appModule: InteractorModule,
    encoderModule: ServiceModule,
    featureModule: ApiModule,
    extraModule: UtilityModule,
    secondServiceModule: StorageModule,
    val variantOne: InteractorModule,
    val encoder: ServiceModule,
    secondSettingsModule: RepositoryModule,
    thirdStorageModule: ByteStrings,
    val application: GfApplication,
    val appContext: Context
) {
    /**
     * Property initializers and init blocks run in textual order, so self is set before init
     * starts. It is the object still under construction. The router create methods and
     * getDependencies hand it out, so the whole component acts as the dependency source.
     */
    val self: AppComponent = this

    /**
     * None of these fields has an initializer, and init assigns each exactly once. Kotlin rejects
     * reading a val before it is assigned and requires every one to be set. Because of that,
     * dropping an assignment or moving it below its first use fails at compile time instead of
     * yielding null at runtime.
     */
    val appContextFactory: ProviderFactory
    /**
     * Wraps the shared BaseFactory.INSTANCE. It goes into a great many later bindings and is also
     * what loggerProvider returns.
     */
    val baseBinding: ScopedProvider
    val coreBinding0: ScopedProvider
    val comboBinding8: ScopedProvider
    val unaryBinding12: ScopedProvider
    val pairBinding1: ScopedProvider
    val comboBinding7: ScopedProvider
    val quadBinding21: ScopedProvider
    val quadBinding20: ScopedProvider
    val linkBinding0: ScopedProvider
    /**
     * Returned by both tariffsInteractorProvider and tariffRepositoryProvider, and cast to
     * TariffManager by the tariff and pickup create methods. All of these callers therefore get
     * the same provider object.
     */
    val storageMergeBinding: ScopedProvider
    val tripleBinding29: ScopedProvider
    val tripleBinding16: ScopedProvider
    val unaryBinding20: ScopedProvider
    val unaryBinding19: ScopedProvider
    /**
     * Its inputs reach deep. tripleBinding16 needs quadBinding20 and tripleBinding29.
     * quadBinding20 needs quadBinding21, which needs comboBinding7, which needs comboBinding8 and
     * pairBinding1, and comboBinding8 needs baseBinding and coreBinding0. Most order, tariff and
     * payment bindings take it as an input, so it sits early in init.
     */
    val citySettingsInteractorBinding: ScopedProvider
    val tripleBinding22: ScopedProvider
    val unaryBinding24: ScopedProvider
    val tripleBinding4: ScopedProvider
    val tripleBinding3: ScopedProvider
    val unaryBinding4: ScopedProvider
    val unaryBinding5: ScopedProvider
    /**
     * Held as a bare ServiceFactory rather than a ScopedProvider. valueBinding1 and groupBinding1
     * both receive this one factory object. Wrapping it would change the field's type.
     */
    val tripleFactory5: ServiceFactory
    val valueBinding1: ScopedProvider
    val groupBinding1: ScopedProvider
    val valueBinding9: ScopedProvider
    val moduleBinding4: ScopedProvider
    val unaryFactory13: ProviderFactory3
    val valueBinding2: ScopedProvider
    val notificationSourceBinding: ScopedProvider
    val notificationSettingsBinding: ScopedProvider
    val quadFactory9: NotificationManagerHolder
    val quadBinding6: ScopedProvider
    val tripleBinding12: ScopedProvider
    val tripleBinding17: ScopedProvider
    val groupBinding2: ScopedProvider
    val dataBinding4: ScopedProvider
    val unaryFactory8: ProviderFactory3
    val chainFactory0: DependencyFactory2
    val moduleBinding6: ScopedProvider
    val orderMapperBinding: ScopedProvider
    val orderCacheBinding: ScopedProvider
    val orderLoaderBinding: ScopedProvider
    val quadFactory16: NotificationManagerHolder
    val groupBinding9: ScopedProvider
    val orderSyncBinding: ScopedProvider
    val tripleFactory18: ServiceFactory
    val orderStoreBinding: ScopedProvider
    val unaryBinding21: ScopedProvider
    val optionsInteractorBinding: ScopedProvider
    val comboBinding0: ScopedProvider
    val featureChainBinding: ScopedProvider
    val combinedMergeBinding: ScopedProvider
    val tripleBinding26: ScopedProvider
    val tripleBinding15: ScopedProvider
    val unaryBinding28: ScopedProvider
    val quadFactory0: NotificationManagerHolder
    val unaryFactory2: ProviderFactory3
    val linkedMergeBinding: ScopedProvider
    val unaryFactory1: ProviderFactory3
    val moversValidatorBinding: ScopedProvider
    val quadBinding24: ScopedProvider
    val comboFactory11: ServiceFactoryProvider
    val quadBinding22: ScopedProvider
    val quadBinding15: ScopedProvider
    val statelessBinding: ScopedProvider
    val constantBinding: ScopedProvider
    val wideBinding1: ScopedProvider
    val unaryBinding16: ScopedProvider
    val unaryBinding14: ScopedProvider
    val joinBinding: ScopedProvider
    val dataBinding3: ScopedProvider
    val unaryBinding15: ScopedProvider
    val gatherBinding0: ScopedProvider
    val gatherBinding1: ScopedProvider
    val preparingOrderInteractorBinding: ScopedProvider
    val bundleBinding1: ScopedProvider
    val unaryFactory22: ProviderFactory3
    val dataBinding1: ScopedProvider
    val clusterBinding7: ScopedProvider
    val clusterFactory10: ServiceFactory2
    val assemblyBinding: ScopedProvider
    val quadBinding3: ScopedProvider
    val clusterBinding4: ScopedProvider
    val plainBinding: ScopedProvider
    val bundleBinding0: ScopedProvider
    val wideBinding0: ScopedProvider
    val dataBinding2: ScopedProvider
    val unaryBinding10: ScopedProvider
    val clusterBinding3: ScopedProvider
    val aggregateBinding: ScopedProvider
    val collectBinding1: ScopedProvider
    val coreBinding1: ScopedProvider
    val unaryBinding23: ScopedProvider
    val quadBinding5: ScopedProvider
    val linkBinding9: ScopedProvider
    val tripleBinding10: ScopedProvider
    val groupBinding7: ScopedProvider
    val quadBinding4: ScopedProvider
    val clusterBinding9: ScopedProvider
    val tripleFactory9: ServiceFactory
    val nestedChainBinding: ScopedProvider
    val pairBinding2: ScopedProvider
    val chainBinding6: ScopedProvider
    val compositeBinding: ScopedProvider
    val unaryBinding26: ScopedProvider
    val quadBinding2: ScopedProvider
    val groupBinding4: ScopedProvider
    val tripleBinding1: ScopedProvider
    val clusterBinding8: ScopedProvider
    /**
     * Built like appContextFactory with the same trailing 7, but it wraps application rather than
     * appContext. valueBinding10, the httpClientResponseHandlerProvider, is its only consumer.
     */
    val contextHolder: ProviderFactory
    /**
     * Kept bare because it has two users: mapperChainBinding is built from it, and the providers
     * property returns it.
     */
    val linkFactory13: ProviderFactory4
    val valueBinding10: ScopedProvider
    val tripleBinding25: ScopedProvider
    val chainBinding7: ScopedProvider
    val unaryBinding7: ScopedProvider
    val unaryBinding6: ScopedProvider
    val moduleBinding3: ScopedProvider
    val quadBinding1: ScopedProvider
    val quadBinding19: ScopedProvider
    val quadBinding18: ScopedProvider
    val mapperChainBinding: ScopedProvider
    val tripleBinding27: ScopedProvider
    val quadBinding7: ScopedProvider
    val simpleBinding: ScopedProvider
    val tripleBinding2: ScopedProvider
    val valueBinding6: ScopedProvider
    val unaryBinding29: ScopedProvider
    val unaryBinding3: ScopedProvider
    val quadBinding10: ScopedProvider
    val unaryBinding18: ScopedProvider
    val linkBinding4: ScopedProvider
    val unaryFactory25: ProviderFactory3
    val tripleBinding14: ScopedProvider
    val pairBinding0: ScopedProvider
    val gatherBinding2: ScopedProvider
    val comboBinding4: ScopedProvider
    val valueBinding11: ScopedProvider
    val groupBinding10: ScopedProvider
    val linkBinding6: ScopedProvider
    val valueBinding0: ScopedProvider
    val groupBinding5: ScopedProvider
    val groupBinding6: ScopedProvider
    val valueBinding4: ScopedProvider

    init {
        // Must come first. Many of the bindings below take appContextFactory as an input, and some
        // take nothing else.
        appContextFactory = ProviderFactory(appContext, 7)
        baseBinding = ScopedProviders.of(BaseFactory.INSTANCE)
        coreBinding0 = ScopedProviders.of(CoreFactory(coreModule, 0))
        // Needs baseBinding and coreBinding0, which is why those two are assigned just above it.
        comboBinding8 = ScopedProviders.of(ServiceFactoryProvider(coreModule, baseBinding, coreBinding0, 8))
        unaryBinding12 = ScopedProviders.of(ProviderFactory3(storageModule, appContextFactory, 12))
        pairBinding1 = ScopedProviders.of(ProviderSwitch(dataModule, unaryBinding12, 1))
        comboBinding7 = ScopedProviders.of(ServiceFactoryProvider(coreModule, comboBinding8, pairBinding1, 7))
        // Held only as a local. It feeds quadBinding21 and nothing else, and it cannot be reached
        // after init returns.
        val linkBinding10 = ScopedProviders.of(ProviderFactory4(coreModule, appContextFactory, 10))
        quadBinding21 = ScopedProviders.of(NotificationManagerHolder(coreModule, comboBinding7, linkBinding10, baseBinding, 21))
        // quadBinding20, usually paired with pairBinding1, is the shared input of most factories
        // in this block. Both must be assigned before any of those factories is built.
        quadBinding20 = ScopedProviders.of(NotificationManagerHolder(coreModule, quadBinding21, baseBinding, coreBinding0, 20))
        linkBinding0 = ScopedProviders.of(ProviderFactory4(dataModule, appContextFactory, 0))
        // A bare local whose only user is storageMergeBinding. Unlike the field bindings, it is
        // not wrapped.
        val quadFactory23 = NotificationManagerHolder(quadBinding20, linkBinding0, pairBinding1, 23)
        val linkFactory11 = ProviderFactory4(appContextFactory, 11)
        // This is the only place secondStorageModule is used. The inputs quadFactory23,
        // linkBinding0 and linkFactory11 are built immediately before it.
        storageMergeBinding = ScopedProviders.of(
            InteractorProvider(secondStorageModule, quadFactory23, linkBinding0, linkFactory11, baseBinding)
        )
        // tripleBinding29 needs storageMergeBinding and unaryBinding12. tripleBinding16, on the
        // next line, needs tripleBinding29, so these two assignments cannot swap places.
        tripleBinding29 = ScopedProviders.of(ServiceFactory(dataModule, storageMergeBinding, unaryBinding12, 29))
        tripleBinding16 = ScopedProviders.of(ServiceFactory(settingsModule, quadBinding20, tripleBinding29, 16))
        unaryBinding20 = ScopedProviders.of(ProviderFactory3(settingsModule, appContextFactory, 20))
        unaryBinding19 = ScopedProviders.of(ProviderFactory3(settingsModule, tripleBinding16, 19))
        // unaryBinding19 itself wraps tripleBinding16. As a result, tripleBinding16 reaches this
        // interactor twice: once directly and once through unaryBinding19.
        citySettingsInteractorBinding = ScopedProviders.of(
            ServiceFactory2(settingsModule, tripleBinding16, unaryBinding12, unaryBinding20, baseBinding, unaryBinding19, 6)
        )
        tripleBinding22 = ScopedProviders.of(
            ServiceFactory(secondServiceModule, appContextFactory, citySettingsInteractorBinding, 22)
        )
        // Wraps tripleBinding22, which is itself built from citySettingsInteractorBinding through
        // secondServiceModule. Both of them must therefore follow that interactor.
        unaryBinding24 = ScopedProviders.of(ProviderFactory3(secondServiceModule, tripleBinding22, 24))
        tripleBinding4 = ScopedProviders.of(ServiceFactory(appContextFactory, baseBinding, 4))
        // Local only. tripleBinding3, which fileLoggerProvider returns, is its sole consumer.
        val comboBinding9 = ScopedProviders.of(ServiceFactoryProvider(coreModule, quadBinding20, pairBinding1, 9))
        tripleBinding3 = ScopedProviders.of(ServiceFactory(appContextFactory, comboBinding9, 3))
        unaryBinding4 = ScopedProviders.of(ProviderFactory3(appContextFactory, 4))
        // unaryBinding4 and unaryBinding5 are built from the same appContextFactory and differ
        // only in their number. unaryBinding4 is messagingRepositoryProvider. unaryBinding5 is
        // appPrefsProvider, and aggregateBinding and compositeBinding also take it as an input.
        unaryBinding5 = ScopedProviders.of(ProviderFactory3(appContextFactory, 5))
        // Many constructions differ only in the trailing number. ServiceFactory(quadBinding20,
        // pairBinding1, n) is built with n = 5, 23, 20, 21, 19, 0, 11, 6 and 8, and
        // ServiceFactoryProvider(quadBinding20, pairBinding1, n) with n = 5, 6, 10, 11, 13, 12 and 14. The
        // number is the only difference, so such lines must not be merged or shared.
        tripleFactory5 = ServiceFactory(quadBinding20, pairBinding1, 5)
        valueBinding1 = ScopedProviders.of(ProviderFactory(storageModule, tripleFactory5, 1))
        // groupBinding1, the authInteractorProvider, receives tripleFactory5 twice: once directly
        // and once inside valueBinding1, which authSettingsProvider returns.
        groupBinding1 = ScopedProviders.of(
            DelegatingProvider(storageModule, valueBinding1, tripleFactory5, unaryBinding12, baseBinding, 1)
        )
        val tripleFactory23 = ServiceFactory(quadBinding20, pairBinding1, 23)
        valueBinding9 = ScopedProviders.of(ProviderFactory(tripleFactory23, 9))
        // moduleBinding4 and valueBinding2 come from secondDataModule, not dataModule. Both
        // parameters have the same type, so mixing them up would still compile.
        moduleBinding4 = ScopedProviders.of(ModuleFactory(secondDataModule, 4))
        unaryFactory13 = ProviderFactory3(appContextFactory, 13)
        valueBinding2 = ScopedProviders.of(ProviderFactory(secondDataModule, unaryFactory13, 2))
        val tripleFactory20 = ServiceFactory(quadBinding20, pairBinding1, 20)
        // Exposed as driversInteractorProvider and cast to DriversInteractor in
        // createDriverNotificationHelper. Its only input is the local tripleFactory20.
        notificationSourceBinding = ScopedProviders.of(ProviderFactory(tripleFactory20, 5))
        val tripleBinding28 = ScopedProviders.of(
            ServiceFactory(dataModule, citySettingsInteractorBinding, unaryBinding19, 28)
        )
        val linkFactory8 = ProviderFactory4(appContextFactory, 8)
        // This single provider is returned as regionsInteractorProvider and cast to
        // ActiveServiceTracker in createDriverNotificationHelper. Both callers therefore see the
        // same object under two roles.
        notificationSettingsBinding = ScopedProviders.of(
            DependencyFactory2(serviceModule, tripleBinding28, linkFactory8, baseBinding)
        )
        // Kept bare and consumed only by aggregateBinding. It combines appContextFactory with the
        // two notification bindings above it.
        quadFactory9 = NotificationManagerHolder(appContextFactory, notificationSourceBinding, notificationSettingsBinding, 9)
        quadBinding6 = ScopedProviders.of(NotificationManagerHolder(appModule, quadBinding20, pairBinding1, unaryBinding12, 6))
        tripleBinding12 = ScopedProviders.of(
            ServiceFactory(appModule, citySettingsInteractorBinding, unaryBinding19, 12)
        )
        tripleBinding17 = ScopedProviders.of(
            ServiceFactory(settingsModule, citySettingsInteractorBinding, unaryBinding19, 17)
        )
        // groupBinding2 is calculationInteractorProvider. It is built from three appModule
        // bindings plus baseBinding, and preparingOrderInteractorBinding later takes it as its
        // first input.
        groupBinding2 = ScopedProviders.of(
            DelegatingProvider(appModule, quadBinding6, tripleBinding12, tripleBinding17, baseBinding, 2)
        )
        dataBinding4 = ScopedProviders.of(DataFactory(dataModule, 4))
        unaryFactory8 = ProviderFactory3(appContextFactory, 8)
        // chainFactory0 already holds unaryFactory8. orderMapperBinding receives unaryFactory8
        // again directly, so that same factory object reaches the mapper by two paths.
        chainFactory0 = DependencyFactory2(quadBinding20, unaryFactory8, pairBinding1, 0)
        moduleBinding6 = ScopedProviders.of(ModuleFactory(encoderModule, 6))
        // Returned as bankCardsInteractorProvider and orderMapProvider, and cast to
        // PaymentsRepository in createOrderRepository.
        orderMapperBinding = ScopedProviders.of(
            ServiceFactory2(
                encoderModule, dataBinding4, chainFactory0, moduleBinding6, unaryFactory8,
                citySettingsInteractorBinding, 5
            )
        )
        val tripleFactory7 = ServiceFactory(quadBinding20, tripleBinding29, 7)
        val unaryFactory9 = ProviderFactory3(appContextFactory, 9)
        // Returned as businessCardsInteractorProvider and cardCacheRepositoryProvider, and cast to
        // CardCacheRepository in createOrderRepository.
        orderCacheBinding = ScopedProviders.of(
            DependencyFactory2(encoderModule, tripleFactory7, citySettingsInteractorBinding, unaryFactory9)
        )
        val tripleFactory21 = ServiceFactory(quadBinding20, pairBinding1, 21)
        orderLoaderBinding = ScopedProviders.of(ProviderFactory(encoderModule, tripleFactory21, 3))
        quadFactory16 = NotificationManagerHolder(quadBinding20, pairBinding1, tripleBinding17, 16)
        // groupBinding9 needs orderCacheBinding and orderLoaderBinding, and orderSyncBinding needs
        // groupBinding9. The order must therefore be cache, loader, groupBinding9, sync.
        groupBinding9 = ScopedProviders.of(
            DelegatingProvider(dataBinding4, citySettingsInteractorBinding, orderCacheBinding, orderLoaderBinding, 9)
        )
        orderSyncBinding = ScopedProviders.of(
            DelegatingProvider(encoderModule, quadFactory16, citySettingsInteractorBinding, groupBinding9, moduleBinding6, 3)
        )
        val comboFactory5 = ServiceFactoryProvider(quadBinding20, pairBinding1, 5)
        tripleFactory18 = ServiceFactory(citySettingsInteractorBinding, unaryBinding19, 18)
        val linkFactory5 = ProviderFactory4(appContextFactory, 5)
        // orderStoreBinding, which paymentsInteractorProvider returns, takes the mapper, cache,
        // loader and sync bindings together. It must come after all four of them.
        orderStoreBinding = ScopedProviders.of(
            PaymentViewModelFactory(
                encoderModule, dataBinding4, citySettingsInteractorBinding, orderMapperBinding, orderCacheBinding,
                orderLoaderBinding, orderSyncBinding, comboFactory5, tripleFactory18, linkFactory5, baseBinding
            )
        )
        unaryBinding21 = ScopedProviders.of(ProviderFactory3(settingsModule, tripleBinding16, 21))
        val comboBinding1 = ScopedProviders.of(ServiceFactoryProvider(quadBinding20, tripleBinding29, 1))
        val linkFactory3 = ProviderFactory4(appContextFactory, 3)
        // comboBinding1 and linkFactory3 are locals made only to build this interactor. The
        // interactor is returned by optionsInteractorProvider and cast to OptionsInteractor.
        optionsInteractorBinding = ScopedProviders.of(
            InteractorProvider(comboBinding1, storageMergeBinding, baseBinding, linkFactory3)
        )
        // comboBinding0 is returned by optionsAvailabilityProvider,
        // checkOrderFeatureAvailabilityUseCaseProvider and eagerDependency. All three names give
        // the same provider.
        comboBinding0 = ScopedProviders.of(ServiceFactoryProvider(optionsInteractorBinding, storageMergeBinding, 0))
        val comboFactory6 = ServiceFactoryProvider(quadBinding20, pairBinding1, 6)
        val linkFactory7 = ProviderFactory4(appContextFactory, 7)
        featureChainBinding = ScopedProviders.of(
            DependencyFactory2(featureModule, orderSyncBinding, comboFactory6, linkFactory7)
        )
        val quadBinding11 = ScopedProviders.of(
            NotificationManagerHolder(dataModule, storageMergeBinding, citySettingsInteractorBinding, optionsInteractorBinding, 11)
        )
        val comboFactory10 = ServiceFactoryProvider(quadBinding20, pairBinding1, 10)
        val tripleFactory19 = ServiceFactory(quadBinding20, pairBinding1, 19)
        // combinedMergeBinding is etaInteractorProvider, which fragmentDependencyProvider also
        // returns. It needs the local quadBinding11, which is built from the storage, city
        // settings and options bindings.
        combinedMergeBinding = ScopedProviders.of(
            InteractorProvider(quadBinding11, comboFactory10, tripleFactory19, baseBinding)
        )
        tripleBinding26 = ScopedProviders.of(
            ServiceFactory(dataModule, storageMergeBinding, citySettingsInteractorBinding, 26)
        )
        tripleBinding15 = ScopedProviders.of(
            ServiceFactory(settingsModule, citySettingsInteractorBinding, baseBinding, 15)
        )
        unaryBinding28 = ScopedProviders.of(ProviderFactory3(dataModule, citySettingsInteractorBinding, 28))
        // Kept bare because several bindings reuse it: linkedMergeBinding, linkBinding6,
        // groupBinding5 and groupBinding6 each take this same factory object.
        quadFactory0 = NotificationManagerHolder(quadBinding20, unaryBinding28, pairBinding1, 0)
        unaryFactory2 = ProviderFactory3(appContextFactory, 2)
        linkedMergeBinding = ScopedProviders.of(
            InteractorProvider(quadFactory0, unaryFactory2, pairBinding1, unaryBinding28)
        )
        unaryFactory1 = ProviderFactory3(appContextFactory, 1)
        // Wraps storageMergeBinding alone. createMoversUiUtils casts it to MoversTariffHelper.
        moversValidatorBinding = ScopedProviders.of(ProviderFactory4(storageMergeBinding, 2))
        quadBinding24 = ScopedProviders.of(NotificationManagerHolder(quadBinding20, tripleBinding29, unaryBinding19, 24))
        comboFactory11 = ServiceFactoryProvider(quadBinding20, pairBinding1, 11)
        val tripleBinding24 = ScopedProviders.of(ServiceFactory(dataModule, unaryBinding5, unaryBinding12, 24))
        quadBinding22 = ScopedProviders.of(NotificationManagerHolder(comboFactory11, tripleBinding24, baseBinding, 22))
        quadBinding15 = ScopedProviders.of(
            NotificationManagerHolder(storageMergeBinding, citySettingsInteractorBinding, baseBinding, 15)
        )
        statelessBinding = ScopedProviders.of(StatelessFactory.INSTANCE)
        constantBinding = ScopedProviders.of(ConstantFactory.DEFAULT)
        val linkBinding1 = ScopedProviders.of(ProviderFactory4(dataModule, citySettingsInteractorBinding, 1))
        // wideBinding1 is trackingInteractorProvider. It needs quadBinding24, quadBinding22,
        // combinedMergeBinding, quadBinding15 and the stateless and constant bindings, all of
        // which are assigned just above it.
        wideBinding1 = ScopedProviders.of(
            WideFactory(
                quadBinding24, quadBinding22, combinedMergeBinding, baseBinding, quadBinding15, statelessBinding,
                constantBinding, linkBinding1, 1
            )
        )
        unaryBinding16 = ScopedProviders.of(ProviderFactory3(unaryBinding19, 16))
        unaryBinding14 = ScopedProviders.of(ProviderFactory3(appContextFactory, 14))
        // joinBinding must exist before gatherBinding0, bundleBinding0 and quadBinding3, which all
        // take it as an input.
        joinBinding = ScopedProviders.of(
            JoinFactory(
                quadBinding20, tripleBinding29, notificationSettingsBinding, unaryBinding16, tripleBinding17,
                unaryBinding14
            )
        )
        dataBinding3 = ScopedProviders.of(DataFactory(dataModule, 3))
        unaryBinding15 = ScopedProviders.of(ProviderFactory3(baseBinding, 15))
        // gatherBinding0 is activeOrdersInteractorProvider. gatherBinding1, bundleBinding1,
        // assemblyBinding, clusterBinding4, bundleBinding0, wideBinding0, collectBinding1,
        // clusterBinding9, chainBinding6 and tripleBinding2 consume it, so it must stay ahead of
        // all of them.
        gatherBinding0 = ScopedProviders.of(
            InteractorSwitchingProvider(
                wideBinding1, joinBinding, quadBinding24, quadBinding22, dataBinding3, unaryBinding15,
                constantBinding, unaryBinding16, baseBinding, 0
            )
        )
        // gatherBinding1, the dataLoaderInteractorProvider, takes gatherBinding0 together with the
        // tariff, options, city and order store bindings.
        gatherBinding1 = ScopedProviders.of(
            InteractorSwitchingProvider(
                storageMergeBinding, optionsInteractorBinding, citySettingsInteractorBinding, unaryBinding19,
                orderStoreBinding, unaryBinding21, gatherBinding0, featureChainBinding, baseBinding, 1
            )
        )
        // Takes twenty providers, from groupBinding2 through gatherBinding1. It is therefore
        // placed after every order, tariff and options binding. It is returned as
        // preparingOrderInteractorProvider and fastestRepositoryProvider.
        preparingOrderInteractorBinding = ScopedProviders.of(
            PreparingOrderInteractorFactory(
                groupBinding2, orderStoreBinding, orderCacheBinding, storageMergeBinding,
                citySettingsInteractorBinding, unaryBinding21, optionsInteractorBinding, comboBinding0,
                groupBinding9, notificationSettingsBinding, featureChainBinding, baseBinding, combinedMergeBinding,
                tripleBinding26, tripleBinding15, linkedMergeBinding, tripleBinding17, unaryFactory1,
                moversValidatorBinding, gatherBinding1
            )
        )
        // bundleBinding1 is orderInteractorProvider. Its position follows from two constraints: it
        // needs preparingOrderInteractorBinding, and aggregateBinding and clusterBinding9 need it.
        bundleBinding1 = ScopedProviders.of(
            BundleFactory(
                preparingOrderInteractorBinding, wideBinding1, gatherBinding0, constantBinding, unaryBinding16,
                baseBinding, tripleBinding17, 1
            )
        )
        unaryFactory22 = ProviderFactory3(appContextFactory, 22)
        dataBinding1 = ScopedProviders.of(DataFactory(dataModule, 1))
        clusterBinding7 = ScopedProviders.of(
            ServiceFactory2(
                quadBinding20, dataBinding1, citySettingsInteractorBinding, tripleBinding29, unaryBinding16, 7
            )
        )
        // A bare factory over the five order bindings, given to assemblyBinding and
        // gatherBinding2. Building it earlier would fail to compile, because orderSyncBinding and
        // orderStoreBinding must already be set.
        clusterFactory10 = ServiceFactory2(
            orderStoreBinding, orderCacheBinding, orderMapperBinding, orderSyncBinding, orderLoaderBinding, 10
        )
        // assemblyBinding, returned as createOrderInteractorProvider, is built from
        // clusterFactory10 and preparingOrderInteractorBinding. clusterBinding4 comes after it
        // because clusterBinding4 needs it.
        assemblyBinding = ScopedProviders.of(
            AssemblyFactory(
                clusterBinding7, citySettingsInteractorBinding, clusterFactory10, groupBinding9, gatherBinding0,
                preparingOrderInteractorBinding, featureChainBinding, storageMergeBinding, combinedMergeBinding,
                tripleBinding15, tripleBinding17, unaryFactory1
            )
        )
        quadBinding3 = ScopedProviders.of(NotificationManagerHolder(joinBinding, constantBinding, orderSyncBinding, 3))
        clusterBinding4 = ScopedProviders.of(
            ServiceFactory2(
                unaryFactory22, gatherBinding0, preparingOrderInteractorBinding, assemblyBinding, quadBinding3, 4
            )
        )
        plainBinding = ScopedProviders.of(PlainFactory.INSTANCE)
        // bundleBinding0 is historyOrdersInteractorProvider. It has to come before wideBinding0,
        // clusterBinding9 and chainBinding6, which take it as an input.
        bundleBinding0 = ScopedProviders.of(
            BundleFactory(
                joinBinding, quadBinding22, dataBinding3, gatherBinding0, constantBinding, unaryBinding16,
                baseBinding, 0
            )
        )
        val comboBinding2 = ScopedProviders.of(ServiceFactoryProvider(quadBinding20, tripleBinding29, 2))
        wideBinding0 = ScopedProviders.of(
            WideFactory(
                gatherBinding0, bundleBinding0, constantBinding, quadBinding22, comboBinding2, orderMapperBinding,
                unaryBinding14, baseBinding, 0
            )
        )
        dataBinding2 = ScopedProviders.of(DataFactory(dataModule, 2))
        unaryBinding10 = ScopedProviders.of(ProviderFactory3(baseBinding, 10))
        val unaryBinding11 = ScopedProviders.of(ProviderFactory3(appContextFactory, 11))
        clusterBinding3 = ScopedProviders.of(
            ServiceFactory2(
                citySettingsInteractorBinding, unaryBinding10, notificationSettingsBinding, unaryBinding11,
                baseBinding, 3
            )
        )
        // aggregateBinding, returned as messagingProcessorProvider, draws on bindings from every
        // part of init. It includes quadFactory9, bundleBinding1, clusterBinding4 and
        // wideBinding0, so it cannot move any earlier.
        aggregateBinding = ScopedProviders.of(
            MainAppServicesFactory(
                appContextFactory, unaryBinding5, groupBinding1, valueBinding9, moduleBinding4, valueBinding2,
                quadFactory9, bundleBinding1, orderSyncBinding, orderLoaderBinding, clusterBinding4, plainBinding,
                wideBinding0, dataBinding2, clusterBinding3
            )
        )
        val tripleFactory0 = ServiceFactory(quadBinding20, pairBinding1, 0)
        collectBinding1 = ScopedProviders.of(
            CollectFactory(
                gatherBinding0, preparingOrderInteractorBinding, assemblyBinding, tripleFactory0,
                combinedMergeBinding, storageMergeBinding, unaryFactory1, 1
            )
        )
        coreBinding1 = ScopedProviders.of(CoreFactory(coreModule, 1))
        val tripleBinding11 = ScopedProviders.of(ServiceFactory(quadBinding20, pairBinding1, 11))
        unaryBinding23 = ScopedProviders.of(ProviderFactory3(tripleBinding11, 23))
        quadBinding5 = ScopedProviders.of(
            NotificationManagerHolder(secondDataModule, quadBinding20, tripleBinding17, pairBinding1, 5)
        )
        linkBinding9 = ScopedProviders.of(ProviderFactory4(coreModule, baseBinding, 9))
        // tripleBinding10 and groupBinding7 feed quadBinding4, the chatInteractorProvider.
        // quadBinding4 also needs quadBinding5 and unaryFactory13.
        tripleBinding10 = ScopedProviders.of(ServiceFactory(secondDataModule, appContextFactory, baseBinding, 10))
        groupBinding7 = ScopedProviders.of(
            DelegatingProvider(quadBinding20, linkBinding9, tripleBinding10, tripleBinding29, 7)
        )
        quadBinding4 = ScopedProviders.of(
            NotificationManagerHolder(secondDataModule, unaryFactory13, quadBinding5, groupBinding7, 4)
        )
        clusterBinding9 = ScopedProviders.of(
            ServiceFactory2(
                gatherBinding0, wideBinding1, bundleBinding0, preparingOrderInteractorBinding, bundleBinding1, 9
            )
        )
        tripleFactory9 = ServiceFactory(appContextFactory, unaryBinding12, 9)
        val chainFactory2 = DependencyFactory2(quadBinding20, tripleFactory9, pairBinding1, 2)
        // nestedChainBinding, returned as clientInteractorProvider and apiClientProvider, takes
        // tripleFactory9 directly and also through chainFactory2, which holds it too.
        nestedChainBinding = ScopedProviders.of(DependencyFactory2(chainFactory2, tripleFactory9, unaryBinding12))
        val comboFactory13 = ServiceFactoryProvider(quadBinding20, pairBinding1, 13)
        val unaryFactory0 = ProviderFactory3(appContextFactory, 0)
        pairBinding2 = ScopedProviders.of(ProviderSwitch(comboFactory13, unaryFactory0, 2))
        val unaryFactory27 = ProviderFactory3(appContextFactory, 27)
        val valueFactory8 = ProviderFactory(unaryFactory27, 8)
        // chainBinding6 is lastAddressesInteractorProvider. It and chainBinding7 are the only
        // DependencyFactory2 constructions given a trailing false.
        chainBinding6 = ScopedProviders.of(DependencyFactory2(valueFactory8, gatherBinding0, bundleBinding0, 6, false))
        // compositeBinding, returned as logoutInteractorProvider, takes seventeen inputs from all
        // over the graph. unaryBinding26 wraps it on the next line.
        compositeBinding = ScopedProviders.of(
            CompositeFactory(
                appContextFactory, unaryBinding5, groupBinding1, storageMergeBinding, coreBinding1,
                notificationSettingsBinding, featureChainBinding, orderStoreBinding, preparingOrderInteractorBinding,
                unaryBinding23, valueBinding9, quadBinding4, clusterBinding9, nestedChainBinding, pairBinding2,
                chainBinding6, unaryBinding12
            )
        )
        unaryBinding26 = ScopedProviders.of(ProviderFactory3(compositeBinding, 26))
        quadBinding2 = ScopedProviders.of(
            NotificationManagerHolder(preparingOrderInteractorBinding, orderMapperBinding, optionsInteractorBinding, 2)
        )
        val dataBinding0 = ScopedProviders.of(DataFactory(dataModule, 0))
        groupBinding4 = ScopedProviders.of(
            DelegatingProvider(settingsModule, unaryBinding19, pairBinding1, dataBinding0, unaryBinding20, 4)
        )
        tripleBinding1 = ScopedProviders.of(ServiceFactory(appContextFactory, baseBinding, 1))
        clusterBinding8 = ScopedProviders.of(
            ServiceFactory2(appContextFactory, bundleBinding1, notificationSourceBinding, baseBinding, plainBinding, 8)
        )
        contextHolder = ProviderFactory(application, 7)
        valueBinding10 = ScopedProviders.of(ProviderFactory(contextHolder, 10))
        tripleBinding25 = ScopedProviders.of(
            ServiceFactory(dataModule, citySettingsInteractorBinding, notificationSettingsBinding, 25)
        )
        val quadFactory12 = NotificationManagerHolder(quadBinding20, pairBinding1, tripleBinding25, 12)
        chainBinding7 = ScopedProviders.of(DependencyFactory2(quadFactory12, tripleBinding25, baseBinding, 7, false))
        // unaryBinding7, the seasonalDecorManagerProvider, wraps groupBinding4. unaryBinding6, the
        // markerUtilsProvider, then wraps unaryBinding7, giving a chain of three bindings.
        unaryBinding7 = ScopedProviders.of(ProviderFactory3(groupBinding4, 7))
        unaryBinding6 = ScopedProviders.of(ProviderFactory3(unaryBinding7, 6))
        moduleBinding3 = ScopedProviders.of(ModuleFactory(secondSettingsModule, 3))
        quadBinding1 = ScopedProviders.of(
            NotificationManagerHolder(appContextFactory, plainBinding, notificationSettingsBinding, 1)
        )
        quadBinding19 = ScopedProviders.of(NotificationManagerHolder(quadBinding20, nestedChainBinding, tripleBinding29, 19))
        val unaryBinding17 = ScopedProviders.of(ProviderFactory3(appContextFactory, 17))
        // quadBinding18, the priceEventPublisherProvider, wraps quadBinding19, which wraps
        // nestedChainBinding. That sets the order of those three assignments.
        quadBinding18 = ScopedProviders.of(NotificationManagerHolder(quadBinding19, unaryBinding17, constantBinding, 18))
        val comboBinding12 = ScopedProviders.of(ServiceFactoryProvider(quadBinding20, pairBinding1, 12))
        linkFactory13 = ProviderFactory4(appContextFactory, 13)
        mapperChainBinding = ScopedProviders.of(DependencyFactory2(comboBinding12, orderMapperBinding, linkFactory13))
        tripleBinding27 = ScopedProviders.of(ServiceFactory(dataModule, appContextFactory, tripleFactory18, 27))
        val tripleBinding13 = ScopedProviders.of(
            ServiceFactory(settingsModule, quadBinding20, tripleBinding29, 13)
        )
        quadBinding7 = ScopedProviders.of(
            NotificationManagerHolder(settingsModule, citySettingsInteractorBinding, unaryBinding19, tripleBinding13, 7)
        )
        simpleBinding = ScopedProviders.of(SimpleFactory.INSTANCE)
        tripleBinding2 = ScopedProviders.of(ServiceFactory(valueBinding2, gatherBinding0, 2))
        val quadFactory8 = NotificationManagerHolder(quadBinding20, dataBinding1, pairBinding1, 8)
        valueBinding6 = ScopedProviders.of(ProviderFactory(quadFactory8, 6))
        unaryBinding29 = ScopedProviders.of(ProviderFactory3(dataModule, preparingOrderInteractorBinding, 29))
        unaryBinding3 = ScopedProviders.of(ProviderFactory3(baseBinding, 3))
        quadBinding10 = ScopedProviders.of(
            NotificationManagerHolder(dataModule, appContextFactory, tripleBinding27, storageMergeBinding, 10)
        )
        unaryBinding18 = ScopedProviders.of(ProviderFactory3(settingsModule, citySettingsInteractorBinding, 18))
        val comboBinding3 = ScopedProviders.of(ServiceFactoryProvider(quadBinding20, tripleBinding29, 3))
        linkBinding4 = ScopedProviders.of(ProviderFactory4(comboBinding3, 4))
        // Uses thirdStorageModule with appContextFactory and is stored bare. It is the only place
        // that module is used.
        unaryFactory25 = ProviderFactory3(thirdStorageModule, appContextFactory, 25)
        tripleBinding14 = ScopedProviders.of(
            ServiceFactory(settingsModule, citySettingsInteractorBinding, unaryBinding19, 14)
        )
        val tripleFactory6 = ServiceFactory(quadBinding20, pairBinding1, 6)
        // pairBinding0, the scopedRepositoryProvider, joins tripleFactory6 with tripleFactory9.
        // tripleFactory9 is the same bare factory that nestedChainBinding uses.
        pairBinding0 = ScopedProviders.of(ProviderSwitch(tripleFactory6, tripleFactory9, 0))
        val quadFactory14 = NotificationManagerHolder(storageMergeBinding, comboBinding0, moversValidatorBinding, 14)
        gatherBinding2 = ScopedProviders.of(
            InteractorSwitchingProvider(
                clusterBinding7, groupBinding2, tripleBinding17, orderStoreBinding, citySettingsInteractorBinding,
                storageMergeBinding, clusterFactory10, baseBinding, quadFactory14, 2
            )
        )
        val groupBinding0 = ScopedProviders.of(
            DelegatingProvider(quadBinding20, notificationSettingsBinding, tripleBinding17, tripleBinding29, 0)
        )
        comboBinding4 = ScopedProviders.of(ServiceFactoryProvider(groupBinding0, quadBinding22, 4))
        val comboFactory14 = ServiceFactoryProvider(quadBinding20, pairBinding1, 14)
        valueBinding11 = ScopedProviders.of(ProviderFactory(comboFactory14, 11))
        groupBinding10 = ScopedProviders.of(
            DelegatingProvider(
                preparingOrderInteractorBinding, notificationSettingsBinding, storageMergeBinding, groupBinding9, 10
            )
        )
        linkBinding6 = ScopedProviders.of(ProviderFactory4(quadFactory0, 6))
        val tripleFactory8 = ServiceFactory(quadBinding20, pairBinding1, 8)
        valueBinding0 = ScopedProviders.of(ProviderFactory(tripleFactory8, 0))
        // groupBinding5 and groupBinding6 get identical inputs and differ only in the trailing
        // number. They back fulltextAddressSearchInteractorProvider and
        // internalAddressSearchInteractorProvider respectively.
        groupBinding5 = ScopedProviders.of(
            DelegatingProvider(quadFactory0, unaryFactory2, unaryBinding28, pairBinding1, 5)
        )
        groupBinding6 = ScopedProviders.of(
            DelegatingProvider(quadFactory0, unaryFactory2, unaryBinding28, pairBinding1, 6)
        )
        val quadFactory17 = NotificationManagerHolder(quadBinding20, pairBinding1, tripleBinding17, 17)
        // The only use of extraModule. The result is returned by both repositoryProvider and
        // promoRepositoryProvider.
        valueBinding4 = ScopedProviders.of(ProviderFactory(extraModule, quadFactory17, 4))
    }

    /**
     * Each call builds a new AppFeatures from the bindings assigned in init. The as casts throw
     * ClassCastException if get() returns any other type; this applies to every create method
     * below.
     */
    fun createRouteSettings(): AppFeatures =
        AppFeatures(
            preparingOrderInteractorBinding.get() as PreparingOrderInteractor,
            citySettingsInteractorBinding.get() as CitySettingsManager
        )

    /**
     * Needs nothing from the graph. Each call wraps appContext in a new ToastMessageFactory.
     */
    fun createContextHelper(): ToastMessageFactory = ToastMessageFactory(appContext)

    /**
     * Each call returns a new instance, and createNotificationViewDependency simply forwards to
     * this method.
     */
    fun createOrderFactory(): AppNotificationViewProvider = AppNotificationViewProvider(appContext)

    /**
     * Mixes the plain appContext with two bindings; neither binding is read again after the object
     * is built.
     */
    fun createDriverNotificationHelper(): DriverNotificationHelper =
        DriverNotificationHelper(
            appContext,
            notificationSourceBinding.get() as DriversInteractor,
            notificationSettingsBinding.get() as ActiveServiceTracker
        )

    /**
     * Each call builds a new MoversUiUtils. createPickupTariffsUtils calls it, so every pickup
     * helper gets its own copy, built over the same providers.
     */
    fun createMoversUiUtils(): MoversUiUtils =
        MoversUiUtils(
            preparingOrderInteractorBinding.get() as PreparingOrderInteractor,
            optionsInteractorBinding.get() as OptionsInteractor,
            moversValidatorBinding.get() as MoversTariffHelper
        )

    /** The tariff screens' price helper, over the order, tariff and option interactors. */
    fun tariffsScreenPriceUtils(): TariffsScreenPriceUtils =
        TariffsScreenPriceUtils(
            preparingOrderInteractorBinding.get() as PreparingOrderInteractor,
            storageMergeBinding.get() as TariffManager,
            optionsInteractorBinding.get() as OptionsInteractor
        )

    /** The pickup panel's page and row builder; the tariff manager's rules are its city repository. */
    /** Loads the movers limits (truck settings) from the cache before the pickup rows are built. */
    fun ensureInitialized() {
        (truckSettingsInteractorProvider.get() as MoversZoneCache).loadCache()
    }

    fun createPickupTariffsUtils(): PickupTariffsUtils {
        // get() is called once here. The TariffManager argument and the rules argument therefore
        // come from the same object.
        val tariffs = storageMergeBinding.get() as TariffManager
        return PickupTariffsUtils(
            appContext,
            preparingOrderInteractorBinding.get() as PreparingOrderInteractor,
            tariffs,
            createMoversUiUtils(),
            tariffs.rules,
            citySettingsInteractorBinding.get() as CitySettingsManager
        )
    }

    /**
     * The argument order must match PaymentRefreshCoordinator's constructor. All five values come from the
     * order bindings assigned in init.
     */
    fun createOrderRepository(): PaymentRefreshCoordinator =
        PaymentRefreshCoordinator(
            orderStoreBinding.get() as PaymentsInteractor,
            orderCacheBinding.get() as CardCacheRepository,
            orderMapperBinding.get() as PaymentsRepository,
            orderSyncBinding.get() as PaymentCacheManager,
            orderLoaderBinding.get() as RatingsRepository
        )

    /**
     * The five router methods are identical. Each returns a new SessionRouter over this component,
     * so which router name a caller uses makes no difference to what it gets.
     */
    fun createDefaultRouter(): SessionRouter = SessionRouter(self)

    fun createSessionRouter(): SessionRouter = SessionRouter(self)

    fun createProfileRouter(): SessionRouter = SessionRouter(self)

    fun createLoginRouter(): SessionRouter = SessionRouter(self)

    fun createNotificationRouter(): SessionRouter = SessionRouter(self)

    /*
     * The names that GfApplication, the screens and the presenters read. Each is the binding above
     * that builds that object (see the factory's branch for the trailing number).
     */
    val loggerProvider: ScopedProvider get() = baseBinding
    val authPrefsProvider: ScopedProvider get() = unaryBinding12
    val appPrefsProvider: ScopedProvider get() = unaryBinding5
    val networkStateManagerProvider: ScopedProvider get() = tripleBinding4
    val fileLoggerProvider: ScopedProvider get() = tripleBinding3
    val citySettingsInteractorProvider: ScopedProvider get() = citySettingsInteractorBinding
    /**
     * Another name for citySettingsInteractorBinding, so both getters return the same provider.
     */
    val configCacheProvider: ScopedProvider get() = citySettingsInteractorBinding
    val crossCitySettingsInteractorProvider: ScopedProvider get() = unaryBinding19
    val featureToggleStorageProvider: ScopedProvider get() = tripleBinding22
    val cityTimeZoneProviderProvider: ScopedProvider get() = tripleBinding17
    val tariffsInteractorProvider: ScopedProvider get() = storageMergeBinding
    val optionsInteractorProvider: ScopedProvider get() = optionsInteractorBinding
    val preparingOrderInteractorProvider: ScopedProvider get() = preparingOrderInteractorBinding
    /**
     * quadBinding2 is built from the preparing order, order mapper and options bindings.
     */
    val preparingOrderChangesWatcherProvider: ScopedProvider get() = quadBinding2
    val gfFirebaseRemoteConfigProvider: ScopedProvider get() = unaryBinding10
    val messagingRepositoryProvider: ScopedProvider get() = unaryBinding4
    val messagingProcessorProvider: ScopedProvider get() = aggregateBinding
    val repositoryConfigWatcherProvider: ScopedProvider get() = clusterBinding3
    val orderForegroundNotificationWatcherProvider: ScopedProvider get() = clusterBinding8
    val appLifecycleObservableProvider: ScopedProvider get() = plainBinding
    val regionsInteractorProvider: ScopedProvider get() = notificationSettingsBinding
    val authInteractorProvider: ScopedProvider get() = groupBinding1
    val dataLoaderInteractorProvider: ScopedProvider get() = gatherBinding1
    val orderCoordinatorProvider: ScopedProvider get() = collectBinding1
    val httpClientResponseHandlerProvider: ScopedProvider get() = valueBinding10
    val uuidProviderProvider: ScopedProvider get() = dataBinding2
    val businessCardsInteractorProvider: ScopedProvider get() = orderCacheBinding
    val bankCardsInteractorProvider: ScopedProvider get() = orderMapperBinding
    val paymentsInteractorProvider: ScopedProvider get() = orderStoreBinding
    val personalAccountInteractorProvider: ScopedProvider get() = orderSyncBinding
    val paymentValidatorProvider: ScopedProvider get() = groupBinding9
    val appConfigurationInteractorProvider: ScopedProvider get() = groupBinding4
    val appUpdateDownloaderProvider: ScopedProvider get() = tripleBinding1
    val themeUtilsProvider: ScopedProvider get() = moduleBinding3
    val appNotificationControllerProvider: ScopedProvider get() = simpleBinding
    val cancelOrderInteractorProvider: ScopedProvider get() = quadBinding3
    /**
     * Gives the same provider as preparingOrderInteractorProvider.
     */
    val fastestRepositoryProvider: ScopedProvider get() = preparingOrderInteractorBinding
    val apiErrorMessageMapperProvider: ScopedProvider get() = quadBinding10
    val authSettingsProvider: ScopedProvider get() = valueBinding1
    val clientInteractorProvider: ScopedProvider get() = nestedChainBinding
    /**
     * Another name for nestedChainBinding, the same provider that clientInteractorProvider
     * returns.
     */
    val apiClientProvider: ScopedProvider get() = nestedChainBinding
    /**
     * Returns quadBinding10, the same provider as apiErrorMessageMapperProvider.
     */
    val apiErrorHandlerProvider: ScopedProvider get() = quadBinding10
    val logoutInteractorProvider: ScopedProvider get() = compositeBinding
    /** The shared DefaultPreferences store, the type LoadingPresenter reads from this provider. */
    val analyticsTrackerProvider: Provider<DefaultPreferences> = Provider { DefaultPreferences.instance }
    val activeOrdersInteractorProvider: ScopedProvider get() = gatherBinding0
    val activeOrdersDiffWatcherProvider: ScopedProvider get() = unaryBinding15
    val chatInteractorProvider: ScopedProvider get() = quadBinding4
    val scopedRepositoryProvider: ScopedProvider get() = pairBinding0
    val driverInfoLoader: ScopedProvider get() = quadBinding7
    val orderInteractorProvider: ScopedProvider get() = bundleBinding1
    val historyOrdersInteractorProvider: ScopedProvider get() = bundleBinding0
    val orderAccelerationInteractorProvider: ScopedProvider get() = wideBinding0
    val trackingInteractorProvider: ScopedProvider get() = wideBinding1
    val createOrderInteractorProvider: ScopedProvider get() = assemblyBinding
    val etaInteractorProvider: ScopedProvider get() = combinedMergeBinding
    val tariffRepositoryProvider: ScopedProvider get() = storageMergeBinding
    val nearestCarsInteractorProvider: ScopedProvider get() = chainBinding7
    val promoInteractorProvider: ScopedProvider get() = featureChainBinding
    val truckSettingsInteractorProvider: ScopedProvider get() = unaryBinding21
    val driversInteractorProvider: ScopedProvider get() = notificationSourceBinding
    val signalsInteractorProvider: ScopedProvider get() = quadBinding22
    val optionsAvailabilityProvider: ScopedProvider get() = comboBinding0
    /** The order options' availability check, which the order presenters only build (MainOrderPresenter, MainAuctionPresenter). */
    val checkOrderFeatureAvailabilityUseCaseProvider: ScopedProvider get() = comboBinding0
    /**
     * One more name for comboBinding0. Reading it returns the field without calling get().
     */
    val eagerDependency: ScopedProvider get() = comboBinding0
    val priceFormatProvider: ScopedProvider get() = tripleBinding27
    val cityInteractorProvider: ScopedProvider get() = linkedMergeBinding
    val favoriteAddressesInteractorProvider: ScopedProvider get() = unaryBinding23
    val cachedRepositoryLoaderProvider: ScopedProvider get() = linkBinding6
    val lastAddressesInteractorProvider: ScopedProvider get() = chainBinding6
    val fulltextAddressSearchInteractorProvider: ScopedProvider get() = groupBinding5
    val internalAddressSearchInteractorProvider: ScopedProvider get() = groupBinding6
    val seasonalDecorManagerProvider: ScopedProvider get() = unaryBinding7
    val markerUtilsProvider: ScopedProvider get() = unaryBinding6
    val settingsRepositoryProvider: ScopedProvider get() = tripleBinding16
    val calculationInteractorProvider: ScopedProvider get() = groupBinding2
    val cardCacheRepositoryProvider: ScopedProvider get() = orderCacheBinding
    val priceEventPublisherProvider: ScopedProvider get() = quadBinding18
    val cityCacheInteractorProvider: ScopedProvider get() = tripleBinding14
    val auctionOrdersRepositoryProvider: ScopedProvider get() = comboBinding4
    val provideRatingsInteractor: ScopedProvider get() = orderLoaderBinding
    val favoriteOrdersInteractorProvider: ScopedProvider get() = valueBinding6
    val chatStateHolderProvider: ScopedProvider get() = tripleBinding2
    val orderTipsInteractorProvider: ScopedProvider get() = mapperChainBinding
    val messagingInteractorProvider: ScopedProvider get() = linkBinding4
    /**
     * Returns valueBinding6, the same provider as favoriteOrdersInteractorProvider.
     */
    val refreshableProvider: ScopedProvider get() = valueBinding6
    val locationResolverProvider: ScopedProvider get() = quadBinding1
    /**
     * Returns tripleBinding14, the same provider as cityCacheInteractorProvider.
     */
    val orderAccelerationHelperProvider: ScopedProvider get() = tripleBinding14
    val repositoryProvider: ScopedProvider get() = valueBinding4
    val promoRepositoryProvider: ScopedProvider get() = valueBinding4
    /**
     * Unlike the getters, this is a stored javax.inject Provider. Each get() evaluates the lambda,
     * which returns the ResourceProviders object.
     */
    val configRepository: Provider<ConfigRepository> = Provider { ResourceProviders }
    /** A new OrderRepository for each get, as createOrderRepository builds it. */
    val orderRepositoryProvider: Provider<OrderRepository> = Provider { createOrderRepository() }
    val orderMapProvider: ScopedProvider get() = orderMapperBinding
    val orderPointsProvider: ScopedProvider get() = orderLoaderBinding
    /**
     * A stored Provider whose get() returns the DefaultValues object. It does not go through the
     * init bindings.
     */
    val defaultValuesProvider: Provider<DefaultValues> = Provider { DefaultValues }
    /** The ETA interactor, which the options sheet asks for before its view exists (it keeps no reference). */
    val fragmentDependencyProvider: ScopedProvider get() = etaInteractorProvider
    /**
     * Returns the bare linkFactory13, not a ScopedProvider; that factory also feeds
     * mapperChainBinding.
     */
    val providers: ProviderFactory4 get() = linkFactory13

    /**
     * Forwards to createOrderFactory, so each call returns a new AppNotificationViewProvider.
     */
    fun createNotificationViewDependency(): AppNotificationViewProvider = createOrderFactory()

    /** The screen components (ComponentCache) are built from the whole component. */
    fun getDependencies(): AppComponent = self

    /**
     * Each call builds a new ComponentCache from this same component.
     */
    fun buildComponent(): ComponentCache = ComponentCache(getDependencies())
}
