/*
 * Parcelable rectangle given by its southwest and northeast corners.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class GeoBounds(val southwest: GeoPoint2, val northeast: GeoPoint2) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Corners are written southwest first, so CREATOR must read them back in that order.
        parcel.writeParcelable(southwest, flags)
        parcel.writeParcelable(northeast, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(9)
    }
}
