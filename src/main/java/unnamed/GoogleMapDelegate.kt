/*
 * Implements MapObjectHandler on top of a GoogleMap by translating the app's camera updates, geo
 * points, UI flags, paddings and listener types to the map's own types and back. Markers, circles,
 * polygons and polylines are all built by one shared GoogleMapWrapper factory and registered in a
 * collection for their kind, and removal goes back through that same collection. Camera moves
 * record the pending update in MapCameraController before the map call, and the zoom bounds
 * applied are cached there so repeat calls are skipped. Padding changes go through
 * MapPaddingState, whose listeners are told before and after the map is updated. The tile overlay
 * and the visible-region check keep their own small state in this class.
 */
package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Backs MapObjectHandler with a Google map.
 */
class GoogleMapDelegate(
    mapView: TouchMapView,
    val googleMap: GoogleMap,
) : MapObjectHandler() {

    /**
     * Set only by hasValidVisibleRegion. Once it is true, nothing in this class sets it back, so
     * later calls return true without querying the projection.
     */
    private var cachedVisibleRegionValid = false

    /**
     * Holds at most one overlay, the last one added by setTileOverlay. It is null when none is
     * shown or when the map returned no overlay.
     */
    private var tileOverlay: TileOverlay? = null

    /**
     * Shared with cameraController. It holds the last padding applied by setPaddings, or null if
     * none was ever set, and the padding listeners.
     */
    private val paddingState: MapPaddingState

    /**
     * Holds the map used for camera calls, the last pendingUpdate, and the last minimum and
     * maximum zoom applied, which setMinZoom and setMaxZoom compare against.
     */
    private val cameraController: MapCameraController

    private val markerClusterManager: MarkerClusterState

    /**
     * Each of the four managers wraps one collection. The add methods create through the
     * collection's source factory and then register, and the remove methods go through the same
     * collection.
     */
    private val markerManager: MapObjectManager

    private val polylineManager: MapObjectManager

    private val polygonManager: MapObjectManager

    private val circleManager: MapObjectManager

    init {
        // One object factory feeds the marker, polyline, polygon and circle collections
        val objectFactory = GoogleMapWrapper(googleMap)
        val markerSource = MapObjectSource(objectFactory, 1)
        val polylineSource = MapObjectSource(objectFactory, 3)
        val polygonSource = MapObjectSource(objectFactory, 2)
        val circleSource = MapObjectSource(objectFactory, 0)
        // Built before cameraController because the controller is constructed with it.
        paddingState = MapPaddingState(googleMap)
        cameraController = MapCameraController(googleMap, paddingState)
        markerClusterManager = MarkerClusterState(22)
        markerManager = MapObjectManager(markerSource)
        polylineManager = MapObjectManager(polylineSource)
        polygonManager = MapObjectManager(polygonSource)
        circleManager = MapObjectManager(circleSource)
    }

    /**
     * Fixed for this class, so getMapType always reports Google Maps.
     */
    private val mapType = MapProvider.GoogleMaps

    override fun moveCamera(cameraUpdate: MapCameraUpdate) {
        // Records the update before the native call, so pendingUpdate holds it even if the call
        // throws.
        cameraController.pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraAnimation.MOVE)
        cameraController.googleMap.moveCamera(MapCameraController.toNativeUpdate(cameraUpdate))
    }

    override fun animateCamera(cameraUpdate: MapCameraUpdate) {
        // Records the update before the map call, so pendingUpdate holds it even if the call
        // throws.
        cameraController.pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraAnimation.ANIMATE)
        cameraController.googleMap.animateCamera(MapCameraController.toNativeUpdate(cameraUpdate))
    }

    /**
     * Reads the map's current position on every call. Zoom and tilt pass through as floats, and
     * only the bearing is widened to Double.
     */
    override fun getCameraPosition(): CameraPositionData {
        val position: CameraPosition = cameraController.googleMap.getCameraPosition()
        val target: LatLng = position.target
        return CameraPositionData(target.toGeoPoint(), position.zoom, position.tilt, position.bearing.toDouble())
    }

    override fun getUiSettings(): UiSettingsState {
        val settings = googleMap.getUiSettings()
        return UiSettingsState(
            settings.isIndoorLevelPickerEnabled,
            settings.isZoomControlsEnabled,
            settings.isCompassEnabled,
            settings.isMyLocationButtonEnabled,
            settings.isRotateGesturesEnabled,
            settings.isTiltGesturesEnabled,
            settings.isZoomGesturesEnabled,
            settings.isScrollGesturesEnabled,
            settings.isMapToolbarEnabled
        )
    }

    /**
     * Each call wraps the map in a new GoogleMapWrapper and does not reuse the factory built in
     * init.
     */
    override fun getProjection(): MapProjection {
        return GoogleMapWrapper(googleMap)
    }

    override fun getMapType(): MapProvider {
        return mapType
    }

    /**
     * The map view takes ThemeResolver's map style, which is the dark one exactly when the old
     * (dark) theme is in use.
     */
    override fun isDarkMode(): Boolean = FeatureCache.cachedValue == false

    /**
     * The factory result is forced non-null with !!, so a null from addMarker throws
     * NullPointerException before anything is registered.
     */
    override fun addMarker(markerOptions: MapMarkerOptions): MapMarker {
        val collection = markerManager.collection
        val marker = collection.source.factory.addMarker(markerOptions)!!
        collection.register(marker)
        return marker
    }

    /**
     * Uses the same create-then-register order as addMarker, but without a null check. The
     * returned handle is the registered object that removeCircle should later receive.
     */
    override fun addCircle(circleOptions: MapCircleOptions): CircleHandle {
        val collection = circleManager.collection
        val circle = collection.source.factory.addCircle(circleOptions)
        collection.register(circle)
        return circle
    }

    override fun addPolygon(polygonOptions: MapPolygonOptions): MapPolygon {
        val collection = polygonManager.collection
        val polygon = collection.source.factory.addPolygon(polygonOptions)
        collection.register(polygon)
        return polygon
    }

    override fun addPolyline(polylineOptions: MapPolylineOptions): MapOverlay? {
        val collection = polylineManager.collection
        // A polyline needs at least two points
        if (polylineOptions.points.size < 2) {
            return null
        }
        // Reached only with two or more points. With zero or one point, nothing is created or
        // registered and the caller gets null.
        val polyline = collection.source.factory.addPolyline(polylineOptions)
        collection.register(polyline)
        return polyline
    }

    override fun removeMarker(marker: MapMarker) {
        markerManager.collection.remove(marker)
    }

    override fun removeCircle(circle: CircleHandle) {
        circleManager.collection.remove(circle)
    }

    override fun removePolygon(polygon: MapPolygon) {
        polygonManager.collection.remove(polygon)
    }

    override fun removePolyline(polyline: MapOverlay) {
        polylineManager.collection.remove(polyline)
    }

    override fun disableTraffic() {
        googleMap.isTrafficEnabled = false
    }

    /**
     * Each setter wraps the app listener in a lambda and hands it to the map, which keeps one
     * listener per event, so a later call replaces the earlier one.
     */
    override fun setOnCameraIdleListener(listener: CameraIdleListener) {
        googleMap.setOnCameraIdleListener { listener.onCameraIdle() }
    }

    fun setOnCameraMoveCanceledListener(listener: GoogleMap.OnCameraMoveCanceledListener) {
        googleMap.setOnCameraMoveCanceledListener(listener)
    }

    override fun setOnCameraMoveListener(listener: CameraMoveListener) {
        googleMap.setOnCameraMoveListener { listener.onCameraMove() }
    }

    override fun setOnCameraMoveStartedListener(listener: CameraStartListener) {
        googleMap.setOnCameraMoveStartedListener { listener.onCameraStart() }
    }

    /** The listener sees each tapped marker wrapped as a GoogleMarker, whose tag is the marker's own. */
    override fun setOnMarkerClickListener(listener: MarkerListener) {
        googleMap.setOnMarkerClickListener { marker -> listener.onMarkerClick(GoogleMarker(marker)) }
    }

    override fun setOnMapClickListener(listener: MapClickListener) {
        // The tapped LatLng is converted to the app's geo point type before the listener sees it.
        googleMap.setOnMapClickListener { latLng -> listener.onMapClick(latLng.toGeoPoint()) }
    }

    override fun updateMarker(
        marker: MapMarker,
        position: GeoPoint2?,
        rotation: Float?,
        alpha: Float?,
        bitmap: Bitmap?,
    ) {
        // Markers that are not GoogleMarker instances are ignored without an error, so none of the
        // four arguments take effect for them.
        if (marker !is GoogleMarker) return
        // A null argument leaves that property unchanged.
        if (position != null) {
            marker.marker.position = position.toLatLng()
        }
        if (rotation != null) {
            marker.marker.rotation = rotation
        }
        if (alpha != null) {
            marker.marker.alpha = alpha
        }
        if (bitmap != null) {
            // The bitmap is turned into a map icon descriptor by BitmapDescriptorHelper before it
            // is set.
            marker.marker.setIcon(BitmapDescriptorHelper.fromBitmap2(bitmap))
        }
    }

    /**
     * Unlike updateMarker, this does no type check. Both changes go through the CircleHandle's own
     * setters.
     */
    override fun updateCircle(circle: CircleHandle, center: GeoPoint2?, radius: Double?) {
        // A null argument leaves that property unchanged.
        if (center != null) {
            circle.setCenter(center)
        }
        if (radius != null) {
            circle.setRadius(radius)
        }
    }

    override fun setMinZoom() {
        val map = cameraController.googleMap
        // The preferred minimum of 6 is clamped into the range the map reports. For example, a
        // range of 3 to 21 gives 6, and a range of 8 to 21 gives 8. Kotlin's coerceIn throws if
        // the reported minimum exceeds the maximum.
        val zoom = 6f.coerceIn(map.getMinZoomLevel(), map.getMaxZoomLevel())
        // Skips the map call when the clamped value equals the one applied last, so repeated calls
        // change nothing.
        if (cameraController.minZoom == zoom) {
            return
        }
        map.setMinZoomPreference(zoom)
        cameraController.minZoom = zoom
    }

    override fun setMaxZoom() {
        val map = cameraController.googleMap
        // The preferred maximum of 19 is clamped the same way. For example, a reported range of 3
        // to 18 gives 18.
        val zoom = 19f.coerceIn(map.getMinZoomLevel(), map.getMaxZoomLevel())
        if (cameraController.maxZoom == zoom) {
            return
        }
        map.setMaxZoomPreference(zoom)
        cameraController.maxZoom = zoom
    }

    /**
     * Writes the same nine flags that getUiSettings reads, so reading settings and passing them
     * back leaves the map unchanged.
     */
    override fun setUiSettings(value: UiSettingsState) {
        val settings = googleMap.getUiSettings()
        settings.isIndoorLevelPickerEnabled = value.isIndoorLevelPickerEnabled
        settings.isZoomControlsEnabled = value.isZoomControlsEnabled
        settings.isCompassEnabled = value.isCompassEnabled
        settings.isMyLocationButtonEnabled = value.isMyLocationButtonEnabled
        settings.isRotateGesturesEnabled = value.isRotateGesturesEnabled
        settings.isTiltGesturesEnabled = value.isTiltGesturesEnabled
        settings.isZoomGesturesEnabled = value.isZoomGesturesEnabled
        settings.isScrollGesturesEnabled = value.isScrollGesturesEnabled
        settings.isMapToolbarEnabled = value.isMapToolbarEnabled
    }

    override fun addPaddingListener(listener: PaddingsConsumer) {
        paddingState.addListener(listener)
    }

    override fun setPaddings(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        // A null or negative side keeps the current value for that side, or 0 if no padding was
        // ever set. For example, with current padding (10, 20, 30, 40) as left, top, right,
        // bottom, setPaddings(null, -1, 5, null) gives (10, 20, 5, 40).
        val padding = PaddingInsets(
            left = left?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).left,
            bottom = bottom?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).bottom,
            right = right?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).right,
            top = top?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).top
        )
        // Listeners run while this code holds the listener list's monitor, one beforePaddingChange
        // call per listener, before the map sees the new values.
        synchronized(paddingState.paddingsListener) {
            for (listener in paddingState.paddingsListener) {
                listener.beforePaddingChange(padding)
            }
        }
        val map = paddingState.googleMap
        // The map takes the four values in this order (its left, top, right, bottom).
        map.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        // Stored only after the map call succeeds. On failure the old padding stays, and
        // onPaddingChanged is not sent even though beforePaddingChange already was.
        paddingState.padding = padding
        // Sent only after the map call and the stored padding both succeed, with the same
        // PaddingInsets instance the before-callbacks received.
        synchronized(paddingState.paddingsListener) {
            for (listener in paddingState.paddingsListener) {
                listener.onPaddingChanged(padding)
            }
        }
    }

    /**
     * A non-null source replaces any current overlay. A null source removes it and resets the map
     * type.
     */
    override fun setTileOverlay(source: TileOverlayOptionsSource?) {
        if (source != null) {
            // Remove the previous overlay before adding a new one
            val current = tileOverlay
            if (current != null) {
                current.remove()
            }
            // The map requests the tiles from the source through the adapter.
            val options = TileOverlayOptions()
                .visible(true)
                .fadeIn(true)
                .transparency(0f)
                .tileProvider(TileProviderAdapter(source))
            // A null overlay makes hasTileOverlay report false.
            val overlay: TileOverlay? = googleMap.addTileOverlay(options)
            tileOverlay = overlay
            // The map type is changed only after the new overlay is added and stored.
            googleMap.setMapType(0)
            return
        }
        // In the clearing path, the map type is set before the old overlay is removed and the
        // field is cleared, so hasTileOverlay reports false afterwards.
        googleMap.setMapType(1)
        val current = tileOverlay
        current?.remove()
        tileOverlay = null
    }

    /**
     * Unlike the one-argument overload, this does not set pendingUpdate here. The update and
     * duration are handed whole to cameraController.
     */
    override fun animateCamera(
        cameraUpdate: MapCameraUpdate,
        duration: Int
    ) {
        cameraController.animateCamera(cameraUpdate, duration)
    }

    override fun clear() {
        // Clears the map directly, without going through the four object collections or the
        // tileOverlay field.
        googleMap.clear()
    }

    override fun isMyLocationEnabled(): Boolean = googleMap.isMyLocationEnabled

    override fun isTrafficEnabled(): Boolean = googleMap.isTrafficEnabled

    /**
     * Goes through moveCamera, so the update is recorded in pendingUpdate as a MOVE before the map
     * call.
     */
    override fun setCameraPosition(update: CameraUpdate) {
        moveCamera(update)
    }

    /**
     * Goes through the one-argument animateCamera, so the update is recorded as an ANIMATE with no
     * explicit duration.
     */
    override fun zoomIn() {
        animateCamera(CameraUpdateConstants.zoomIn)
    }

    override fun zoomOut() {
        animateCamera(CameraUpdateConstants.zoomOut)
    }

    override fun hasTileOverlay(): Boolean {
        // True from a setTileOverlay call whose add returned an overlay until a call with null. A
        // null result from addTileOverlay also reads as false.
        return tileOverlay != null
    }

    override fun hasValidVisibleRegion(): Boolean {
        // A cached true short-circuits the check. A false result is not cached, so each later call
        // queries the region again until it becomes valid.
        if (cachedVisibleRegionValid) return true
        val bounds = getVisibleRegion()
        // A region whose four corners are all at 0,0 is not laid out yet
        val result = bounds != null && !(
            GeoUtils.sameCoordinates(bounds.nearLeft.latitude, 0.0, bounds.nearLeft.longitude, 0.0)
                && GeoUtils.sameCoordinates(bounds.nearRight.latitude, 0.0, bounds.nearRight.longitude, 0.0)
                && GeoUtils.sameCoordinates(bounds.farLeft.latitude, 0.0, bounds.farLeft.longitude, 0.0)
                && GeoUtils.sameCoordinates(bounds.farRight.latitude, 0.0, bounds.farRight.longitude, 0.0)
            )
        // For example, before layout all four corners are at 0,0, so result is false and the next
        // call checks again. Once any corner differs, true is stored for good.
        cachedVisibleRegionValid = result
        return result
    }

    private fun getVisibleRegion(): VisibleRegion? {
        return try {
            googleMap.projection.visibleRegion
        } catch (e: Exception) {
            // Any exception from the projection is reported to Crashlytics and turned into null,
            // which hasValidVisibleRegion treats as not valid.
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }
}
