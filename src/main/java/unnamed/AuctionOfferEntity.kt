/*
 * Holds one driver's auction offer (price, distance, arrival time and whether the price changed)
 * and writes it into a Parcel field by field, with the boolean stored as the int 1 or 0.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class AuctionOfferEntity(
    val auctionId: String,
    val driver: DriverProfile,
    val driverPrice: Int,
    val distanceMeters: Int,
    val etaSeconds: Int,
    val driverPriceChanged: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(auctionId)
        dest.writeParcelable(driver, flags)
        dest.writeInt(driverPrice)
        dest.writeInt(distanceMeters)
        dest.writeInt(etaSeconds)
        dest.writeInt(if (driverPriceChanged) 1 else 0)
    }

    companion object {
        /**
         * AuctionOfferEntityCreator rebuilds the object, so it has to read the fields in exactly
         * the order writeToParcel writes them.
         */
        @JvmField val CREATOR: Parcelable.Creator<AuctionOfferEntity> = AuctionOfferEntityCreator(7)
    }
}
