package unnamed

/** Told about the motion events of a map view (MapViewContainer, the map views' setMapMotionEventListener). */
interface MapMotionListener
