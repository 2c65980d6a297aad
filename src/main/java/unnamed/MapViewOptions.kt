/*
 * Map setup: camera position, optional style resource and background colour.
 */
package unnamed

data class MapViewOptions(
    val cameraPosition: CameraPositionState,
    val styleResId: Int?,
    val backgroundColor: Int?
)
