package unnamed

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.CameraUpdate as GmsCameraUpdate

/**
 * Turns CameraUpdate values into maps SDK updates and sends them to googleMap, applying the last
 * one again when the paddings change.
 */
internal class MapCameraController(
    val googleMap: GoogleMap,
    paddingsManager: MapPaddingState
) {
    /** The zoom preferences last applied to the map (GoogleMapDelegate.setMinZoom/setMaxZoom). */
    var maxZoom: Float = 0.0f
    var minZoom: Float = 0.0f
    /**
     * Records the last requested animation, not its completion.
     */
    var pendingUpdate: MapCameraUpdateInfo? = null


    init {
        // Every paddings change applies the last update again, so the camera frames it with the
        // new paddings.
        paddingsManager.addListener(PaddingsConsumer {
            pendingUpdate?.let { googleMap.moveCamera(toNativeUpdate(it.cameraUpdate)) }
        })
        // Starting zoom limits are read from the map once; later changes are recorded by the delegate.
        minZoom = googleMap.minZoomLevel
        maxZoom = googleMap.maxZoomLevel
    }

    /**
     * i is passed to the map unchanged along with the update.
     */
    fun animateCamera(
        cameraUpdate: CameraUpdate,
        i: Int
    ) {
        // Stored before the map call, so it is set even if the call throws.
        pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraAnimation.ANIMATE)
        googleMap.animateCamera(toNativeUpdate(cameraUpdate), i, null)
    }

    companion object {
        // Builds the maps SDK update with the SDK's camera update factory.
        @JvmStatic
        fun toNativeUpdate(cameraUpdate: CameraUpdate): GmsCameraUpdate {
            return when {
                cameraUpdate == CameraUpdateConstants.zoomIn -> CameraUpdateFactory.zoomIn()
                cameraUpdate == CameraUpdateConstants.zoomOut -> CameraUpdateFactory.zoomOut()
                cameraUpdate is NewLatLng -> CameraUpdateFactory.newLatLng(cameraUpdate.latLng.toLatLng())
                cameraUpdate is NewLatLngZoom ->
                    CameraUpdateFactory.newLatLngZoom(cameraUpdate.latLng.toLatLng(), cameraUpdate.zoom)
                // Tilt is always 0; only target, zoom and bearing come from the update.
                cameraUpdate is NewLatLngZoomBearing -> CameraUpdateFactory.newCameraPosition(
                    CameraPosition(cameraUpdate.latLng.toLatLng(), cameraUpdate.zoom, 0.0f, cameraUpdate.bearing)
                )
                // Adding both corners makes the built bounds cover them whatever their order.
                cameraUpdate is LatLngBoundsWithPadding -> CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.Builder()
                        .include(cameraUpdate.latLngBounds.northeast.toLatLng())
                        .include(cameraUpdate.latLngBounds.southwest.toLatLng())
                        .build(),
                    cameraUpdate.padding
                )
                cameraUpdate is NewLatLngBoundsWithSize -> CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.Builder()
                        .include(cameraUpdate.latLngBounds.northeast.toLatLng())
                        .include(cameraUpdate.latLngBounds.southwest.toLatLng())
                        .build(),
                    cameraUpdate.width,
                    cameraUpdate.height,
                    cameraUpdate.padding
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

}
