package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The state of the car of an order ("ed" of an order, the car status of car_position). */
enum class OrderStatus(val code: Int) : Parcelable {
    DEFAULT(-1),
    SELECTION_CAR(0),
    ON_WAY(1),
    DRIVER_ARRIVED(2),
    EXECUTING(3),
    COMPLETED(4),
    CLIENT_NOTIFIED(5);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(7) as Parcelable.Creator<OrderStatus>

        /** Other names of the stages: the car arrived, is on its way, the client is in the car. */
        @JvmField val ARRIVED = DRIVER_ARRIVED
        @JvmField val NOT_ARRIVED = ON_WAY
        @JvmField val CLIENT_IN_CAR = EXECUTING

        /** A truck being unloaded is still executing the order. */
        @JvmField val AT_UNLOADING = EXECUTING

        /** Finds a stage by its code (fromCode). */
        @JvmField val resolver = Resolver

        object Resolver {
            fun findByCode(code: Int): OrderStatus = fromCode(code)
        }

        /** The state with that [code]; an unknown code gives DEFAULT. */
        @JvmStatic
        fun fromCode(code: Int): OrderStatus = values().firstOrNull { it.code == code } ?: DEFAULT
    }
}
