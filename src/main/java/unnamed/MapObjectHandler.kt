package unnamed

import android.graphics.Bitmap

/**
 * Map operations that each concrete handler supplies; only handleMapObject has a shared body here.
 */
abstract class MapObjectHandler {
    abstract fun addCircle(options: MapCircleOptions): CircleHandle
    abstract fun addMarker(options: MapMarkerOptions): MapMarker
    abstract fun addPolygon(options: MapPolygonOptions): MapPolygon
    /** A polyline needs at least two points; with fewer nothing is drawn and null comes back. */
    abstract fun addPolyline(options: MapPolylineOptions): MapOverlay?
    abstract fun animateCamera(update: CameraUpdate)
    abstract fun animateCamera(update: CameraUpdate, durationMs: Int)
    abstract fun clear()
    abstract fun getCameraPosition(): CameraPositionData
    abstract fun getMapType(): MapProvider
    /** Whether the map shows its dark style. */
    abstract fun isDarkMode(): Boolean
    abstract fun getProjection(): MapProjection
    abstract fun getUiSettings(): UiSettingsState
    abstract fun isMyLocationEnabled(): Boolean
    abstract fun isTrafficEnabled(): Boolean
    abstract fun moveCamera(update: CameraUpdate)
    abstract fun removeCircle(circle: CircleHandle)
    abstract fun removeMarker(marker: MapMarker)
    abstract fun removePolygon(polygon: MapPolygon)
    abstract fun removePolyline(polyline: MapOverlay)
    abstract fun setCameraPosition(update: CameraUpdate)
    abstract fun updateCircle(circle: CircleHandle, center: GeoPoint2?, radius: Double?)
    abstract fun setOnMarkerClickListener(listener: MarkerListener)
    abstract fun setOnMapClickListener(listener: MapClickListener)
    abstract fun setOnCameraIdleListener(listener: CameraIdleListener)
    abstract fun setOnCameraMoveListener(listener: CameraMoveListener)
    abstract fun setOnCameraMoveStartedListener(listener: CameraStartListener)
    abstract fun addPaddingListener(listener: PaddingsConsumer)
    abstract fun setUiSettings(settings: UiSettingsState)
    abstract fun setMinZoom()
    abstract fun setMaxZoom()
    abstract fun disableTraffic()
    abstract fun hasTileOverlay(): Boolean
    abstract fun hasValidVisibleRegion(): Boolean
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
    fun handleMapObject(mapObject: Any) {
        // The first matching branch wins, and an object of any other type falls through without being
        // removed.
        when (mapObject) {
            is MapMarker -> removeMarker(mapObject)
            is MapOverlay -> removePolyline(mapObject)
            is MapPolygon -> removePolygon(mapObject)
            is CircleHandle -> removeCircle(mapObject)
        }
    }
    /** Shows the tiles of [source] over the map, or with null removes them. */
    abstract fun setTileOverlay(source: TileOverlayOptionsSource?)
    abstract fun zoomIn()
    abstract fun zoomOut()
}
