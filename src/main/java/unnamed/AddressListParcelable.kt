/*
 * Sends a list of parcelable addresses and an enabled flag through a Parcel. writeToParcel writes
 * the count, then each address with the caller's flags, then the flag. CREATOR rebuilds an
 * instance from those values.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class AddressListParcelable(
    val addresses: List<Parcelable>,
    val enabled: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.addresses.size)
        for (address in this.addresses) {
            dest.writeParcelable(address, flags)
        }
        // The flag is written as an int, and the reader treats any non-zero value as true.
        dest.writeInt(if (this.enabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressListParcelable> =
            LambdaParcelCreator { parcel ->
                // Reads in the order writeToParcel wrote: count, each address, then enabled.
                val count = parcel.readInt()
                val addresses = ArrayList<Parcelable>(count)
                // An address read back as null throws a NullPointerException here and never enters
                // the list.
                repeat(count) { addresses.add(parcel.readParcelable(AddressListParcelable::class.java.classLoader)!!) }
                AddressListParcelable(addresses, parcel.readInt() != 0)
            }
    }
}
