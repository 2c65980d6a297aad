package unnamed

/** The name MainActivity and PickAddressOnMapActivity give the map view. */
typealias MapView3 = AppMapView
