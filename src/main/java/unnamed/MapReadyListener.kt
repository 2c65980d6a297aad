package unnamed

class MapReadyListener(val mapHolder: Wrapper) : MapReadyCallback {
    override fun onMapReady(googleMap: DelegateHolder) {
        val delegate = GoogleMapDelegate(mapHolder.first as TouchMapView, googleMap)
        mapHolder.second = delegate
        // Callbacks queued before the map was ready run once under the list's lock, then are
        // dropped.
        synchronized(mapHolder.third as List<*>) {
            (mapHolder.third as List<NamedCallback2>).forEach { callback -> callback.callback(delegate) }
            (mapHolder.third as MutableList<*>).clear()
        }
    }
}
