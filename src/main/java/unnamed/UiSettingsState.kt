package unnamed

/** The map's own controls and gestures, each on or off, as the map delegates read and apply them. */
data class UiSettingsState(
    val isIndoorLevelPickerEnabled: Boolean,
    val isZoomControlsEnabled: Boolean,
    val isCompassEnabled: Boolean,
    val isMyLocationButtonEnabled: Boolean,
    val isRotateGesturesEnabled: Boolean,
    val isTiltGesturesEnabled: Boolean,
    val isZoomGesturesEnabled: Boolean,
    val isScrollGesturesEnabled: Boolean,
    val isMapToolbarEnabled: Boolean
)
