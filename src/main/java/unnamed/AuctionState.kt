package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * The state of an auction order ("status" of get_user_auction_orders). The declaration order is
 * read by ordinal in OrderListAdapter.
 */
enum class AuctionState(val code: Int) : Parcelable {
    ACCEPTED(1),
    PROCESS_PAYMENT(2),
    ORDERING(3),
    SUCCESS(4),
    CANCELED_BY_CLIENT(5),
    EXPIRED(6),
    ERROR_TO_ORDERING(7);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuctionState> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<AuctionState>(size)
        }
    }
}
