/*
 * Parcelable driver position made of a current point, an optional previous point and a rotation,
 * written in that order and read back through a ParcelCreator2 creator.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class DriverLocation constructor(
        val current: GeoPoint2,
        val previous: GeoPoint2?,
        val rotation: Float
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(current, flags)
        // previous may be null, and writeParcelable then writes a null marker in its place.
        dest.writeParcelable(previous, flags)
        dest.writeFloat(rotation)
    }

    public companion object {
        @JvmField public final val CREATOR: Parcelable.Creator<DriverLocation> =
                ParcelCreator2(21) as Parcelable.Creator<DriverLocation>
    }
}
