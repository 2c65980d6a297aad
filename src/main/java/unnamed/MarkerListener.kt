package unnamed

/** Told when a marker of the map is tapped; true means the tap was handled. */
fun interface MarkerListener {
    fun onMarkerClick(marker: MapMarker): Boolean
}
