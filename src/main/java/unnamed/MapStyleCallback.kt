package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import android.content.Context

/**
 * Applies the map style with the view's context once the map is ready.
 */
class MapStyleCallback(
    val mapView: TouchMapView,
    val mapPadding: Int
) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        // The context is read when the map becomes ready, not at construction.
        val context: Context = mapView.context
        map.applyMapStyle(context, mapPadding)
    }
}
