package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads back the parcels of the auction screens; kind 7 is an AuctionOfferEntity, read in the
 * order its writeToParcel writes.
 */
class AuctionOfferEntityCreator(private val kind: Int) : Parcelable.Creator<AuctionOfferEntity> {

    override fun createFromParcel(source: Parcel): AuctionOfferEntity = AuctionOfferEntity(
        source.readString()!!,
        source.readParcelable<DriverProfile>(DriverProfile::class.java.classLoader)!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt() != 0
    )

    override fun newArray(size: Int): Array<AuctionOfferEntity?> = arrayOfNulls(size)
}
