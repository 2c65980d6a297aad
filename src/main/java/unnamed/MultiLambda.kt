package unnamed

import ru.alneria.sdk.map.RenderedObjectInfo
import ru.alneria.sdk.map.ScreenPoint
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment

/**
 * One-argument callbacks; kind fixes what first and second are. Kind 0 (fragment, context): the
 * CALL_PHONE result of the order screen's payment dialog, which calls the operator. Kind 3 (map
 * view, point): the objects rendered under a tap; a tap that hits one goes to the tap callback.
 * Kind 8 (tile URL, activity), 9 (activity, line style) and 11 (locations, activity): map-ready
 * actions of the main screen. Kind 15 (fragment, activity): a click in an order's popup menu.
 */
class MultiLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The Boolean is only cast; the dialer itself copes with a refused permission.
                arg as Boolean
                (first as BaseOrderFragment<*, *>).openNavigation()
            }
            3 -> {
                val view = first as GestureMapView
                val point = second as ScreenPoint
                @Suppress("UNCHECKED_CAST")
                val objects = arg as List<RenderedObjectInfo>
                if (objects.isNotEmpty()) {
                    view.tapCallback?.onMapTap(point)
                }
            }
            8 -> {
                val url = first as String?
                val activity = second as MainActivity
                val map = arg as MapObjectHandler
                map.setTileOverlay(url?.let { TileOverlayOptionsSource(it, Injector.locales.getLanguageCode(activity)) })
            }
            9 -> {
                val activity = first as MainActivity
                val map = arg as MapObjectHandler
                activity.routeOverlay = map.addPolyline(second as MapPolylineOptions)
            }
            11 -> {
                val locs = first as List<*>
                val activity = second as MainActivity
                val map = arg as MapObjectHandler
                val icon = activity.markerUtils.loadPinBitmap(activity, 0).bitmap
                for (item in locs) {
                    val info = item as ItemInfo
                    val location = info.location ?: continue
                    val marker = map.addMarker(MapMarkerOptions(icon, location, anchor = MarkerAnchor(1.0f)))
                    // MainMapListener opens the details for a marker tagged with its location info.
                    marker.tag = info
                    activity.kistochkiMarkers.add(marker)
                }
            }
            else -> {
                // The order actions of the history popup wait for the history presenter's API.
                first as OrdersHistoryFragment
                arg as Int
            }
        }
    }
}
