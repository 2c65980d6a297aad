package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * The truck options of an order: movers (porters) and their kind of help, trucks and passengers
 * ("gp", "gm", "gd" of an order).
 */
data class DeliveryHelp(
    val moversCount: Int,
    val trucksCount: Int,
    val passengerCount: Int,
    val helpType: DriverHelpType,
    /** The truck body asked for (a [BodyType] ordinal); ANY until one is set, and ANY fits every tariff. */
    val bodyTypeId: Int = BodyType.ANY.ordinal
) : Parcelable {

    val porterCount: Int get() = moversCount

    /** The rent hours of a truck order; 31 marks the fixed tariff (isMaxTruckCapacity). */
    val hours: Int get() = trucksCount

    /** The rent time in minutes, as MainAuctionFragment's order summary formats it. */
    val loadingTimeMinutes: Int get() = hours * 60

    val loadersCount: Int get() = moversCount

    /** The second key of a price lookup (RuleHolder.findTariffPrice), the truck count the order presenters pass too. */
    val optionId: Int get() = trucksCount

    /** The movers riding along, named in the MOVERS hint of the type-auto page, whose filter hides cars with fewer seats. */
    val floors: Int get() = passengerCount

    val moversType: DriverHelpType get() = helpType

    val vehicleKind: DriverHelpType get() = helpType

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(moversCount)
        dest.writeInt(trucksCount)
        dest.writeInt(passengerCount)
        dest.writeString(helpType.name)
        dest.writeInt(bodyTypeId)
    }

    companion object {
        /** [options] with [count] movers of [type]. */
        @JvmStatic
        fun withMovers(options: DeliveryHelp, type: DriverHelpType, count: Int): DeliveryHelp =
            options.copy(helpType = type, moversCount = count)

        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryHelp> = object : Parcelable.Creator<DeliveryHelp> {
            override fun createFromParcel(source: Parcel) = DeliveryHelp(
                source.readInt(), source.readInt(), source.readInt(), DriverHelpType.valueOf(source.readString()!!),
                source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<DeliveryHelp>(size)
        }
    }
}
