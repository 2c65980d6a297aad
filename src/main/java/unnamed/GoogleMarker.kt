package unnamed

import android.os.RemoteException
import com.google.android.gms.maps.model.LatLng

class GoogleMarker(val marker: gl0) : MapMarker {

    override var tag: Any?
        get() {
            try {
                // Each getter reads its value from the reply parcel and recycles the parcel before
                // returning.
                val delegate = marker.a as Hp1
                val reply = delegate.Q(30, delegate.R())
                val wrapper = yt0.S(reply.readStrongBinder())
                reply.recycle()
                return yt0.T(wrapper)
            } catch (e: RemoteException) {
                // A RemoteException is not returned as a default value; it is passed to pz and the
                // result is thrown.
                throw pz(7, e)
            }
        }
        set(value) {
            try {
                val delegate = marker.a
                val wrapped = yt0(value)
                val proxy = delegate as Hp1
                val parcel = proxy.R()
                // The tag goes into the request parcel only in its yt0 wrapper, which the getter
                // unwraps again.
                Wt1.d(parcel, wrapped)
                proxy.V(29, parcel)
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        }

    override val zIndex: Float
        get() {
            try {
                val delegate = marker.a as Hp1
                val reply = delegate.Q(23, delegate.R())
                val result = reply.readFloat()
                reply.recycle()
                return result
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        }
    override val alpha: Float
        get() {
            try {
                val delegate = marker.a as Hp1
                val reply = delegate.Q(26, delegate.R())
                val result = reply.readFloat()
                reply.recycle()
                return result
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        }

    /**
     * Equality and hashCode depend only on the wrapped marker, so two wrappers around one marker
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class check, so a subclass instance never equals a GoogleMarker.
        if (GoogleMarker::class.java != other?.javaClass) return false
        other as GoogleMarker
        return marker == other.marker
    }

    override fun hashCode(): Int = marker.hashCode()

    override val position: GeoPoint2
        get() {
            val lng: LatLng
            try {
                val delegate = marker.a as Hp1
                val reply = delegate.Q(4, delegate.R())
                lng = Wt1.a(reply, LatLng.CREATOR) as LatLng
                reply.recycle()
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
            // The conversion runs outside the try, so only failures of the remote call are
            // rethrown through pz.
            return MapConverters.toGeoPoint(lng)
        }
}
