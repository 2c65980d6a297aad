package unnamed

import android.os.RemoteException
import com.google.android.gms.maps.model.CameraPosition

/**
 * Turns CameraUpdate values into maps SDK updates and sends them to googleMap, tracking its
 * paddings.
 */
internal class MapCameraController(
    private val googleMap: Yr0,
    paddingsManager: AppUpdateClient
) {
    private var paddingEnd: Float = 0.0f
    private var paddingStart: Float = 0.0f
    /**
     * Records the last requested animation, not its completion.
     */
    private var pendingUpdate: MapCameraUpdateInfo? = null


    init {
        paddingsManager.register(PaddingsConsumer(this, 1))
        // Starting paddings are read from the map once; later changes come through the registered
        // consumer.
        paddingStart = googleMap.g()
        paddingEnd = googleMap.e()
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
        googleMap.b(toNativeUpdate(cameraUpdate), i, null)
    }

    companion object {
        // Builds the maps SDK update through its binder delegate; the numbers are the transaction codes
        @JvmStatic
        fun toNativeUpdate(cameraUpdate: CameraUpdate): Ik {
            when {
                cameraUpdate == CameraUpdateConstants.zoomIn -> {
                    return kx1.a()
                }

                cameraUpdate == CameraUpdateConstants.zoomOut -> {
                    return kx1.b()
                }
                // Each branch writes its arguments into a binder parcel in the exact order the
                // delegate reads them; reordering or adding writes breaks the call.
                cameraUpdate is NewLatLng -> {
                    val latLng = cameraUpdate.latLng.toLatLng()

                    return try {
                        val delegate = kx1.c()
                        val parcel = delegate.R()
                        Wt1.c(parcel, latLng)
                        val reply = delegate.Q(8, parcel)
                        // The binder is read out of the reply before the reply is recycled;
                        // reading after recycle is invalid.
                        val readStrongBinder = reply.readStrongBinder()
                        reply.recycle()
                        Ik(yt0.S(readStrongBinder), 1)
                    } catch (e: RemoteException) {
                        // RemoteException is wrapped and rethrown, so callers see no checked
                        // binder exception.
                        throw pz(7, e)
                    }
                }
                cameraUpdate is NewLatLngZoom -> {
                    val latLng = cameraUpdate.latLng.toLatLng()
                    val zoom = cameraUpdate.zoom

                    return try {
                        val delegate = kx1.c()
                        val parcel = delegate.R()
                        Wt1.c(parcel, latLng)
                        parcel.writeFloat(zoom)
                        val reply = delegate.Q(9, parcel)
                        val readStrongBinder = reply.readStrongBinder()
                        reply.recycle()
                        Ik(yt0.S(readStrongBinder), 1)
                    } catch (e: RemoteException) {
                        throw pz(7, e)
                    }
                }
                cameraUpdate is NewLatLngZoomBearing -> {
                    val latLng = cameraUpdate.latLng.toLatLng()
                    val zoom = cameraUpdate.zoom
                    val bearing = cameraUpdate.bearing
                    // Tilt is always 0; only target, zoom and bearing come from the update.
                    val cameraPosition = CameraPosition(latLng, zoom, 0.0f, bearing)

                    return try {
                        val delegate = kx1.c()
                        val parcel = delegate.R()
                        Wt1.c(parcel, cameraPosition)
                        val reply = delegate.Q(7, parcel)
                        val readStrongBinder = reply.readStrongBinder()
                        reply.recycle()
                        Ik(yt0.S(readStrongBinder), 1)
                    } catch (e: RemoteException) {
                        throw pz(7, e)
                    }
                }
                // Adding both corners makes the built bounds cover them whatever their order.
                cameraUpdate is LatLngBoundsWithPadding -> {
                    val builder = Nd0()
                    builder.d(cameraUpdate.latLngBounds.northeast.toLatLng())
                    builder.d(cameraUpdate.latLngBounds.southwest.toLatLng())
                    val bounds = builder.b()
                    val padding = cameraUpdate.padding
                    // Fails fast before any binder call when the builder produced no bounds.
                    jQ1.j(bounds, "bounds must not be null")

                    return try {
                        val delegate = kx1.c()
                        val parcel = delegate.R()
                        Wt1.c(parcel, bounds)
                        parcel.writeInt(padding)
                        val reply = delegate.Q(10, parcel)
                        val readStrongBinder = reply.readStrongBinder()
                        reply.recycle()
                        Ik(yt0.S(readStrongBinder), 1)
                    } catch (e: RemoteException) {
                        throw pz(7, e)
                    }
                }
                // Same as the previous branch, plus two extra ints after padding, sent under
                // another transaction code.
                cameraUpdate is LatLngBoundsWithPaddingAll -> {
                    val builder = Nd0()
                    builder.d(cameraUpdate.latLngBounds.northeast.toLatLng())
                    builder.d(cameraUpdate.latLngBounds.southwest.toLatLng())
                    val bounds = builder.b()
                    val padding = cameraUpdate.padding
                    val paddingStart = cameraUpdate.paddingStart
                    val paddingEnd = cameraUpdate.paddingEnd
                    jQ1.j(bounds, "bounds must not be null")

                    return try {
                        val delegate = kx1.c()
                        val parcel = delegate.R()
                        Wt1.c(parcel, bounds)
                        parcel.writeInt(padding)
                        parcel.writeInt(paddingStart)
                        parcel.writeInt(paddingEnd)
                        val reply = delegate.Q(11, parcel)
                        val readStrongBinder = reply.readStrongBinder()
                        reply.recycle()
                        Ik(yt0.S(readStrongBinder), 1)
                    } catch (e: RemoteException) {
                        throw pz(7, e)
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

}
