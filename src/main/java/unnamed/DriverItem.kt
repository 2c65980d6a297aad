package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A driver offering to take the order (get_acceleration): the driver's profile, the offered
 * price, the car's position when known, and whether the client may call the driver.
 */
data class DriverItem(
    val profile: DriverProfile,
    val price: Int,
    val location: GeoPoint2?,
    val allowCall: Boolean
) : Parcelable {

    /**
     * Field order must match what ParcelCreator2(2) reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(profile, flags)
        dest.writeInt(price)
        dest.writeParcelable(location, flags)
        dest.writeInt(if (allowCall) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(2)
    }
}
