package unnamed

import android.graphics.Bitmap
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/**
 * Backs MapObjectHandler with a Google map reached through binder proxies. Every RemoteException
 * from a call is rethrown as RemoteCallException(7, e), so callers see one exception type
 * whichever call failed.
 */
class GoogleMapDelegate(
    mapView: TouchMapView,
    val googleMap: GoogleMap,
) : MapObjectHandler() {

    /**
     * Latches once true: hasValidVisibleRegion returns early while this is set and nothing resets
     * it. A false result is not cached and is recomputed on the next call.
     */
    private var cachedVisibleRegionValid = false

    /**
     * Holds at most one overlay, the last one added by setTileOverlay. It is null when none is
     * shown or when the add returned no binder.
     */
    private var tileOverlay: TileOverlayWrapper? = null

    private val paddingState: AppUpdateClient

    private val cameraController: MapCameraController

    private val visibleRegionHelper: MultiTypeWrapper

    private val markerClusterManager: MarkerClusterState

    private val markerManager: TypedWrapper

    private val polylineManager: TaggedDelegate

    private val polygonManager: MultiAdapter

    private val circleManager: MapCircleManager

    init {
        // One object factory feeds the marker, polyline, polygon and circle collections
        val objectFactory = GoogleMapWrapper(googleMap, 0)
        val markerSource = MapObjectSource(objectFactory, 1)
        val polylineSource = MapObjectSource(objectFactory, 3)
        val polygonSource = MapObjectSource(objectFactory, 2)
        val circleSource = MapObjectSource(objectFactory, 0)
        paddingState = AppUpdateClient(googleMap)
        cameraController = MapCameraController(googleMap, paddingState)
        visibleRegionHelper = MultiTypeWrapper(googleMap)
        markerClusterManager = MarkerClusterState(22)
        markerManager = TypedWrapper(markerSource)
        polylineManager = TaggedDelegate(polylineSource)
        polygonManager = MultiAdapter(polygonSource)
        circleManager = MapCircleManager(circleSource, 1)
    }

    private val mapType = MapProvider.GoogleMaps

    override fun moveCamera(cameraUpdate: MapCameraUpdate) {
        // Records the update before the native call, so pendingUpdate holds it even if the call
        // throws.
        cameraController.pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraAnimation.MOVE)
        cameraController.googleMap.moveCamera(MapCameraController.toNativeUpdate(cameraUpdate))
    }

    override fun animateCamera(cameraUpdate: MapCameraUpdate) {
        // Records the update before the remote call, so pendingUpdate holds it even if the
        // transaction fails.
        cameraController.pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraAnimation.ANIMATE)
        val map = cameraController.googleMap
        val update = MapCameraController.toNativeUpdate(cameraUpdate)
        try {
            val proxy: RemoteProxy = map.delegate as MapDelegateProxy
            val wrapped = update.remoteObject
            val data = proxy.obtainData()
            ParcelHelper.writeBinder(data, wrapped)
            proxy.transactVoid(5, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun getCameraPosition(): MapCameraPosition {
        val position: CameraPosition = cameraController.googleMap.getCameraPosition()
        val target: LatLng = position.target
        return MapCameraPosition(GeoPointMapper.toGeoPoint(target), position.b, position.c, position.d.toDouble())
    }

    override fun getUiSettings(): UiSettingsState {
        val proxy: RemoteProxy = googleMap.getUiSettings().delegate as UiSettingsProxy
        // Each flag is read with its own transaction. A nonzero int in the reply means enabled.
        // The first failure aborts the whole read.
        val isIndoorLevelPickerEnabled = try {
            val reply = proxy.transact(17, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isZoomControlsEnabled = try {
            val reply = proxy.transact(9, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isCompassEnabled = try {
            val reply = proxy.transact(10, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isMyLocationButtonEnabled = try {
            val reply = proxy.transact(11, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isRotateGesturesEnabled = try {
            val reply = proxy.transact(15, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isTiltGesturesEnabled = try {
            val reply = proxy.transact(14, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isZoomGesturesEnabled = try {
            val reply = proxy.transact(13, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isScrollGesturesEnabled = try {
            val reply = proxy.transact(12, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val isMapToolbarEnabled = try {
            val reply = proxy.transact(19, proxy.obtainData())
            val enabled = reply.readInt() != 0
            reply.recycle()
            enabled
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        // Arguments are positional and must stay in UiSettingsState's parameter order, since all
        // nine are Booleans and a swap would still compile.
        return UiSettingsState(
            isIndoorLevelPickerEnabled,
            isZoomControlsEnabled,
            isCompassEnabled,
            isMyLocationButtonEnabled,
            isRotateGesturesEnabled,
            isTiltGesturesEnabled,
            isZoomGesturesEnabled,
            isScrollGesturesEnabled,
            isMapToolbarEnabled
        )
    }

    override fun getProjection(): MapProjection {
        // Builds a new wrapper on every call, so callers should not rely on getting the same
        // projection object twice.
        return GoogleMapWrapper(visibleRegionHelper.googleMap, 1)
    }

    override fun getMapType(): MapProvider {
        return mapType
    }

    override fun addMarker3(markerOptions: MapMarkerOptions): MapMarker {
        val collection = markerManager.collection
        val marker = collection.source.factory.addMarker(markerOptions)
        // Registering with the collection is what lets removeMarker find the marker later.
        // Creating it through the factory alone would leave it untracked.
        collection.register(marker)
        return marker
    }

    override fun addCircle3(circleOptions: MapCircleOptions): CircleHandle {
        val collection = circleManager.collection
        val circle = collection.source.factory.addCircle(circleOptions)
        collection.register(circle)
        return circle
    }

    override fun addPolygon3(polygonOptions: MapPolygonOptions): PolygonHandle {
        val collection = polygonManager.collection
        val polygon = collection.source.factory.addPolygon(polygonOptions)
        collection.register(polygon)
        return polygon
    }

    override fun addPolyline(polylineOptions: MapPolylineOptions): MapOverlay? {
        val collection = polylineManager.collection
        // A polyline needs at least two points
        if (polylineOptions.points.size < 2) {
            // Nothing is created or registered in this case, so callers must handle the null.
            return null
        }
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

    override fun removePolygon(polygon: PolygonHandle) {
        polygonManager.collection.remove(polygon)
    }

    override fun removePolyline(polyline: MapOverlay) {
        polylineManager.collection.remove(polyline)
    }

    override fun disableTraffic() {
        try {
            val proxy: RemoteProxy = googleMap.delegate as MapDelegateProxy
            val data = proxy.obtainData()
            data.writeInt(0)
            proxy.transactVoid(18, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun setOnCameraIdleListener(listener: CameraIdleListener) {
        val adapter = CallbackAdapter(listener, 23)
        val proxy: RemoteProxy = cameraController.googleMap.delegate as MapDelegateProxy
        try {
            // The listener is passed as a binder stub, so the map can call back into this process.
            // The same pattern is used for the other camera listeners below.
            val stub = CameraListenerStub(adapter, 0.toByte(), 0.toByte())
            val data = proxy.obtainData()
            ParcelHelper.writeBinder(data, stub)
            proxy.transactVoid(99, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun setOnCameraMoveCanceledListener(listener: CameraMoveCanceledListener) {
        val adapter = CallbackAdapter(listener, 22)
        val proxy: RemoteProxy = cameraController.googleMap.delegate as MapDelegateProxy
        try {
            val stub = CameraListenerStub(adapter, 0.toByte(), false)
            val data = proxy.obtainData()
            ParcelHelper.writeBinder(data, stub)
            proxy.transactVoid(98, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun setOnCameraMoveListener(listener: CameraMoveListener) {
        val adapter = CallbackAdapter(listener, 25)
        val proxy: RemoteProxy = cameraController.googleMap.delegate as MapDelegateProxy
        try {
            val stub = CameraListenerStub(adapter, 0.toShort())
            val data = proxy.obtainData()
            ParcelHelper.writeBinder(data, stub)
            proxy.transactVoid(97, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun setOnCameraMoveStartedListener(listener: CameraMoveStartedListener) {
        val adapter = CallbackAdapter(listener, 24)
        val proxy: RemoteProxy = cameraController.googleMap.delegate as MapDelegateProxy
        try {
            val stub = CameraListenerStub(adapter, 0)
            val data = proxy.obtainData()
            ParcelHelper.writeBinder(data, stub)
            proxy.transactVoid(96, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun setInfoWindowAdapter(listener: MarkerInfoWindowAdapter) {
        markerManager.collection.markerListener = listener
    }

    override fun updateMarker(
        marker: MapMarker,
        position: GeoPoint2?,
        rotation: Float?,
        alpha: Float?,
        bitmap: Bitmap?,
    ) {
        // Markers of any other type are ignored without error.
        if (marker !is GoogleMarkerWrapper) return
        // Each non-null argument is sent as a separate transaction, and a null one leaves that
        // property unchanged. If one call fails, the later ones are skipped while the earlier ones
        // stay applied.
        if (position != null) {
            val nativeMarker = marker.nativeMarker
            val latLng: LatLng = GeoPointMapper.toLatLng(position)
            try {
                val proxy: RemoteProxy = nativeMarker.delegate as MarkerProxy
                val data = proxy.obtainData()
                ParcelHelper.writeParcelable(data, latLng)
                proxy.transactVoid(3, data)
            } catch (e: RemoteException) {
                throw RemoteCallException(7, e)
            }
        }
        if (rotation != null) {
            val nativeMarker = marker.nativeMarker
            try {
                val proxy: RemoteProxy = nativeMarker.delegate as MarkerProxy
                val data = proxy.obtainData()
                data.writeFloat(rotation)
                proxy.transactVoid(22, data)
            } catch (e: RemoteException) {
                throw RemoteCallException(7, e)
            }
        }
        if (alpha != null) {
            val nativeMarker = marker.nativeMarker
            try {
                val proxy: RemoteProxy = nativeMarker.delegate as MarkerProxy
                val data = proxy.obtainData()
                data.writeFloat(alpha)
                proxy.transactVoid(25, data)
            } catch (e: RemoteException) {
                throw RemoteCallException(7, e)
            }
        }
        if (bitmap != null) {
            val nativeMarker = marker.nativeMarker
            val icon = BitmapDescriptorHelper.fromBitmap2(bitmap)
            val markerDelegate = nativeMarker.delegate
            try {
                val wrapped = icon.remoteObject
                val proxy: RemoteProxy = markerDelegate as MarkerProxy
                val data = proxy.obtainData()
                ParcelHelper.writeBinder(data, wrapped)
                proxy.transactVoid(18, data)
            } catch (e: RemoteException) {
                throw RemoteCallException(7, e)
            }
        }
    }

    override fun updateCircle(circle: CircleHandle, center: GeoPoint2?, radius: Double?) {
        circle.setCenter(center)
        circle.setRadius(radius)
    }

    override fun setMinZoom() {
        val map = cameraController.googleMap
        // Clamps into the range the map reports. For example, if the map reports a minimum of 8,
        // the preference becomes 8, not 6. Kotlin's coerceIn throws if the reported minimum
        // exceeds the maximum.
        val zoom = 6f.coerceIn(map.getMinZoomLevel(), map.getMaxZoomLevel())
        // Skips the remote call when the clamped value equals the one already applied.
        if (cameraController.minZoom == zoom) {
            return
        }
        map.setMinZoomPreference(zoom)
        cameraController.minZoom = zoom
    }

    override fun setMaxZoom() {
        val map = cameraController.googleMap
        // If the map reports a maximum of 18, this sets 18 rather than 19.
        val zoom = 19f.coerceIn(map.getMinZoomLevel(), map.getMaxZoomLevel())
        if (cameraController.maxZoom == zoom) {
            return
        }
        map.setMaxZoomPreference(zoom)
        cameraController.maxZoom = zoom
    }

    override fun setUiSettings(value: UiSettingsState) {
        val indoorSettings = googleMap.getUiSettings()
        // Each setting is applied in its own step. A failure stops the rest, leaving the settings
        // before it applied and the ones after it unchanged.
        val indoorLevelPickerEnabled = if (value.isIndoorLevelPickerEnabled) 1 else 0
        try {
            val proxy: RemoteProxy = indoorSettings.delegate as UiSettingsProxy
            val data = proxy.obtainData()
            data.writeInt(indoorLevelPickerEnabled)
            proxy.transactVoid(16, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val zoomControlsSettings = googleMap.getUiSettings()
        val zoomControlsEnabled = if (value.isZoomControlsEnabled) 1 else 0
        try {
            val proxy: RemoteProxy = zoomControlsSettings.delegate as UiSettingsProxy
            val data = proxy.obtainData()
            data.writeInt(zoomControlsEnabled)
            proxy.transactVoid(1, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val compassSettings = googleMap.getUiSettings()
        val compassEnabled = if (value.isCompassEnabled) 1 else 0
        try {
            val proxy: RemoteProxy = compassSettings.delegate as UiSettingsProxy
            val data = proxy.obtainData()
            data.writeInt(compassEnabled)
            proxy.transactVoid(2, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        val myLocationButtonSettings = googleMap.getUiSettings()
        val myLocationButtonEnabled = if (value.isMyLocationButtonEnabled) 1 else 0
        try {
            val proxy: RemoteProxy = myLocationButtonSettings.delegate as UiSettingsProxy
            val data = proxy.obtainData()
            data.writeInt(myLocationButtonEnabled)
            proxy.transactVoid(3, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        // The four gesture flags go through the settings' own setters, while the other flags use
        // raw transactions.
        googleMap.getUiSettings().setRotateGesturesEnabled(value.isRotateGesturesEnabled)
        googleMap.getUiSettings().setTiltGesturesEnabled(value.isTiltGesturesEnabled)
        googleMap.getUiSettings().setZoomGesturesEnabled(value.isZoomGesturesEnabled)
        googleMap.getUiSettings().setScrollGesturesEnabled(value.isScrollGesturesEnabled)
        val mapToolbarSettings = googleMap.getUiSettings()
        val mapToolbarEnabled = if (value.isMapToolbarEnabled) 1 else 0
        try {
            val proxy: RemoteProxy = mapToolbarSettings.delegate as UiSettingsProxy
            val data = proxy.obtainData()
            data.writeInt(mapToolbarEnabled)
            proxy.transactVoid(18, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun addPaddingListener(listener: PaddingsConsumer) {
        paddingState.addListener(listener)
    }

    override fun setPadding(
        startPadding: Int?,
        bottomPadding: Int?,
        endPadding: Int?,
        topPadding: Int?
    ) {
        // A null or negative side keeps the current value for that side, or 0 if no padding was
        // ever set. For example, with current padding (10, 20, 30, 40) as left, bottom, right,
        // top, setPadding(null, -1, 5, null) gives (10, 20, 5, 40).
        val padding = PaddingInsets(
            left = startPadding?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).left,
            bottom = bottomPadding?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).bottom,
            right = endPadding?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).right,
            top = topPadding?.takeIf { it >= 0 } ?: (paddingState.padding
                ?: PaddingInsets(0, 0, 0, 0)).top
        )
        // Listeners hear beforePaddingChange before the map is touched. They are iterated under
        // the list's own lock, so additions through addPaddingListener must use that lock too.
        synchronized(paddingState.paddingsListener) {
            for (listener in paddingState.paddingsListener) {
                listener.beforePaddingChange(padding)
            }
        }
        val map = paddingState.googleMap
        try {
            val proxy: RemoteProxy = map.delegate as MapDelegateProxy
            val data = proxy.obtainData()
            data.writeInt(padding.left)
            data.writeInt(padding.bottom)
            data.writeInt(padding.right)
            data.writeInt(padding.top)
            proxy.transactVoid(39, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
        // Stored only after the remote call succeeds. On failure the old padding stays, and
        // onPaddingChanged is not sent even though beforePaddingChange already was.
        paddingState.padding = padding
        synchronized(paddingState.paddingsListener) {
            for (listener in paddingState.paddingsListener) {
                listener.onPaddingChanged(padding)
            }
        }
    }

    override fun setTileOverlay(source: TileOverlayOptionsSource?) {
        if (source != null) {
            // Remove the previous overlay before adding a new one
            val current = tileOverlay
            // If removing the old overlay throws, tileOverlay still points to it and no new
            // overlay is added.
            if (current != null) {
                try {
                    val proxy: RemoteProxy = current.delegate as GenericBinderProxy
                    proxy.transactVoid(1, proxy.obtainData())
                } catch (e: RemoteException) {
                    throw RemoteCallException(7, e)
                }
            }
            val options = TileOverlayOptionsBuilder()
            options.visible = true
            options.fadeIn = true
            options.transparency = 0f
            // The source is wrapped as a binder stub, so the map can request tiles from this
            // process.
            options.tileProvider = TileProviderStub(TileProviderAdapter(source, 29))
            val overlay: TileOverlayWrapper? = try {
                val proxy: RemoteProxy = googleMap.delegate as MapDelegateProxy
                val data = proxy.obtainData()
                ParcelHelper.writeParcelable(data, options)
                val reply = proxy.transact(13, data)
                val binder: IBinder? = reply.readStrongBinder()
                val overlayDelegate: TileOverlayDelegate? = if (binder == null) {
                    null
                } else {
                    // A delegate living in this process is used directly. Otherwise calls go
                    // through a proxy on the binder.
                    val local: IInterface? =
                        binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate")
                    if (local is TileOverlayDelegate) {
                        local
                    } else {
                        GenericBinderProxy(binder, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate", 4)
                    }
                }
                reply.recycle()
                // A null binder in the reply yields no wrapper, which makes hasTileOverlay report
                // false.
                if (overlayDelegate != null) TileOverlayWrapper(overlayDelegate) else null
            } catch (e: RemoteException) {
                throw RemoteCallException(7, e)
            }
            tileOverlay = overlay
            // The map type is switched only after the new overlay has been added. It switches even
            // when no overlay came back.
            googleMap.setMapType(0)
            return
        }
        // With no source, the map type is switched back first, then any current overlay is
        // removed. The field is cleared only if that removal succeeds.
        googleMap.setMapType(1)
        val current = tileOverlay
        if (current != null) {
            try {
                val proxy: RemoteProxy = current.delegate as GenericBinderProxy
                proxy.transactVoid(1, proxy.obtainData())
            } catch (e: RemoteException) {
                throw RemoteCallException(7, e)
            }
        }
        tileOverlay = null
    }

    override fun animateCameraWithDuration(
        cameraUpdate: MapCameraUpdate,
        duration: Int
    ) {
        cameraController.animateCamera(cameraUpdate, duration)
    }

    override fun hasTileOverlay(): Boolean {
        return tileOverlay != null
    }

    override fun hasValidVisibleRegion(): Boolean {
        if (cachedVisibleRegionValid) return true
        // Once a check succeeds, later calls return true without a remote call.
        val bounds = getVisibleRegion()
        // A region whose four corners are all at 0,0 is not laid out yet
        val result = bounds != null && !(
            GeoUtils.sameCoordinates(bounds.nearLeft.a, 0.0, bounds.nearLeft.b, 0.0)
                && GeoUtils.sameCoordinates(bounds.nearRight.a, 0.0, bounds.nearRight.b, 0.0)
                && GeoUtils.sameCoordinates(bounds.farLeft.a, 0.0, bounds.farLeft.b, 0.0)
                && GeoUtils.sameCoordinates(bounds.farRight.a, 0.0, bounds.farRight.b, 0.0)
            )
        // Caching here is what makes the early return above latch. Only true results short-circuit
        // later calls.
        cachedVisibleRegionValid = result
        return result
    }

    private fun getVisibleRegion(): VisibleBounds? {
        // Any failure, including the wrapped remote one from the inner block, is reported and
        // turned into null. This means hasValidVisibleRegion returns false instead of throwing.
        return try {
            val projection = visibleRegionHelper.googleMap.getProjection()
            try {
                val proxy: RemoteProxy = projection.delegate as ProjectionProxy
                val reply = proxy.transact(3, proxy.obtainData())
                val region = ParcelHelper.readParcelable(reply, VisibleBounds.CREATOR) as VisibleBounds?
                reply.recycle()
                region
            } catch (e: RemoteException) {
                throw RemoteCallException(7, e)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
            null
        }
    }
}
