package unnamed

import android.os.Parcel
import android.os.Parcelable

/** A tab of tariffs (a car class) on the tariff pickers. */
enum class CarClass : Parcelable {
    TAXI,
    KIDS,
    COURIER,
    INTERCITY,
    GRUZ,
    FOR_BUSINESS,
    VAN,
    PREMIUM,
    BUS,
    TOW_TRUCK,
    MOVERS;

    /** The vehicle types whose tariffs this class's pickup page lists. */
    val vehicleTypes: Set<VehicleType>
        get() = when (this) {
            COURIER -> setOf(VehicleType.COURIER)
            BUS -> setOf(VehicleType.BUS)
            TOW_TRUCK -> setOf(VehicleType.TOW_TRUCK_TAXI, VehicleType.TOW_TRUCK_GRUZ)
            GRUZ, MOVERS -> setOf(VehicleType.GRUZ)
            else -> setOf(VehicleType.TAXI)
        }

    /** Only the taxi page lists the ordered tariffs (TariffManager.orderedTariffIds). */
    val supportsFavorites: Boolean get() = this == TAXI

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarClass> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<CarClass>(size)
        }

        /** The class of that [name] (as written by OrderTypeFragmentFactory), or null. */
        @JvmStatic
        fun parse(name: String): CarClass? = values().firstOrNull { it.name == name }
    }
}
