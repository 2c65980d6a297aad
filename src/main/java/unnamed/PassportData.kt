/*
 * Carries a driver's passport through a Parcel: writeToParcel writes thirteen fields in a fixed
 * order, with the two dates as serialized Calendar values and every other field as a string. The
 * companion's invoke takes the nullable values a parcel read yields, and CREATOR hands reading to
 * ParcelCreator2 built with 22.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

/**
 * The driver's passport data (get_driver_pasp_data_app), shown by the passport sheet. Missing
 * texts are empty and missing dates null. ParcelCreator2(22) reads the fields back in
 * writeToParcel's order.
 */
data class PassportData(
    val firstName: String,
    val lastName: String,
    val middleName: String,
    val birthDate: Calendar?,
    val birthPlace: String,
    val departmentCode: String,
    val issueDate: Calendar?,
    val issuedBy: String,
    val passportSeries: String,
    val passportNumber: String,
    val registrationAddress: String,
    val address: String,
    val phone: String,
) : Parcelable {
    /**
     * 0 declares that no special contents, such as file descriptors, are written.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order is the read contract: inserting, removing or swapping any write shifts every
     * later field for the reader. flags is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(middleName)
        // A null birthDate is written as a null marker, so the reader gets null back rather than a
        // Calendar.
        dest.writeSerializable(birthDate)
        dest.writeString(birthPlace)
        dest.writeString(departmentCode)
        // The second date uses the same serialized form as birthDate, so a missing issue date also
        // survives as null.
        dest.writeSerializable(issueDate)
        dest.writeString(issuedBy)
        dest.writeString(passportSeries)
        dest.writeString(passportNumber)
        dest.writeString(registrationAddress)
        dest.writeString(address)
        dest.writeString(phone)
    }

    companion object {
        /** Reads of a parcel give nullable texts; each missing one becomes empty. */
        operator fun invoke(
            firstName: String?, lastName: String?, middleName: String?, birthDate: Calendar?, birthPlace: String?,
            departmentCode: String?, issueDate: Calendar?, issuedBy: String?, passportSeries: String?,
            passportNumber: String?, registrationAddress: String?, address: String?, phone: String?,
        ) = PassportData(
            firstName.orEmpty(), lastName.orEmpty(), middleName.orEmpty(), birthDate, birthPlace.orEmpty(),
            departmentCode.orEmpty(), issueDate, issuedBy.orEmpty(), passportSeries.orEmpty(),
            passportNumber.orEmpty(), registrationAddress.orEmpty(), address.orEmpty(), phone.orEmpty(),
        )

        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator2(22) as Parcelable.Creator<PassportData>
    }
}
