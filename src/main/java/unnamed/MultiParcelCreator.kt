package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads back the parcelables whose CREATOR it is, chosen by [kind]; 21 is DriverProfile, read in
 * the order its writeToParcel writes (booleans as 1 or 0).
 */
class MultiParcelCreator(private val kind: Int) : Parcelable.Creator<DriverProfile> {
    override fun createFromParcel(source: Parcel): DriverProfile = DriverProfile(
        source.readString() ?: "",
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readFloat(),
        source.readInt(),
        source.readInt() == 1,
        source.readInt() == 1,
        source.readInt() == 1,
        source.readInt() == 1,
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt() == 1,
    )

    override fun newArray(size: Int): Array<DriverProfile?> = arrayOfNulls(size)
}
