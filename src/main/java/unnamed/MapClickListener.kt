package unnamed

/** Told when the map itself (not a marker) is tapped, with the tapped point. */
fun interface MapClickListener {
    fun onMapClick(point: GeoPoint2)
}
