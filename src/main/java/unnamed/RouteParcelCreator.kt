/*
 * Parcelable creator that rebuilds a ReferenceTariff from a Parcel and makes null-filled
 * ReferenceTariff arrays.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class RouteParcelCreator : Parcelable.Creator<ReferenceTariff> {
    override fun createFromParcel(parcel: Parcel): ReferenceTariff {
        return ReferenceTariff(parcel)
    }

    override fun newArray(size: Int): Array<ReferenceTariff?> {
        return arrayOfNulls(size)
    }

}
