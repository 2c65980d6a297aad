package unnamed

/**
 * The search radius that GestureMapView.onTap hands to Map.getRenderedObjects. DEFAULT keeps the
 * map's own tap radius.
 */
enum class CameraAnimationConfig {
    DEFAULT,
}
