package unnamed

import android.os.Parcel
import android.os.Parcelable

/** An active order whose driver is on the way ([enabled]: still on another order); its screens show the driver's ETA. */
class ActionFlagged(
    override val internalOrderStatus: InternalOrderStatus,
    override val internalCarStatus: OrderStatus,
    @JvmField val enabled: Boolean
) : InternalOrderCarStateBase() {

    /** The flag under the name RadarOrderTracker reads it by: the driver comes after another order. */
    val isLate: Boolean get() = enabled

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean = other is ActionFlagged && super.equals(other) && enabled == other.enabled

    override fun hashCode(): Int = super.hashCode() * 31 + enabled.hashCode()

    /** Status, car, then enabled as 1 or 0: ParcelCreator5 kind 23 reads them back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        internalOrderStatus.writeToParcel(dest, flags)
        internalCarStatus.writeToParcel(dest, flags)
        dest.writeInt(if (enabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(23) as Parcelable.Creator<ActionFlagged>
    }
}
