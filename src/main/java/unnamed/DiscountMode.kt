package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The name the taximeter quotes use for it. */
typealias TaximeterType = DiscountMode

/** How a price is shown: as is, as a simple discount, or as a price "from A". */
enum class DiscountMode : Parcelable {
    NONE,
    SIMPLE,
    BY_A;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountMode> = LambdaParcelCreator { parcel -> valueOf(parcel.readString()!!) }
    }
}
