/*
 * Keeps restricted zones from the settings cache in memory and picks the zone that applies to a
 * city, order time, point type and location. Zones are loaded at construction and on every
 * settings change, and each load is emitted on updates. findZone narrows them with filterZones,
 * then takes the first one whose polygons contain the location.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Calendar

class DeliveryPointSelector(private val settingsInteractor: CitySettingsManager, logger: Logger) {
    private val scope = CoroutineScopes.create(DispatcherProvider.create() + DispatcherHolder.dispatcher + LoggingExceptionHandler(CoroutineExceptionHandler))
    /**
     * Snapshot read by filterZones; replaced as a whole on each load, never changed in place.
     */
    private var zones: List<ZoneRestriction> = emptyList()
    val updates: MutableSharedFlow<List<ZoneRestriction>>
    /** A bare signal (Unit) that the points changed; emitUnit sends it. */
    val pointsFlow = MutableSharedFlow<Unit>()

    init {
        this.updates = FlowFactory.create(0, 7)
        // The emitted settings value is not used; zones are reread from the cache, stored, then
        // emitted. updates must be assigned before this line and before reload, which emits on it.
        this.settingsInteractor.settingsChanges.map { currentZones() }.onEach { restrictions ->
            zones = restrictions
            updates.emit(restrictions)
        }.launchIn(this.scope)
        reload()
    }

    fun findZone(regionUid: Int, orderDate: Calendar, location: GeoPoint2, pointType: PointFilter): ZoneRestriction? {
        val filteredPoints = filterZones(regionUid, orderDate, pointType)
        if (filteredPoints.isEmpty()) return null
        for (point in filteredPoints) {
            val outerPolygon: List<GeoPoint2>? = point.outerPolygon.value
            var innerPolygon: List<GeoPoint2> = point.boundary
            if ((outerPolygon == null || GeoUtils.isPointInPolygon(location, outerPolygon)) && GeoUtils.isPointInPolygon(location, innerPolygon)) {
                // Points checked by the distance rule: validPoints when present, otherwise the
                // boundary's own vertices.
                val restrictedArea = if (point.validPoints.isNotEmpty()) point.validPoints else innerPolygon
                // A zone is skipped when the location lies closer than 10 to one of its points.
                if (!restrictedArea.any { GeoUtils.distanceMetersRaw(location.latitude, location.longitude, it.latitude, it.longitude) < 10.0f }) {
                    return point
                }
            }
        }
        return null
    }

    fun filterZones(regionUid: Int, orderTime: Calendar?, pointType: PointFilter): ArrayList<ZoneRestriction> {
        // Kept zones list regionUid, share the point type or have ALL_POINTS on either side, and
        // span orderTime inclusively; a null bound is open and a null orderTime skips the date
        // test, so dateTo 12:00 still keeps a 12:00 order.
        return ArrayList(this.zones.filter { region ->
            regionUid in region.includedCityIds &&
                    (region.pointType == PointFilter.ALL_POINTS ||
                            pointType == PointFilter.ALL_POINTS ||
                            region.pointType == pointType) &&
                    (orderTime == null ||
                            ((region.dateFrom == null ||
                                    orderTime.timeInMillis >= region.dateFrom!!.timeInMillis) &&
                                    (region.dateTo == null ||
                                            orderTime.timeInMillis <= region.dateTo!!.timeInMillis)))
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun currentZones(): List<ZoneRestriction> =
        this.settingsInteractor.loadFromCache()?.restrictedZones as List<ZoneRestriction>? ?: emptyList()

    fun reload() {
        // zones is set at once, but the emission runs later in scope and sends whatever zones
        // holds by then.
        this.zones = currentZones()
        this.scope.launch {
            updates.emit(zones)
        }
    }
}
