package unnamed

import android.os.Parcel
import android.os.Parcelable

class EmptyParcelable : ParcelableBase() {

    companion object {
        @JvmField
        val EMPTY = EmptyParcelable()

        @JvmField
        val CREATOR: Parcelable.Creator<EmptyParcelable> = LambdaParcelCreator { parcel ->
            // The one int writeToParcel wrote is read and dropped; every instance is EMPTY.
            parcel.readInt()
            EMPTY
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // One int is written although the object holds no state.
        dest.writeInt(1)
    }

    /**
     * Any two instances compare equal, including EMPTY.
     */
    override fun equals(other: Any?): Boolean {
        return other is EmptyParcelable
    }
}
