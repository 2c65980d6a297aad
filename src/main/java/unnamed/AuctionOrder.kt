package unnamed

import android.os.Parcelable

/**
 * An order the radar can track: a placed order (TgfOrder) or an auction (AuctionOrderEntity).
 * The pickup comes first in getAllAddresses, then the drop-offs in their order.
 */
interface AuctionOrder : Parcelable {
    val cityId: Int
    val service: ServiceType?
    val pickUpAddress: AddressEntity

    fun getAllAddresses(): ArrayList<AddressEntity>
}
