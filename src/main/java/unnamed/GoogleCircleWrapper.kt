package unnamed

import android.os.RemoteException

class GoogleCircleWrapper(private val circle: GoogleCircle) : CircleHandle {

    /**
     * Hash and equality follow the wrapped circle, so two wrappers of the same circle are equal.
     */
    override fun hashCode(): Int = circle.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance is never equal.
        if (other?.javaClass != GoogleCircleWrapper::class.java) return false
        other as GoogleCircleWrapper
        if (circle != other.circle) return false
        return true
    }

    override fun setCenter(value: GeoPoint2) {
        val latLng = value.toLatLng()
        try {
            val proxy = circle.delegate as CircleDelegateProxy
            val data = proxy.obtainRequest()
            ParcelWriter.writeParcelable(data, latLng)
            proxy.transactOneWay(3, data)
        } catch (e: RemoteException) {
            // Remote failures are rethrown unchecked, so callers don't have to handle
            // RemoteException.
            throw RemoteCallException(7, e)
        }
    }

    override fun getRadius(): Double {
        try {
            val proxy = circle.delegate as CircleDelegateProxy
            val reply = proxy.transactWithReply(6, proxy.obtainRequest())
            val radius = reply.readDouble()
            // The reply is released only after the value has been read from it.
            reply.recycle()
            return radius
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }

    override fun setRadius(radius: Double) {
        try {
            val proxy = circle.delegate as CircleDelegateProxy
            val data = proxy.obtainRequest()
            data.writeDouble(radius)
            proxy.transactOneWay(5, data)
        } catch (e: RemoteException) {
            throw RemoteCallException(7, e)
        }
    }
}
