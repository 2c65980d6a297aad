package unnamed

import android.os.Parcel
import android.os.Parcelable

class InsuranceSelection(val id: Int, itemIds: ArrayList<String>, override var enabled: Boolean) : PaymentInfo(){
    val itemIds: List<String> = itemIds

    override val type: PaymentType
        get() = PaymentType.INSURANCE

    companion object{
        @Suppress("UNCHECKED_CAST") @JvmField val CREATOR: Parcelable.Creator<InsuranceSelection> = ParcelCreator5(6) as Parcelable.Creator<InsuranceSelection>
    }

    /**
     * Only id and itemIds are compared; enabled is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is unnamed.InsuranceSelection) {
            other.id == id && other.itemIds == itemIds
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id + super.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order id, itemIds, enabled must match what CREATOR reads back; enabled goes as 1
     * or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeStringList(itemIds)
        dest.writeInt(if (enabled) 1 else 0)
    }
}
