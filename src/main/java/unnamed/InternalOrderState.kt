/*
 * Parcelable snapshot of an order's internal status, its car status and an enabled flag. CREATOR
 * reads the fields in the same order that writeToParcel writes them: order status, then car
 * status, then the flag as an int. Changing one side without the other corrupts unparcelling.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class InternalOrderState(
    override val internalOrderStatus: InternalOrderStatus,
    override val internalCarStatus: OrderStatus,
    @JvmField val enabled: Boolean
) : InternalOrderCarStateBase() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InternalOrderState> {
            override fun createFromParcel(source: Parcel) = InternalOrderState(
                InternalOrderStatus.CREATOR.createFromParcel(source),
                OrderStatus.CREATOR.createFromParcel(source),
                source.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<InternalOrderState>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        // The base-class comparison must hold first, and only then is enabled compared.
        if (other is InternalOrderState && super.equals(other)) {
            return this.enabled == other.enabled
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        this.internalOrderStatus.writeToParcel(dest, flags)
        this.internalCarStatus.writeToParcel(dest, flags)
        dest.writeInt(if (enabled) 1 else 0)
    }
}
