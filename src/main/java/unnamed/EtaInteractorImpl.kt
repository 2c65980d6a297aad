/*
 * Works out an arrival-time estimate for an order form by taking the smaller of two values: the
 * best ETA among the nearby cars in lastCalcETAData that fit the order, and a value from
 * calcEtaForCar. calcEtaForCar takes the largest of a per-tariff rule from etaCache, a distance
 * band from the tariff's settings and the city minimum. refreshEta must run first, since it stores
 * the rules and starts EtaUpdater with this instance. getEta saves each result in lastETACache and
 * adds the requested options' extra time on every return. loadEta clears that cache. Both
 * refreshEta and loadEta emit the location on etaFlow so that listeners ask again.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlin.math.max

class EtaInteractorImpl(
    internal val utils: PriceParams,
    internal val routingRepository: RouteRepository,
    dgisRoutingRepository: TariffsCache,
    private val logger: Logger,
) : EtaInteractor {

    private var etaJob: Deferred<*>? = null
    val dispatchers = DispatcherHolder
    internal var lastCityCenter: GeoPoint2? = null
    internal var lastPickupLocation: GeoPoint2? = null
    internal var lastRefreshTime: Long = 0

    /**
     * Coroutines started by refreshEta run on the IO dispatcher, and failures go to the logging
     * handler rather than to the caller.
     */
    private val scope = CoroutineScopes.create(DispatcherProvider.newJob() + IoDispatcher.instance + LoggingExceptionHandler(CoroutineExceptionHandler))
    /**
     * Each value carries a car profile and its eta. getEta and calcEtaForCar read it only while
     * holding the map's own lock.
     */
    internal val lastCalcETAData = GeneralHelpers.newSynchronizedMap<String, AccountPair>()
    /**
     * Holds the result of getEta before options are added, under the hash of the tariff and
     * requirements. loadEta clears it.
     */
    internal val lastETACache = GeneralHelpers.newSynchronizedMap<Int, EtaInfo>()
    /**
     * Holds the rule lists per tariff from the last refreshEta, tagged with the city id. A code of
     * -1 matches no real city, so the rules are ignored until refreshEta runs.
     */
    private var etaCache = ConfigHolder(-1, emptyMap<Int, List<FastRule>>())

    private val etaFlow = FlowFactory.create<GeoPoint2>(5, 1)

    /** The pickup locations whose ETA was refreshed. */
    val etaChanges: kotlinx.coroutines.flow.SharedFlow<GeoPoint2> get() = etaFlow

    /**
     * Adds the maxCount of each selected option in the loaded options response to the minutes. For
     * example, 10 minutes with options of maxCount 3 and 2 gives 15. When no options are
     * requested, there is no response or the sum is 0, the same info is returned.
     */
    private fun applyOptionsDiscount(
        info: EtaInfo,
        arguments: CalcETAArguments
    ): EtaInfo {
        if (arguments.optionsIds.isNotEmpty()) {
            val distanceKm = info.distanceFrom

            val responseTariffOptions =
                utils.optionsInteractor.loadResponse(distanceKm)
            var sum = 0
            responseTariffOptions?.options?.forEach {
                if (arguments.optionsIds.contains(it.id)) {
                    sum += it.maxCount
                }
            }
            if (sum > 0) {
                return EtaInfo(arguments.cityId, info.distanceKm, info.minutes + sum)
            }
        }
        return info
    }

    /**
     * Measures the straight-line distance in km from the pickup to the city centre and picks that
     * distance band's value from the tariff settings.
     */
    fun calcDistanceBasedEta(
        etaSett: EtaRequest,
        cityCenterLocation: GeoPoint2,
        pickupLocation: GeoPoint2,
        estimatedTimeOfArrived: Int?
    ): Int {
        val d = GeoUtils.distanceMetersRaw(
            pickupLocation.latitude, pickupLocation.longitude,
            cityCenterLocation.latitude, cityCenterLocation.longitude
        ) / 1000.0

        // Each band excludes its lower edge, so exactly 25 km takes etaWithin50Km and 60 km takes
        // etaWithin75Km. Past 200 km, a positive estimatedTimeOfArrived is used in place of
        // etaBeyond200Km.
        return when {
            d < 25 -> etaSett.etaWithin25Km
            d < 50 -> etaSett.etaWithin50Km
            d < 75 -> etaSett.etaWithin75Km
            d < 100 -> etaSett.etaWithin100Km
            d < 125 -> etaSett.etaWithin125Km
            d < 150 -> etaSett.etaWithin150Km
            d < 175 -> etaSett.etaWithin175Km
            d < 200 -> etaSett.etaWithin200Km
            else -> if (estimatedTimeOfArrived != null && estimatedTimeOfArrived > 0) estimatedTimeOfArrived else etaSett.etaBeyond200Km
        }
    }

    /**
     * Returns the largest of the cached rule time, the distance band and getDefaultEta(), so the
     * result is never below the city minimum.
     */
    override fun calcEtaForCar(
        cityId: Int,
        tariffId: Int,
        requiredMoversCount: Int,
        location: GeoPoint2
    ): Int {
        var eta1 = 0
        var lastEtaGlobal: FastRule? = null
        var l: List<FastRule>?
        var nearestETA: Int? = null

        // the shared entry is stored under the Int.MAX_VALUE key
        val etaProfile = synchronized(lastCalcETAData) {
            lastCalcETAData["2147483647"]
        }
        // The shared entry's ETA counts only when it belongs to the same city, and
        // calcDistanceBasedEta uses it only beyond 200 km.
        etaProfile?.let {
            if (etaProfile.eta.distanceFrom == cityId) {
                nearestETA = etaProfile.eta.minutes
            }
        }

        // The rules apply only when refreshEta stored them for this city. Otherwise eta1 stays 0
        // and has no effect on the max.
        if (etaCache.code == cityId) {
            val time: Int = max(0, requiredMoversCount)
            var nearestTimeMB: FastRule? = null
            var minDisplay: Int = Int.MAX_VALUE
            var maxDisplay = Int.MIN_VALUE
            @Suppress("UNCHECKED_CAST")
            l = etaCache.config[tariffId] as List<FastRule>?
            for (it in l ?: emptyList()) {
                if (it.cost == time) {
                    nearestTimeMB = it
                    break
                }

                // A rule whose cost equals the mover count wins at once. Otherwise the rule with
                // the smallest cost minus count is kept. For example, with 2 movers and costs 1, 3
                // and 5, the cost-1 rule is kept. With costs 1 and 2, the loop breaks on cost 2.
                val n: Int = it.cost - time
                if (n < minDisplay) {
                    minDisplay = n
                    nearestTimeMB = it
                }
                if (n > maxDisplay) {
                    maxDisplay = n
                    lastEtaGlobal = it
                }
            }
            // This can only happen when the list is missing or empty, and then the fallback is
            // also null, so eta1 becomes 0.
            if (nearestTimeMB == null) {
                nearestTimeMB = lastEtaGlobal
            }
            eta1 = nearestTimeMB?.time ?: 0
        }

        var estimatedTimeOfArrived = 0
        val cityCenterLocation = utils.citySettingsInteractor.getCurrentCity()
            ?.takeIf { it.id == cityId }
            ?.cityCenter
        val currentTariff = utils.tariffsInteractor.getTariff(tariffId)
        val etaSett: EtaRequest? = currentTariff?.etaSettings?.run {
            EtaRequest(
                etaWithin25Km,
                etaWithin50Km,
                etaWithin75Km,
                etaWithin100Km,
                etaWithin125Km,
                etaWithin150Km,
                etaWithin175Km,
                etaWithin200Km,
                etaBeyond200Km
            )
        }
        if (etaSett != null
            && cityCenterLocation != null
        ) {
            estimatedTimeOfArrived =
                calcDistanceBasedEta(
                    etaSett,
                    cityCenterLocation,
                    location,
                    nearestETA
                )
        }
        return max(max(eta1, estimatedTimeOfArrived), getDefaultEta())
    }

    override fun getEta(
        argumetns: CalcETAArguments,
        location: GeoPoint2
    ): EtaInfo {
        // Fastest mode with ids keys the cache by the id collection's hash; otherwise by tariffId,
        // in the same map, combined with the movers, terminal and driver-help requirements.
        val coef = if (argumetns.isFastestTariff) {
            if (argumetns.fastestTariffIds.isNotEmpty()) {
                argumetns.fastestTariffIds.hashCode()
            } else {
                argumetns.tariffId
            }
        } else {
            argumetns.tariffId
        }

        // The key hashes the tariff or tariff set together with the movers, terminal and
        // driver-help flags. Options are not part of the key, because they are added after the
        // cache.
        val cacheKey = listOf(
            coef,
            argumetns.requiredMoversCount,
            argumetns.paymentByTerminal,
            argumetns.driverHelpOption
        ).hashCode()
        val cache = synchronized(lastETACache) {
            lastETACache[cacheKey]
        }
        // A cached value from another city is ignored and recomputed, then overwritten under the
        // same key.
        if (cache != null && cache.distanceFrom == argumetns.cityId) {
            return applyOptionsDiscount(cache, argumetns)
        }

        var lastEtaGlobal: EtaInfo? = null

        // The values are copied under the lock, so the loop runs on a snapshot while EtaUpdater
        // may change the map.
        val data = synchronized(lastCalcETAData) {
            lastCalcETAData.values.toList()
        }

        data.forEach {
            val profile = it.profile ?: return@forEach

            val requetOptions = argumetns.optionsIds
            // Rejects a car whose profile lacks the busy flag when paying by terminal, is not
            // verified when driver help is asked for, has less capacity than the movers needed, or
            // lacks any requested option.
            if (argumetns.paymentByTerminal && !profile.busy
                || argumetns.driverHelpOption && !profile.verified
                || argumetns.requiredMoversCount > profile.capacity
                || requetOptions.isNotEmpty() && !profile.availableOptionsIds.containsAll(
                    requetOptions
                )
            ) {
                return@forEach
            }

            // In fastest mode a car fits if its tariff or any class it can take is in the set. A
            // car that does not fit is reported as a mismatch for every id in the set. With an
            // empty set, every car is rejected and nothing is reported.
            if (argumetns.isFastestTariff) {
                if (!argumetns.fastestTariffIds.contains(profile.tariffId) &&
                    profile.canTakeClassesIds.none { it in argumetns.fastestTariffIds }
                ) {
                    argumetns.fastestTariffIds.forEach { id ->
                        utils.tariffsInteractor.onTariffMismatch(
                            id,
                            profile.tariffId
                        )
                    }
                    return@forEach
                }

                if (lastEtaGlobal == null || lastEtaGlobal!!.minutes > it.eta.minutes) {
                    lastEtaGlobal = it.eta
                }
            } else {
                if (profile.tariffId != argumetns.tariffId
                    && !profile.canTakeClassesIds.contains(argumetns.tariffId)
                ) {
                    utils.tariffsInteractor.onTariffMismatch(
                        argumetns.tariffId,
                        profile.tariffId
                    )
                    return@forEach
                }

                if (lastEtaGlobal == null || lastEtaGlobal!!.minutes > it.eta.minutes) {
                    lastEtaGlobal = it.eta
                }
            }
        }
        // The value -1 marks "not set yet", so the first tariff's result is always taken. After
        // that, the smallest result is kept.
        var etaSeconds = -1
        if (argumetns.isFastestTariff) {
            for (it in argumetns.fastestTariffIds) {
                val e = calcEtaForCar(
                    argumetns.cityId,
                    it,
                    argumetns.requiredMoversCount,
                    location
                )
                if (etaSeconds > e || etaSeconds == -1) {
                    etaSeconds = e
                }
            }
            if (etaSeconds == -1) {
                etaSeconds = getDefaultEta()
            }
        } else {
            etaSeconds =
                calcEtaForCar(
                    argumetns.cityId,
                    argumetns.tariffId,
                    argumetns.requiredMoversCount,
                    location
                )
        }
        // The computed value replaces the car ETA when it is smaller, and the car's distance is
        // kept, or 0.0 when there is no car. For example, a car ETA of 9 against a computed 6
        // gives 6 with the car's distance.
        if (lastEtaGlobal == null || lastEtaGlobal!!.minutes > etaSeconds) {
            val distanceLastSrv: Double
            if (lastEtaGlobal != null) {
                distanceLastSrv = lastEtaGlobal!!.distanceKm
            } else {
                distanceLastSrv = 0.0
            }
            lastEtaGlobal =
                EtaInfo(
                    argumetns.cityId,
                    distanceLastSrv,
                    etaSeconds
                )
        }
        // Only a car ETA can be below the minimum, because calcEtaForCar already applies it. For
        // example, a car ETA of 3 with a minimum of 5 becomes 5.
        if (lastEtaGlobal!!.minutes < getDefaultEta()) {
            lastEtaGlobal =
                EtaInfo(
                    argumetns.cityId,
                    lastEtaGlobal!!.distanceKm,
                    getDefaultEta()
                )
        }
        // The value is stored before options are added, so a later cache hit adds the options of
        // that call rather than adding them twice.
        synchronized(lastETACache) {
            lastETACache[cacheKey] = lastEtaGlobal!!
        }
        return applyOptionsDiscount(lastEtaGlobal!!, argumetns)
    }

    /**
     * Uses the cached city's min_time_of_arrival, or 1 when there is none, and never returns less
     * than 1 (0 becomes 1).
     */
    override fun getDefaultEta(): Int {
        return max(utils.citySettingsInteractor.loadFromCache()?.min_time_of_arrival ?: 1, 1)
    }

    /**
     * A new pick-up location: the ETAs cached per tariff were worked out for the old one, so they
     * are dropped, and the location is emitted so that the form asks getEta again. The cars near
     * the pick-up come in through refreshEta.
     */
    override suspend fun loadEta(location: GeoPoint2) {
        logger.log(TAG, "loadETA")
        synchronized(lastETACache) {
            lastETACache.clear()
        }
        etaFlow.emit(location)
    }

    /**
     * The ETA from the driver to the order's stops. TrackingOrderInteractor asks fetchEta (UpdateEtaCoroutine) and
     * publishes its result, so nothing is fetched here.
     */
    override suspend fun updateEta(points: List<GeoPoint2>, origin: GeoPoint2?, driverId: String) {
        logger.log(TAG, "updateETA: no route-ETA request")
    }

    /**
     * The ETA of driver [driverId]'s car along [points] (the car first, then the stops in order): the legs'
     * distances and times summed, each leg one RouteRepository request, or null when a leg has no route.
     * [origin], the car's previous position, does not change the route.
     */
    suspend fun fetchEta(points: List<GeoPoint2>, origin: GeoPoint2?, driverId: String): EtaInfo? {
        // A route needs at least the car and one stop.
        if (points.size < 2) return null
        var metres = 0
        var seconds = 0
        for (i in 1 until points.size) {
            val response = routingRepository.fetchRouteForLocations(points[i - 1], listOf(points[i]))
            // Each request asks for one destination, and its leg is looked up by index 1. Any
            // failed or missing leg makes the whole result null.
            val leg = response.etaList.firstOrNull { it.index == 1 }
            if (!response.isSuccess() || leg == null) return null
            metres += leg.distance
            seconds += leg.duration
        }
        logger.log(TAG, "fetchEta: $driverId")
        // The metres become km, and the seconds become minutes by integer division, so 150 s gives
        // 2. The city id is -1 when there is no current city.
        return EtaInfo(utils.citySettingsInteractor.getCurrentCity()?.id ?: -1, metres / 1000.0, seconds / 60, true, null)
    }

    internal suspend fun refreshEta(location: GeoPoint2, nearestCars: NearestCarsData) {
        logger.log(TAG, "refreshETA")

        val etaCode = utils.citySettingsInteractor.getCurrentCity()?.id ?: -1

        // The rules are replaced before the update starts, so calcEtaForCar sees the new city's
        // rules during and after it.
        etaCache = ConfigHolder(
            etaCode,
            nearestCars.defaultEta
        )

        // Cancelling the previous update means only the newest location's update can finish and
        // emit.
        etaJob?.cancel(null)
        val job = scope.async {
            EtaUpdater(
                this@EtaInteractorImpl,
                location,
                nearestCars,
                etaCode,
            ).invoke(this)
        }
        etaJob = job

        // This suspends until EtaUpdater returns, and listeners are notified only when it reports
        // true.
        if (job.await()) {
            etaFlow.emit(location)
        }
    }

    companion object {
        private const val TAG = "ETAInteractor"
    }
}
