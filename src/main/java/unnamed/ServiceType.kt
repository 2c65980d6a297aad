package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A service of the company (a product line in a country), as the server names it by [code]
 * ("tp", "a_ct", "ct", the service of a car class). [vehicleType] is its group of vehicles.
 */
enum class ServiceType(
    val code: String,
    val vehicleType: VehicleType,
    val isHidden: Boolean = false,
    val fleetVariant: FleetVariant? = null
) : Parcelable {
    TAXI("taxi", VehicleType.TAXI),
    GRUZ("gruz", VehicleType.GRUZ),
    RUSSIA("russia", VehicleType.TAXI),
    KAZAKHSTAN("kazakhstan", VehicleType.TAXI),
    NO_CHEAPER_TIME_PRIMARY("gruz_nct", VehicleType.GRUZ),
    NO_CHEAPER_TIME_SECONDARY("gruz_nct2", VehicleType.GRUZ),
    /** The water carrier of the multi-service brand (its title is app_title_vodovoz); hidden here. */
    WATER_CARRIER("vodovoz", VehicleType.OTHER, true),
    DEFAULT("default", VehicleType.TAXI, true),
    FALLBACK("fallback", VehicleType.TAXI, true),
    UNKNOWN("", VehicleType.OTHER, true);

    val kind: VehicleKind get() = vehicleType.kind

    /** The vehicle group, as the type-auto sheet limits its pages by it. */
    val type: VehicleType get() = vehicleType

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceType> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<ServiceType>(size)
        }

        /** The service the server calls [code], or null for an empty or unknown code. */
        @JvmStatic
        fun fromCode(code: String?): ServiceType? =
            if (code.isNullOrEmpty()) null else values().firstOrNull { it.code == code }

        /** The stored-code reader PreferenceRestorer restores the chosen service with. */
        @JvmField
        val resolver = AuthTypeResolver
    }
}
