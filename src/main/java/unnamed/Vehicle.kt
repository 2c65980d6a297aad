/*
 * A parcelable vehicle record with value equality over all five string fields. The hash combines
 * them in the same order with the multiplier 31, so equal vehicles hash alike. lazyDescription is
 * computed once, on first access.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class Vehicle(
    val id: String,
    val brand: String,
    val model: String,
    val color: String,
    val plateNumber: String,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = ParcelCreator6(3) as Parcelable.Creator<Vehicle>
    }

    val lazyDescription: Lazy<*> = lazy(ActionRunner(this, 19))

    /**
     * Equality compares each of the five fields.
     */
    override fun equals(other: Any?) = other is Vehicle &&
        other.id == id &&
        other.brand == brand &&
        other.model == model &&
        other.color == color &&
        other.plateNumber == plateNumber

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + brand.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + plateNumber.hashCode()
        return result
    }

    override fun describeContents() = 0
    
    /**
     * Fields are written in a fixed order, from id to plate number, and CREATOR must read them
     * back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(brand)
        dest.writeString(model)
        dest.writeString(color)
        dest.writeString(plateNumber)
    }
}
