/*
 * Records the start of a map marker's animation. At construction it copies the marker's current
 * position and rotation, so later moves of the marker don't change these start values.
 */
package unnamed

class MarkerAnimationState {
    val marker: MapMarker
    val duration: Float
    val endPosition: GeoPoint2
    val startPosition: GeoPoint2
    val startRotation: Float

    constructor(
        marker: MapMarker,
        endPosition: GeoPoint2,
        duration: Float
    ) {
        this.marker = marker
        this.duration = duration
        this.endPosition = endPosition
        this.startPosition = GeoPoint2.from(marker.position)
        this.startRotation = marker.rotation
    }
}
