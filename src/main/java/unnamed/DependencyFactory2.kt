package unnamed

class DependencyFactory2 : Provider2 {

    /**
     * index alone decides what get() builds: 0 to 7 map to fixed types, any other value builds
     * SettingsInteractor.
     */
    constructor(first: Provider2, second: Provider2, third: Provider2, index: Int) {
        this.index = index
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Parameters arrive as second, first, third but are assigned by name, so field meaning matches
     * the first constructor.
     */
    constructor(second: Provider2, first: Provider2, third: Provider2, index: Int, swapped: Boolean) {
        this.index = index
        this.second = second
        this.first = first
        this.third = third
    }

    /**
     * Fixed index 1: get() builds DataRepository.
     */
    constructor(third: DependencyFactory2, second: ServiceFactory, first: Provider2) {
        this.index = 1
        this.third = third
        this.second = second
        this.first = first
    }

    /**
     * Index 8 falls to the else branch, building SettingsInteractor.
     */
    constructor(first: Provider2, third: Provider2, second: ProviderFactory4) {
        this.index = 8
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Fixed index 4: get() builds AccountInteractor.
     */
    constructor(module: MultiCodec, first: Provider2, third: ServiceFactoryProvider, second: ProviderFactory4) {
        this.index = 4
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Fixed index 5: get() builds ServicesInteractor.
     */
    constructor(module: TariffHelper, first: Provider2, second: ProviderFactory4, third: Provider2) {
        this.index = 5
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fixed index 3: get() builds CityDataInteractor.
     */
    constructor(module: InteractorModule, third: ServiceFactory, first: Provider2, second: InstanceFactory) {
        this.index = 3
        this.third = third
        this.first = first
        this.second = second
    }

    /**
     * Every call builds a new instance; each provider's result must match its cast for the index,
     * or a ClassCastException is thrown.
     */
    override fun get(): Any {
        return when(index) {
            0 -> RemoteDataSource(first.get() as RemoteApi, second.get() as LocalStore, third.get() as RequestExecutor)
            1 -> DataRepository(third.get() as CachedDataSource, second.get() as DataCache, first.get() as DataMapper)
            2 -> CachedDataSource(first.get() as RemoteApi, second.get() as DataCache, third.get() as RequestExecutor)
            3 -> CityDataInteractor(third.get() as CityDataRepository, first.get() as CitySettingsInteractor, second.get() as CityDataPrefs)
            4 -> AccountInteractor(first.get() as PersonalAccountInteractor, third.get() as AccountRepository, second.get() as AccountPrefs)
            5 -> ServicesInteractor(first.get() as ServiceRules, second.get() as ServicesPrefs, third.get() as AppLogger)
            6 -> OrdersTracker(second.get() as OrdersSource, first.get() as ActiveOrdersInteractor, third.get() as OrdersStore)
            7 -> QueueProcessor(second.get() as QueueSource, first.get() as QueueStore, third.get() as AppLogger)
            else -> SettingsInteractor(first.get() as SettingsSource, third.get() as SettingsCache, second.get() as SettingsPrefs)
        }
    }
    
    val index: Int
    val first: Provider2
    val second: Provider2
    val third: Provider2
}
