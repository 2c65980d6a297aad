/*
 * A parcelable FAMILY_SCORE payment entry keyed by a parent phone number, with an enabled flag.
 * Equality uses only the phone number.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class PhoneNumberCategory(
    val parentPhoneNumber: String,
    override var isEnabled: Boolean,
) : PaymentInfo() {

    override val category: PaymentType = PaymentType.FAMILY_SCORE

    override fun describeContents(): Int = 0

    /**
     * isEnabled is ignored, so two entries with the same number are equal whether enabled or not.
     */
    override fun equals(other: Any?): Boolean {
        return other is PhoneNumberCategory && parentPhoneNumber == other.parentPhoneNumber
    }

    override fun hashCode(): Int {
        return super.hashCode() + parentPhoneNumber.hashCode()
    }

    /**
     * Writes the phone number, then the flag as 1 or 0. createFromParcel must read them back in
     * that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentPhoneNumber)
        dest.writeInt(if (isEnabled) 1 else 0)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneNumberCategory> = object : Parcelable.Creator<PhoneNumberCategory> {
            // A null string in the parcel throws NullPointerException. Any nonzero int restores
            // isEnabled as true.
            override fun createFromParcel(source: Parcel) = PhoneNumberCategory(source.readString()!!, source.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<PhoneNumberCategory>(size)
        }
    }
}
