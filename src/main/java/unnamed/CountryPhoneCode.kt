package unnamed

import android.os.Parcel
import android.os.Parcelable

open class CountryPhoneCode(
    val id: Int,
    val countryNameEN: String,
    val countryNameRU: String,
    val countryNameLocal: String,
    val countryIsoCode: String,
    val code: String,
    val mask: String,
    val minLength: Int,
    val maxLength: Int,
    val prefixes: List<String>
) : Parcelable {

    /** The names under which the phone-mask code reads these fields. */
    val isoCode: String get() = countryIsoCode
    val phoneCode: String get() = code
    val phoneMask: String get() = mask
    val nameRu: String get() = countryNameRU
    val nameEn: String get() = countryNameEN
    val flag: String get() = countryIsoCode

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<CountryPhoneCode> =
            ParcelCreator5(29) as Parcelable.Creator<CountryPhoneCode>
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Instances are equal exactly when the fields that make up the hash match, so fields left
     * out of the hash play no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is CountryPhoneCode &&
                countryNameRU == other.countryNameRU && countryNameEN == other.countryNameEN &&
                countryIsoCode == other.countryIsoCode && code == other.code &&
                mask == other.mask && maxLength == other.maxLength &&
                minLength == other.minLength && prefixes == other.prefixes
    }

    // id and the local country name are not part of the hash
    override fun hashCode(): Int {
        // Standard fold with multiplier 31; Int arithmetic wraps silently on overflow.
        val prime = 31
        var result = countryNameRU.hashCode()
        result = prime * result + countryNameEN.hashCode()
        result = prime * result + countryIsoCode.hashCode()
        result = prime * result + code.hashCode()
        result = prime * result + mask.hashCode()
        result = prime * result + maxLength
        result = prime * result + minLength
        result = prime * result + prefixes.hashCode()
        return result
    }

    /**
     * Any reader must consume the fields in this same order and with the same types, including
     * minLength before maxLength.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(countryNameEN)
        dest.writeString(countryNameRU)
        dest.writeString(countryNameLocal)
        dest.writeString(countryIsoCode)
        dest.writeString(code)
        dest.writeString(mask)
        dest.writeInt(minLength)
        dest.writeInt(maxLength)
        dest.writeStringList(prefixes)
    }
}
