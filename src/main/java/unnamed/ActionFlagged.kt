package unnamed

import android.os.Parcel
import android.os.Parcelable

/** An active order whose car is still being searched for; its screens show the ETA of a car. */
class ActionFlagged(
    override val internalOrderStatus: OrderStatus2,
    override val internalCarStatus: OrderStatus
) : InternalOrderCarStateBase() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(internalOrderStatus.name)
        dest.writeString(internalCarStatus.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionFlagged> = object : Parcelable.Creator<ActionFlagged> {
            override fun createFromParcel(source: Parcel): ActionFlagged =
                ActionFlagged(OrderStatus2.valueOf(source.readString()!!), OrderStatus.valueOf(source.readString()!!))

            override fun newArray(size: Int): Array<ActionFlagged?> = arrayOfNulls(size)
        }
    }
}
