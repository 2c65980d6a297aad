/*
 * Holds one promo code with its validity window, address, tariff, payment, city, service and
 * option limits, and selection state, and can be passed through a Parcel. writeToParcel and
 * CREATOR must handle the fields in the same order. Absent dates are written as -1 and absent
 * order times as Int.MIN_VALUE, and the reader turns these back into null.
 */
package unnamed

import android.os.Parcelable
import java.util.Calendar
import android.os.Parcel

data class PromoCodeEntity(
    val id: String,
    val number: String,
    val name: String,
    val type: PromocodeType,
    val value: ParcelableBase,
    val priceType: PromoPriceType?,
    val isActive: Boolean,
    val startDate: Calendar?,
    val endDate: Calendar?,
    val activeStartTime: OrderTime?,
    val activeEndTime: OrderTime?,
    val pickUpAddresses: List<String>,
    val destinationAddresses: List<String>,
    val allowedTariffIds: Set<Int>,
    val allowedPayments: Set<Parcelable>,
    val allowedCityIds: Set<Int>,
    val allowedServices: Set<Parcelable>,
    val optionIds: Set<Int>,
    val isSelected: Boolean,
    val minMoversCount: Int,
    val minOrderAmount: Int
) : Parcelable {

    /** The code can be used now (is_active). */
    val active: Boolean get() = isActive

    /**
     * A 31-multiplier fold over the fields in declaration order, with 0 for each null field. For
     * example, id hash 1 and number hash 2 give 31 * 1 + 2 = 33 after two steps. The generated
     * equals compares every field, so entities it finds equal always get the same hash here.
     * isSelected is included, so a code selected and the same code unselected are unequal.
     */
    override fun hashCode(): Int {
        // minMoversCount and minOrderAmount are not part of this hash, so two codes that differ
        // only in those fields get the same hash but are still unequal.
        var result = id.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (priceType?.hashCode() ?: 0)
        result = 31 * result + isActive.hashCode()
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (activeStartTime?.hashCode() ?: 0)
        result = 31 * result + (activeEndTime?.hashCode() ?: 0)
        result = 31 * result + pickUpAddresses.hashCode()
        result = 31 * result + destinationAddresses.hashCode()
        result = 31 * result + allowedTariffIds.hashCode()
        result = 31 * result + allowedPayments.hashCode()
        result = 31 * result + allowedCityIds.hashCode()
        result = 31 * result + allowedServices.hashCode()
        result = 31 * result + optionIds.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    /** Field order here is the order [CREATOR] reads back; dates as millis, -1 for none. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The type is written by its enum name and read back with valueOf, so renaming a constant
        // breaks parcels written before the rename.
        dest.writeString(id); dest.writeString(number); dest.writeString(name); dest.writeString(type.name)
        // A null priceType is written as a null string, and the reader maps a null string back to
        // a null priceType.
        dest.writeParcelable(value, flags); dest.writeString(priceType?.name); dest.writeInt(if (isActive) 1 else 0)
        // Only the millis are kept. A date of exactly -1 ms comes back as null, and the reader
        // rebuilds the date in the device's default time zone.
        dest.writeLong(startDate?.timeInMillis ?: -1L); dest.writeLong(endDate?.timeInMillis ?: -1L)
        // An OrderTime whose value is Int.MIN_VALUE would come back as null.
        dest.writeInt(activeStartTime?.value ?: Int.MIN_VALUE); dest.writeInt(activeEndTime?.value ?: Int.MIN_VALUE)
        dest.writeStringList(pickUpAddresses); dest.writeStringList(destinationAddresses)
        // Sets are written as arrays in their iteration order and rebuilt with toSet, so
        // duplicates cannot appear.
        dest.writeIntArray(allowedTariffIds.toIntArray()); dest.writeParcelableArray(allowedPayments.toTypedArray(), flags)
        dest.writeIntArray(allowedCityIds.toIntArray()); dest.writeParcelableArray(allowedServices.toTypedArray(), flags)
        dest.writeIntArray(optionIds.toIntArray()); dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(minMoversCount); dest.writeInt(minOrderAmount)
    }

    companion object {
        /**
         * Rebuilds a Calendar from the stored millis, or returns null for the -1 marker.
         */
        private fun readDate(millis: Long): Calendar? =
            if (millis == -1L) null else Calendar.getInstance().apply { timeInMillis = millis }

        private fun readTime(value: Int): OrderTime? = if (value == Int.MIN_VALUE) null else OrderTime(value)

        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoCodeEntity> {
            override fun createFromParcel(source: Parcel): PromoCodeEntity {
                // This class loader is passed to the Parcelable reads so the value, payment and
                // service objects can be rebuilt.
                val loader = PromoCodeEntity::class.java.classLoader
                // The arguments follow the write order in writeToParcel. If a read returns null
                // where a value is required, the !! throws a NullPointerException.
                return PromoCodeEntity(source.readString()!!, source.readString()!!, source.readString()!!,
                    PromocodeType.valueOf(source.readString()!!), source.readParcelable(loader)!!,
                    source.readString()?.let { PromoPriceType.valueOf(it) }, source.readInt() != 0,
                    readDate(source.readLong()), readDate(source.readLong()),
                    readTime(source.readInt()), readTime(source.readInt()),
                    source.createStringArrayList()!!, source.createStringArrayList()!!,
                    source.createIntArray()!!.toSet(), source.readParcelableArray(loader)!!.map { it!! }.toSet(),
                    source.createIntArray()!!.toSet(), source.readParcelableArray(loader)!!.map { it!! }.toSet(),
                    source.createIntArray()!!.toSet(), source.readInt() != 0, source.readInt(), source.readInt())
            }

            // Parcelable.Creator uses this to create typed arrays of the right size.
            override fun newArray(size: Int): Array<PromoCodeEntity?> = arrayOfNulls(size)
        }
    }
}
