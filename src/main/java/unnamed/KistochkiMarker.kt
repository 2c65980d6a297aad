package unnamed

/** The tag of a zone's centre marker on the main map: the region the zone belongs to. */
class KistochkiMarker(val region: CityRegion)
