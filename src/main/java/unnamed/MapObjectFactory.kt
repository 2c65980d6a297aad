package unnamed

/** Puts objects on a map and takes them off again (GoogleMapWrapper for a Google map). */
interface MapObjectFactory {
    /** Null when the map gives back no marker. */
    fun addMarker(markerOptions: MapMarkerOptions): MapMarker?

    fun addCircle(circleOptions: MapCircleOptions): CircleHandle

    fun addPolygon(polygonOptions: MapPolygonOptions): MapPolygon

    fun addPolyline(polylineOptions: MapPolylineOptions): MapOverlay

    fun removeMarker(marker: MapMarker)

    fun removeCircle(circle: CircleHandle)

    fun removePolygon(polygon: MapPolygon)

    fun removePolyline(polyline: MapOverlay)
}
