/*
 * Rebuilds Tariff objects through Tariff's Parcel constructor and makes arrays of nulls.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class TariffCreator : Parcelable.Creator<Tariff> {
    override fun createFromParcel(parcel: Parcel): Tariff {
        return Tariff(parcel)
    }

    override fun newArray(size: Int): Array<Tariff?> {
        return arrayOfNulls(size)
    }
}
