package unnamed

import android.graphics.Bitmap

/**
 * Map operations that each concrete handler supplies; only handleMapObject has a shared body here.
 */
abstract class MapObjectHandler {
    abstract fun addCircle(options: CircleOptions): CircleHandle
    abstract fun addMarker(options: MarkerOptions): MapMarker
    abstract fun addPolygon(options: PolygonOptions): Polygon2
    abstract fun addPolyline(options: PolylineOptions): Polyline2
    abstract fun animateCamera(update: CameraUpdate, durationMs: Int)
    abstract fun clear()
    abstract fun getCameraPosition(): CameraPositionData
    abstract fun getMapType(): MapProvider
    abstract fun getProjection(): Projection2
    abstract fun getSettings(): MapSettings
    abstract fun isMyLocationEnabled(): Boolean
    abstract fun isTrafficEnabled(): Boolean
    abstract fun moveCamera(update: CameraUpdate)
    abstract fun removeCircle(circle: CircleHandle)
    abstract fun removeMarker(marker: MapMarker)
    abstract fun removePolygon(polygon: Polygon2)
    abstract fun removePolyline(polyline: Polyline2)
    abstract fun setCameraPosition(update: CameraUpdate)
    abstract fun updateCircle(circle: CircleHandle, center: GeoPoint2?, radius: Double?)
    abstract fun setGestureListener(listener: GestureListener)
    abstract fun setMarkerListener(listener: MarkerListener)
    abstract fun setOnCameraIdleListener(listener: CameraIdleListener)
    abstract fun setOnCameraMoveListener(listener: CameraMoveListener)
    abstract fun setOnCameraStartListener(listener: CameraStartListener)
    abstract fun setPaddingsConsumer(listener: PaddingListener)
    abstract fun setUiSettings(settings: MapSettings)
    /**
     * Kotlin overrides cannot redeclare default values, so these null defaults apply to every
     * implementation and callers may pass only some attributes.
     */
    abstract fun updateMarker(
        marker: MapMarker,
        position: GeoPoint2? = null,
        rotation: Float? = null,
        alpha: Float? = null,
        icon: Bitmap? = null
    )
    /**
     * The same rule applies here: the null defaults are inherited by every override.
     */
    abstract fun setPaddings(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null)

    // Removes the object from the map with the removal call matching its type.
    fun handleMapObject(mapObject: MapObject) {
        // The first matching branch wins, and any other MapObject type falls through without being
        // removed.
        when (mapObject) {
            is MapMarker -> removeMarker(mapObject)
            is Polyline2 -> removePolyline(mapObject)
            is Polygon2 -> removePolygon(mapObject)
            is CircleHandle -> removeCircle(mapObject)
        }
    }
    abstract fun addTileOverlay(mapEvent: MapEvent)
    abstract fun zoomIn()
    abstract fun zoomOut()
}
