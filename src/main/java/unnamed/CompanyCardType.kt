package unnamed

import android.os.Parcel
import android.os.Parcelable

/** The kind of a company card ("type_card" of get_bk_list): 0 a business card, 2 a discount card. */
enum class CompanyCardType(val code: Int) : Parcelable {
    BUSINESS(0),
    DISCOUNT(2);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CompanyCardType> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<CompanyCardType>(size)
        }
    }
}
