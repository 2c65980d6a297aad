/*
 * Wraps a base Tariff under its own name, descriptions, service type and car class. Rates, phones
 * and the other base fields pass from base to the superclass constructor, while the keys, options
 * and image belong to the reference. cachedHash, computed once by ViewHolderBinding.hashTariff,
 * serves as tariffId, equals and hashCode. Parceling writes the reference fields and then the base
 * tariff, and the parcel constructor reads them back in that order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A tariff shown under its own name and service ("references" of get_car_classes) that orders
 * its [base] tariff, optionally with one of its [options]. Its id is [cachedHash], so a selection
 * (ServiceReference) finds it again; [referenceId] is the id of the base tariff.
 */
class ReferenceTariff(
    name: String,
    description: String,
    val shortDescription: String,
    serviceType: ServiceType,
    carClass: CarClass?,
    val nameKey: String,
    val descriptionKey: String,
    val shortDescriptionKey: String,
    val switchTo: Boolean,
    val options: List<NameEntry>?,
    val imgId: Int?,
    val base: Tariff
) : Tariff(
    base.id, base.cityFrom, serviceType, name, base.phone, base.additionalPhone, carClass, base.priority,
    base.baseTime, base.baseDistance, base.details, base.tariffLevel, base.dimensions, base.minFare, base.rate,
    base.rateDistance, base.rateTime, base.rateWait, base.rateExtra, base.classIds, base.bonus, base.names2,
    base.switched, base.isV6
) {
    override val description: String = description

    /** The same reference under another title (a car class row on the taxi page). */
    constructor(title: String, tariff: ReferenceTariff) : this(
        title, tariff.description, tariff.shortDescription, tariff.serviceType, tariff.carClass, tariff.nameKey,
        tariff.descriptionKey, tariff.shortDescriptionKey, tariff.switchTo, tariff.options, tariff.imgId, tariff.base
    )

    /**
     * Reads in writeToParcel's order. A null car class string stays null, an imgId of -1 becomes
     * null, and the rest of the parcel is read as the base Tariff.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, ServiceType.valueOf(parcel.readString()!!),
        parcel.readString()?.let { CarClass.valueOf(it) }, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readInt() == 1, readOptions(parcel),
        parcel.readInt().takeIf { it != -1 }, Tariff(parcel)
    )

    val title: String get() = name
    val referenceId: Int get() = base.tariffId()
    val parentId: Int get() = base.tariffId()
    val typeId: Int get() = base.tariffId()
    val isDefault: Boolean get() = switchTo
    /**
     * Returns the three keys, or null when each of them is empty. One nonempty key is enough to
     * return all three, the empty ones included.
     */
    val extras: List<String>? get() = listOf(nameKey, descriptionKey, shortDescriptionKey).takeIf { k -> k.any { it.isNotEmpty() } }
    override val cachedHash: Int by lazy { ViewHolderBinding.hashTariff(this) }

    override fun tariffId(): Int = cachedHash

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(shortDescription)
        dest.writeString(serviceType.name)
        dest.writeString(carClass?.name)
        dest.writeString(nameKey)
        dest.writeString(descriptionKey)
        dest.writeString(shortDescriptionKey)
        dest.writeInt(if (switchTo) 1 else 0)
        // Options are written as a count, with -1 for null, then id, name and nameKey for each
        // entry. readOptions reads the same layout, so an empty list and null stay distinct.
        dest.writeInt(options?.size ?: -1)
        options?.forEach {
            dest.writeInt(it.id)
            dest.writeString(it.name)
            dest.writeString(it.nameKey)
        }
        // -1 stands for no image, so a stored imgId of -1 reads back as null.
        dest.writeInt(imgId ?: -1)
        base.writeToParcel(dest, flags)
    }

    /**
     * Equality and the hash rest on cachedHash alone, so two references with equal hashTariff
     * results compare equal whatever else differs.
     */
    override fun equals(other: Any?): Boolean = other is ReferenceTariff && other.cachedHash == cachedHash

    override fun hashCode(): Int = cachedHash

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReferenceTariff> = RouteParcelCreator()

        private fun readOptions(parcel: Parcel): List<NameEntry>? {
            val size = parcel.readInt()
            if (size < 0) return null
            return List(size) { NameEntry(parcel.readInt(), parcel.readString()!!, parcel.readString()!!) }
        }
    }
}
