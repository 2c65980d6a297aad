/*
 * Business card special tariff that parcels positionally: one int, five doubles, the fixed-price
 * string, then two doubles, and CREATOR reads them back in exactly that sequence.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The special tariff of a business card ("spec_tariff"): its rates, and a fixed price or "-1". */
data class CardTariff(
    val ta: Int,
    val freeWaitMin: Double,
    val pMinWait: Double,
    val pKm: Double,
    val pMin: Double,
    val pMinimum: Double,
    val fixed: String,
    val kmMin: Double,
    val minMin: Double,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Inserting or moving a field here without the same change in createFromParcel shifts every
     * later value, for example a double landing in the fixed slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ta)
        dest.writeDouble(freeWaitMin)
        dest.writeDouble(pMinWait)
        dest.writeDouble(pKm)
        dest.writeDouble(pMin)
        dest.writeDouble(pMinimum)
        dest.writeString(fixed)
        dest.writeDouble(kmMin)
        dest.writeDouble(minMin)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardTariff> = object : Parcelable.Creator<CardTariff> {
            // The fixed string is read with !!, so a parcel with a null in that slot throws
            // instead of building a tariff.
            override fun createFromParcel(source: Parcel): CardTariff = CardTariff(
                source.readInt(), source.readDouble(), source.readDouble(), source.readDouble(),
                source.readDouble(), source.readDouble(), source.readString()!!, source.readDouble(),
                source.readDouble()
            )

            override fun newArray(size: Int): Array<CardTariff?> = arrayOfNulls(size)
        }
    }
}
