package unnamed

class MarkerAnimationState {
    val marker: MapMarker
    val duration: Float
    val endPosition: GeoPoint
    val startPosition: GeoPoint
    val startRotation: Float

    constructor(
        marker: MapMarker,
        endPosition: GeoPoint,
        duration: Float
    ) {
        this.marker = marker
        this.duration = duration
        this.endPosition = endPosition
        // Start position and rotation are read when the state is built, so build it just before
        // the animation begins.
        this.startPosition = GeoPoint.from(marker.getPosition())
        this.startRotation = marker.getRotation()
    }
}
