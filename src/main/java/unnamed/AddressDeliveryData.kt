/*
 * Holds optional contact and apartment details for a delivery address and makes them Parcelable by
 * hand, so they can travel between Android components. writeToParcel writes the six fields in
 * declaration order, and CREATOR reads them back in that same order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class AddressDeliveryData(
    val contactPhoneNumber: String? = null,
    val contactName: String? = null,
    val intercom: String? = null,
    val apartmentNumber: String? = null,
    val apartmentLevel: String? = null,
    val comment: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0
    /**
     * Each nullable field is written as a string. The write order must match the read order in
     * createFromParcel, so adding a field means editing both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contactPhoneNumber)
        dest.writeString(contactName)
        dest.writeString(intercom)
        dest.writeString(apartmentNumber)
        dest.writeString(apartmentLevel)
        dest.writeString(comment)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressDeliveryData> = object : Parcelable.Creator<AddressDeliveryData> {
            override fun createFromParcel(parcel: Parcel): AddressDeliveryData {
                // The reads must follow the write order exactly. Because every field is a String,
                // a swapped pair would not fail; it would put values into the wrong fields.
                val contactPhoneNumber = parcel.readString()
                val contactName = parcel.readString()
                val intercom = parcel.readString()
                val apartmentNumber = parcel.readString()
                val apartmentLevel = parcel.readString()
                val comment = parcel.readString()
                return AddressDeliveryData(
                    contactPhoneNumber,
                    contactName,
                    intercom,
                    apartmentNumber,
                    apartmentLevel,
                    comment,
                )
            }

            // Returns an array of the requested size with every slot set to null, as
            // Parcelable.Creator requires.
            override fun newArray(size: Int): Array<AddressDeliveryData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
