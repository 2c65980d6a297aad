package unnamed

/** Set on the 2GIS map view for long taps (GestureMapView); the map controller registers itself. */
interface MapLongTapCallback
