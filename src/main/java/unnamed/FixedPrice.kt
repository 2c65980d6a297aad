/*
 * A fixed-price payment option holding a provider, count, processing and minPrice. It is parcelled
 * field by field with a matching CREATOR, and equality and toString cover the same four fields.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class FixedPrice(
    override val type: PaymentProvider,
    override val count: Int,
    val processing: Float,
    val minPrice: Int
) : PaymentOption() {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return other is FixedPrice && other.type == type && other.count == count && other.processing == processing && other.minPrice == minPrice
    }

    override fun toString(): String {
        return "fixed, type:$type, cnt:$count, proc:$processing, minPrice:$minPrice"
    }

    /**
     * The write order must match the CREATOR's reads: the name string, then an int, a float and an
     * int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(count)
        dest.writeFloat(processing)
        dest.writeInt(minPrice)
    }

    companion object {
        /**
         * Rebuilds the provider with valueOf on the stored name, so a null or unknown name throws
         * instead of giving a default.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FixedPrice> = ParcelCreator { p ->
            FixedPrice(PaymentProvider.valueOf(p.readString()!!), p.readInt(), p.readFloat(), p.readInt())
        }
    }

}
