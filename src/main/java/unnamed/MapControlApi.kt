package unnamed

import ru.alneria.sdk.map.ScreenPoint

/** Told about taps on the 2GIS map view (GestureMapView's tap callback). */
interface MapControlApi {
    fun onMapTap(point: ScreenPoint)
}
