package unnamed

/** The camera update under the name the map delegates take it by. */
typealias MapCameraUpdate = CameraUpdate
