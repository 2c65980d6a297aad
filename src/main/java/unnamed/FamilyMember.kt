/*
 * Holds a parent's phone number and name, an integer balance keyed by int, and an active flag, and
 * makes them parcelable and comparable by value. The balance is compared and hashed pair by pair
 * through two private helpers, so equal contents give equal results in both equals and hashCode.
 * writeToParcel writes the two strings, the pair count, each key and value, and then the flag as
 * an int. ParcelCreator2 supplies the reader.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray

class FamilyMember(val parentPhoneNumber: String,val parentName: String,
                   val balance: SparseIntArray,val isActive: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        val entity = other as? FamilyMember
        return entity != null && entity.parentPhoneNumber == parentPhoneNumber &&
                entity.parentName == parentName && entity.isActive == isActive &&
                sameBalance(entity.balance)
    }

    /**
     * Compares index by index. SparseIntArray keeps its keys sorted, so equal contents line up at
     * the same positions. Example: {1:5, 2:7} matches only another array holding exactly those two
     * pairs.
     */
    private fun sameBalance(other: SparseIntArray): Boolean {
        val size = balance.size()
        if (other.size() != size) return false
        for (i in 0 until size) {
            if (other.keyAt(i) != balance.keyAt(i) || other.valueAt(i) != balance.valueAt(i)) return false
        }
        return true
    }

    /**
     * Folds each key and then its value into the hash with multiplier 31. Example: the single pair
     * 2:3 gives (0*31+2)*31+3 = 65, and an empty balance gives 0.
     */
    private fun balanceHash(): Int {
        var h = 0
        for (i in 0 until balance.size()) {
            h = (h * 31 + balance.keyAt(i)) * 31 + balance.valueAt(i)
        }
        return h
    }

    override fun hashCode(): Int {
        var result = parentPhoneNumber.hashCode()
        result = result * 31 + parentName.hashCode()
        result = result * 31 + balanceHash()
        result = result * 31 + isActive.hashCode()
        return result
    }

    override fun toString(): String {
        return "FamilyScoreEntity(parentPhoneNumber=" + parentPhoneNumber + ", parentName=" +
                parentName + ", balance=" + balance + ", isActive=" + isActive + ")"
    }

    /**
     * Parcel data is read back in write order, so this sequence has to match the order the creator
     * reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentPhoneNumber)
        dest.writeString(parentName)
        val size = balance.size()
        dest.writeInt(size)
        var a = 0
        while (a < size) {
            dest.writeInt(balance.keyAt(a))
            dest.writeInt(balance.valueAt(a))
            a++
        }
        dest.writeInt(if (isActive) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(26) as Parcelable.Creator<FamilyMember>
    }
}
