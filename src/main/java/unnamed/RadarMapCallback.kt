/*
 * Draws through the handler passed to invoke and records what it drew on the activity. Mode 0
 * stores one polyline in routeLine. Any other mode appends one marker per address to routeMarkers.
 */
package unnamed

import android.graphics.Bitmap
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/** Получает MapObjectHandler и рисует линию маршрута (mode 0) или маркеры адресов. */
class RadarMapCallback(
    val items: List<*>?,
    val activity: RadarActivity?,
    val mode: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // p1 must be a MapObjectHandler, or this cast throws.
        val mk = p1 as MapObjectHandler
        when (mode) {
            0 -> {
                // The two compared literals differ, so the line is always 6 dp wide after dpToPx.
                val width = DensityUtils.dpToPx(if ("ruStore" == "huaweiAppGallery") 3.0f else 6.0f)
                // In mode 0, items must be a non-null list of GeoPoint2 and activity must be
                // non-null, or the cast or !! throws.
                @Suppress("UNCHECKED_CAST")
                activity!!.routeLine = mk.addPolyline(MapPolylineOptions(items as List<GeoPoint2>, width.toFloat(), -16777216))
                AppLogger.log(activity.logTag, "route_draw")
            }
            else -> {
                // items must be non-null here and every element an AddressEntity. activity is only
                // dereferenced when the list has elements.
                items!!.forEachIndexed { i, item ->
                    val addr = item as AddressEntity
                    // The index i is passed to createPinBitmap, and markers are added and stored
                    // in list order.
                    val bmp: Bitmap = activity!!.markerUtils.createPinBitmap(activity, i)
                    val location = addr.location
                    val anchor = MarkerAnchor(1.0f)
                    // первый маркер рисуется поверх остальных
                    val zIndex = if (i == 0) 100 else 1
                    val marker = mk.addMarker(MapMarkerOptions(bmp, location, anchor = anchor, zIndex = zIndex))
                    activity.routeMarkers.add(marker)
                }
            }
        }
        return Unit
    }
}
