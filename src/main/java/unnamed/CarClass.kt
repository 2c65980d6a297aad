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
