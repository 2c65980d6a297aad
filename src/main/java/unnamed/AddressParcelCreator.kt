package unnamed

import android.os.Parcel
import android.os.Parcelable

/** Reads back a HintData in the order its writeToParcel writes: x, y, title, subtitle, text. */
class AddressParcelCreator : Parcelable.Creator<HintData> {

    override fun createFromParcel(source: Parcel): HintData =
        HintData(source.readFloat(), source.readFloat(), source.readString(), source.readString(), source.readString())

    override fun newArray(size: Int): Array<HintData?> = arrayOfNulls(size)
}
