/*
 * When the map is ready, wraps it with the view from mapHolder.first, stores the delegate in
 * mapHolder.second, then runs and clears the callbacks queued in mapHolder.third.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class MapReadyListener(val mapHolder: Wrapper) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        val delegate = GoogleMapDelegate(mapHolder.first as TouchMapView, googleMap)
        mapHolder.second = delegate
        // Running and clearing under one lock keeps a callback from slipping in between the two
        // steps.
        synchronized(mapHolder.third as List<*>) {
            (mapHolder.third as List<PendingMapCallback>).forEach { callback -> callback.callback(delegate) }
            (mapHolder.third as MutableList<*>).clear()
        }
    }
}
