/*
 * Builds one camera update from the zoom and point and passes it to the handler's moveCamera; a
 * zoom of 0f or below sends only the point, through NewLatLng.
 */
package unnamed

class CameraUpdateFunction(
  private val zoom: Float,
  private val latLng: GeoPoint2
) : Function1<MapObjectHandler, Unit> {
  override fun invoke(handler: MapObjectHandler) {
    val update: MapCameraUpdate = if (zoom > 0.0f) {
      MapItemFactory.createCircleOptions(zoom, latLng)
    } else {
      NewLatLng(latLng)
    }
    handler.moveCamera(update)
  }
}
