package unnamed

/** Which map engine draws a map: Google Maps, the embedded 2GIS SDK or Mapbox. */
enum class MapProvider {
    GoogleMaps,
    _2Gis,
    Mapbox
}
