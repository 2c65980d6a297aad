/*
 * Tracks the active service, an id plus a ServiceType, in companion fields shared by every
 * instance, and publishes it through serviceState. Location updates look up a matching CityRegion
 * in the cached city settings and switch only while the defaults are active. setActiveService is
 * where this class writes the pair, optionally saving it to prefs. emitCurrentService rolls back
 * to the pair captured at construction without saving, then announces it on switchEvents.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow

class ActiveServiceTracker(
    val rules: CitySettingsDeps,
    private val prefs: NetworkMonitor,
    internal val logger: Logger
) {
    private val defaultServiceId: Int = AppConfig.flavor.serviceId

    /** The stored last service, which signing out clears (ResetSessionAction). */
    internal val repository: NetworkMonitor get() = prefs
    private val defaultService: ServiceType = AppConfig.flavor.defaultService
    internal var matchById = false // искать регион по id сервиса, а не по координатам

    /** Regions are found by location (the admin settings' switch); off, by the service id. */
    var regionsEnabled: Boolean
        get() = !matchById
        set(value) { matchById = !value }

    private val scope = CoroutineScopes.create(DispatcherProvider.newJob() + IoDispatcher.instance)

    /**
     * With replay 1, a collector that subscribes late still gets the latest switch; the extra slot
     * lets one more emit go ahead without waiting for collectors.
     */
    internal val switchEvents = MutableSharedFlow<ServiceKey>(
        replay = 1,
        extraBufferCapacity = 1
    )

    /**
     * Built from the companion values before init runs; init sets it again after
     * PreferenceRestorer, so it shows whatever the fields hold then.
     */
    val serviceState = SharedFlowFactory.create(ServiceKey(currentServiceId, currentService))
    internal val stateFlow = SharedFlowFactory.create(currentState)

    private val serviceCache = hashMapOf<Int, ServiceType?>()

    private var currentLocation: GeoPoint2? = null

    /**
     * Captured at construction, before the init block, and not reassigned here; emitCurrentService
     * and id-based matching both read it.
     */
    private var lastServiceId = currentServiceId
    private var lastService = currentService

    init {
        PreferenceRestorer.restorePreference(prefs, defaultServiceId, defaultService)

        serviceState.value = ServiceKey(currentServiceId, currentService)
    }

    // возвращает последний сервис без сохранения в настройки и оповещает подписчиков
    internal suspend fun emitCurrentService() {
        if (currentServiceId == lastServiceId) {
            return
        }
        setActiveService(lastServiceId, lastService, false)
        currentState = ServiceStatus.AVAILABLE
        stateFlow.value = currentState

        switchEvents.emit(ServiceKey(currentServiceId, currentService))
    }

    fun findServiceByLocation(geoPoint: GeoPoint2): CityRegion? {
        // Gives null when no settings are cached or no region matches; only CityRegion entries are
        // searched, and in id mode geoPoint is ignored.
        val currentConfig = rules.citySettingsInteractor.loadFromCache()?.let { settings ->
            if (matchById) {
                settings.regions.filterIsInstance<CityRegion>().find { it.id == lastServiceId }
            } else {
                settings.regions.filterIsInstance<CityRegion>().find { GeoUtils.isPointInPolygon(geoPoint, it.zone.polygon) }
            }
        }
        return currentConfig
    }

    fun findServiceById(id: Int): CityRegion? = rules.citySettingsInteractor.getRegionById(id)

    // категория сервиса по id, кэшируется вместе с пустым результатом
    fun getCachedService(serviceId: Int): ServiceType? {
        if (serviceCache.containsKey(serviceId)) {
            return serviceCache[serviceId]
        }

        // City regions are tried first; the cross-city entry is asked only when that gives no
        // category.
        return run {
            (rules.citySettingsInteractor.getRegionById(serviceId)?.category
                ?: rules.crossCitySettingsInteractor.getEntry(serviceId)?.serviceType)
        }.also { serviceCache[serviceId] = it }
    }

    fun updateLocation(location: GeoPoint2) {
        currentLocation = location.copy()
        // The lookup and any switch run on the IO scope, so the companion fields change on another
        // thread after this returns.
        CoroutineLauncher.launch(scope) {
            // проверяем, не изменился ли сервис
            findServiceByLocation(location)?.let { place ->
                switchIfChanged(serviceId = place.id, initialService = place.category ?: currentService)
            }
        }
    }

    /**
     * Example: with the defaults active, a region with id 12 switches and saves 12; a later call
     * for id 15 does nothing, since currentServiceId is no longer the default.
     */
    fun switchIfChanged(serviceId: Int, initialService: ServiceType) {
        // меняем сервис, только если сейчас активен сервис по умолчанию
        if (currentServiceId == defaultServiceId && currentService == defaultService) {
            setActiveService(serviceId, initialService, true)
        }
    }

    /**
     * Writing the companion fields makes the change visible to every instance; with persist false,
     * as emitCurrentService passes, prefs keep their old values.
     */
    fun setActiveService(serviceId: Int, service: ServiceType, persist: Boolean) {
        currentServiceId = serviceId
        currentService = service
        serviceState.value = ServiceKey(serviceId, service)
        if (persist) {
            prefs.serviceId = currentServiceId
            prefs.serviceCode = currentService.code
        }
    }

    companion object {
        /** The id currentServiceId holds while no service is chosen. */
        const val NO_ID = -1

        @JvmField
        @Volatile
        var currentServiceId: Int = -1

        @JvmField
        @Volatile
        var currentService: ServiceType = ServiceType.DEFAULT

        @Volatile
        var currentState: ServiceStatus = ServiceStatus.AVAILABLE
    }
}
