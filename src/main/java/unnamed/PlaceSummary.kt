/*
 * A parcelable place record with four strings and an optional point. writeToParcel writes them in
 * a fixed order, and the reader in CREATOR must read them in that same order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class PlaceSummary(
    val name: String,
    val parent: String,
    val info: String,
    val zone: String,
    val extra: GeoPoint2?,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            writeString(parent)
            writeString(info)
            writeString(zone)
            writeParcelable(extra, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(15)
    }
}
