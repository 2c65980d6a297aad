package unnamed

/**
 * Camera update and its animation type.
 *
 * @param cameraUpdate Update to apply
 * @param cameraUpdateType Animation type
 */
data class MapCameraUpdateInfo(val cameraUpdate: MapCameraUpdate, val cameraUpdateType: CameraAnimation)
