/*
 * Makes a pair of order status and car status Parcelable. writeToParcel writes the order status
 * first and then the car status, and CREATOR reads them back in that same order. Changing the
 * order on only one side would restore the fields from the wrong bytes.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class InternalOrderCarState(
    override val internalOrderStatus: InternalOrderStatus,
    override val internalCarStatus: OrderStatus
) : InternalOrderCarStateBase(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        internalOrderStatus.writeToParcel(dest, flags)
        internalCarStatus.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InternalOrderCarState> {
            override fun createFromParcel(source: Parcel) =
                InternalOrderCarState(InternalOrderStatus.CREATOR.createFromParcel(source), OrderStatus.CREATOR.createFromParcel(source))

            override fun newArray(size: Int) = arrayOfNulls<InternalOrderCarState>(size)
        }
    }
}
