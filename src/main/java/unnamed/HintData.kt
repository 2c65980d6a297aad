/*
 * Parcelable holder for a position and three optional strings, which it writes in field order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class HintData(val x: Float, val y: Float, val title: String?, val subtitle: String?, val text: String?) :
        Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so absent title, subtitle or text survive the round trip; CREATOR
     * must read them in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HintData> = AddressParcelCreator()
    }
}
