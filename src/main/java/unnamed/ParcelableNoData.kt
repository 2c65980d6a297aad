/*
 * A singleton connection state that parcels as no data. Unparceling always returns this same
 * object, and equality accepts only it.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

internal object ParcelableNoData : ConnectionState(), Parcelable{

    override fun describeContents(): Int{
        return 0
    }

    override fun equals(other: Any?): Boolean{
        return other is ParcelableNoData
    }

    /**
     * There is only one instance, so a constant hash agrees with equals.
     */
    override fun hashCode(): Int = 0

    /** Nothing to write: the object alone is the state. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<ParcelableNoData> {
        override fun createFromParcel(source: Parcel) = ParcelableNoData
        override fun newArray(size: Int) = arrayOfNulls<ParcelableNoData>(size)
    }

}
