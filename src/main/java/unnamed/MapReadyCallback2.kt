package unnamed

import android.content.Context

/**
 * Applies the map style with the view's context once the map is ready.
 */
class MapReadyCallback2(
    val mapFragment: TouchMapView,
    val mapPadding: Int
) : MapReadyCallback {

    override fun onMapReady(map: DelegateHolder) {
        // The context is read when the map becomes ready, not at construction.
        val context: Context = mapFragment.context
        map.applyMapStyle(context, mapPadding)
    }
}
