package unnamed

/** The map backends' shared base under the name RadarActivity, LocationTracker and CameraMapController use. */
typealias AbstractMapAdapter = MapObjectHandler
