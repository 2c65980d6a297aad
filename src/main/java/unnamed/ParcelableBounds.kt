/*
 * Makes LatLngBounds parcelable by writing the bounds as one nested parcelable. Its CREATOR is a
 * shared ParcelCreator6 instance cast to this type.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLngBounds

class ParcelableBounds(@JvmField val bounds: LatLngBounds) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(bounds, flags)
    }

    /**
     * Prints as "[southwest - northeast]", with each corner converted through toGeoPoint.
     */
    public override fun toString(): String {
        var str = java.lang.StringBuilder()
        val southwest = bounds.southwest.toGeoPoint()
        val northeast = bounds.northeast.toGeoPoint()
        str.append("[$southwest - $northeast]")
        return str.toString()
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableBounds> =
            ParcelCreator6(1) as Parcelable.Creator<ParcelableBounds>
    }
}
