package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object BitmapDescriptorHelper {
    /** A marker icon made from [bitmap] by the Maps SDK's descriptor factory. */
    @JvmStatic
    fun fromBitmap2(bitmap: Bitmap): BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
}
