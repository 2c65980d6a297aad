package unnamed

import android.os.Parcel
import android.os.Parcelable

/** An insurance payment: the amount it covers at most (limit) and the insured items. */
class InsuranceSelection(val limit: Int, itemIds: ArrayList<String>, override var enabled: Boolean) : PaymentInfo(){
    val itemIds: List<String> = itemIds

    override val type: PaymentType
        get() = PaymentType.INSURANCE

    companion object{
        @Suppress("UNCHECKED_CAST") @JvmField val CREATOR: Parcelable.Creator<InsuranceSelection> = ParcelCreator5(6) as Parcelable.Creator<InsuranceSelection>
    }

    /**
     * Only limit and itemIds are compared; enabled is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is unnamed.InsuranceSelection) {
            other.limit == limit && other.itemIds == itemIds
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return limit + super.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order limit, itemIds, enabled must match what CREATOR reads back; enabled goes as 1
     * or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(limit)
        dest.writeStringList(itemIds)
        dest.writeInt(if (enabled) 1 else 0)
    }
}
