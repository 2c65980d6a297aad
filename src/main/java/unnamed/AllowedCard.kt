/*
 * Holds a card's identity, type, name, timestamp, limit and the sets of allowed city ids and
 * services, and flattens them into a Parcel so it can be passed between Android components.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class AllowedCard(
    val cardId: String,
    val cardType: Int,
    val cardName: String,
    val timestamp: Long,
    val limit: Int,
    val allowedCityIds: HashSet<Int>,
    val allowedServices: HashSet<Parcelable>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardId)
        dest.writeInt(cardType)
        dest.writeString(cardName)
        dest.writeLong(timestamp)
        dest.writeInt(limit)
        // Each set is written as its size followed by its elements, so a reader must take the
        // count first to know how many values follow. Element order is whatever the HashSet
        // yields.
        dest.writeInt(allowedCityIds.size)
        for (cityId in allowedCityIds) {
            dest.writeInt(cityId)
        }
        dest.writeInt(allowedServices.size)
        for (service in allowedServices) {
            dest.writeParcelable(service, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllowedCard> = ParcelCreator2(18) as Parcelable.Creator<AllowedCard>
    }
}
