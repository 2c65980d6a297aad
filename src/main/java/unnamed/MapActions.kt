package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * Map-ready actions of the radar. Kind 17 (first = the activity, second = the point) draws the
 * finish point of the driver's other order; kind 18 (first = the tile URL template or null,
 * second = the activity) sets the city's own map tiles, or removes them for null.
 */
class MapActions(private val kind: Int, private val first: Any?, private val second: Any?) : (MapObjectHandler) -> Unit {
    override fun invoke(map: MapObjectHandler) {
        when (kind) {
            17 -> {
                val activity = first as RadarActivity
                val point = second as GeoPoint2
                val icon = activity.markerUtils.loadPinBitmap(activity, 1).bitmap
                activity.otherDriverMarker = map.addMarker(MapMarkerOptions(icon, point, anchor = MarkerAnchor(1.0f)))
            }
            else -> {
                val urlTemplate = first as String?
                val activity = second as RadarActivity
                map.setTileOverlay(urlTemplate?.let { TileOverlayOptionsSource(it, Injector.locales.getLanguageCode(activity)) })
            }
        }
    }
}
