package unnamed

/** Told once the map has finished loading its tiles (Google's OnMapLoadedCallback). */
fun interface MapLoadedListener {
    fun onMapLoaded()
}

/**
 * MainActivityClickHandler's setOnMapLoadedListener: GoogleMapDelegate, the only MapObjectHandler,
 * hands it to its map's setOnMapLoadedCallback.
 */
fun MapObjectHandler.setOnMapLoadedListener(listener: MapLoadedListener) {
    (this as GoogleMapDelegate).googleMap.setOnMapLoadedCallback { listener.onMapLoaded() }
}
