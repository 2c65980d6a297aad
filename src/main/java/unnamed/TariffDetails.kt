package unnamed

import android.os.Parcel

/** The cabin of a tariff (car_classes row fields 2 to 10): seats, bags, child seats and doors. */
class TariffDetails(
    val seats: Int,
    val smallBags: Int,
    val mediumBags: Int,
    val largeBags: Int,
    val infants: Int,
    val doors: Int,
    val extra1: Int,
    val extra2: Int,
    val extra3: Int
) {
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()
    )

    /** Writes the fields in the order the Parcel constructor reads them. */
    fun writeTo(dest: Parcel) {
        listOf(seats, smallBags, mediumBags, largeBags, infants, doors, extra1, extra2, extra3).forEach { dest.writeInt(it) }
    }
}
