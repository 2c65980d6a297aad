/*
 * Holds one driver's profile and car details and makes them parcelable so they can be passed
 * between Android components. writeToParcel writes the fields in declaration order, with booleans
 * stored as 1 or 0, and the shared MultiParcelCreator (case 21) must read them back in exactly
 * that order. The initials, car title and rating label are computed lazily on first access, each
 * by a DriverProfileLazyValue chosen by index.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class DriverProfile(val id: String, val rideCount: Int, val tripCount: Int, val ratingCount: Int, val firstName: String, val secondName: String, val patronymic: String, val hobby: String, val rating: Float, val experienceYears: Int, val verified: Boolean, val smoker: Boolean, val petFriendly: Boolean, val hasCar: Boolean, val carBrand: String, val carModel: String, val carColor: String, val carPlateNumber: String, val online: Boolean): Parcelable {

    /**
     * Reordering or adding a field here must be matched in the creator, or every later value is
     * read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(rideCount)
        parcel.writeInt(tripCount)
        parcel.writeInt(ratingCount)
        parcel.writeString(firstName)
        parcel.writeString(secondName)
        parcel.writeString(patronymic)
        parcel.writeString(hobby)
        parcel.writeFloat(rating)
        parcel.writeInt(experienceYears)
        parcel.writeInt(if (verified) 1 else 0)
        parcel.writeInt(if (smoker) 1 else 0)
        parcel.writeInt(if (petFriendly) 1 else 0)
        parcel.writeInt(if (hasCar) 1 else 0)
        parcel.writeString(carBrand)
        parcel.writeString(carModel)
        parcel.writeString(carColor)
        parcel.writeString(carPlateNumber)
        parcel.writeInt(if (online) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
    val lazyInitials = lazy(DriverProfileLazyValue(this, 0))
    val lazyCarTitle = lazy(DriverProfileLazyValue(this, 1))
    val carTitle: String
        get() = lazyCarTitle.value as String
    val lazyRatingLabel = lazy(DriverProfileLazyValue(this, 2))

    /** An auction offer's vehicle type (auto_type), which ResponseMapper4 puts in [tripCount]; -1 when missing. */
    val tariffId: Int
        get() = tripCount

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverProfile> = MultiParcelCreator(21)
    }
}
