/*
 * Bank card payment systems, parcelled by constant name so that CREATOR restores each with
 * valueOf.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The payment system of a bank card. */
enum class CardType : Parcelable {
    VISA,
    MASTER_CARD,
    AMERICAN_EXPRESS,
    DISCOVER,
    MAESTRO,
    MIR,
    OTHER;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name is written rather than the ordinal, so reordering constants is harmless, but
        // renaming one makes valueOf throw on read.
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardType> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<CardType>(size)
        }
    }
}
