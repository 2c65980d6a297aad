package unnamed

import android.graphics.Bitmap
import android.os.Parcel
import android.os.RemoteException

object BitmapDescriptorHelper {
    @JvmStatic
    fun fromBitmap2(bitmap: Bitmap): Ik {
        // Both the bitmap and the factory are checked before any parcel is obtained, so a missing
        // one fails with its own message.
        jQ1.j(bitmap, "image must not be null")
        return try {
            val instance = BitmapDescriptorFactoryHolder.factory
            jQ1.j(instance, "IBitmapDescriptorFactory is not initialized")
            val factory = instance as RemoteBitmapFactory
            val parcelW: Parcel = factory.obtainRequest()
            ParcelUtils.writeParcelable(parcelW, bitmap)
            // 6 is the remote call that builds a descriptor from a bitmap
            val parcelR: Parcel = factory.transact(6, parcelW)
            val descriptor = MarkerParcelConverter.fromBinder(parcelR.readStrongBinder())
            // Recycled only after the binder has been read out of the reply.
            parcelR.recycle()
            Ik(descriptor, 0)
        } catch (e: RemoteException) {
            throw RemoteFailure(7, e)
        }
    }
}
