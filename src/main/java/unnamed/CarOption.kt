/*
 * Holds one orderable car option with its count limits, its sets of allowed and disabled auto type
 * ids and conflicting option ids, and required and selectable flags. Instances are immutable:
 * clone builds a new option from the same values, writeToParcel flattens it for Android Parcel
 * transport, and equals and hashCode cover the same subset of fields so equal options hash alike.
 * The platform rebuilds instances from a parcel through the companion CREATOR.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

open class CarOption(

    val id: Int,
    val categoryId: Int,

    val name: String,
    val description: String,
    val price: TypedItem,
    val minCount: Int,
    val maxCount: Int,
    val disabledTypesAutoIds: Set<Int>,
    val allowedTypesAutoIds: Set<Int>,
    val conflictdOptionsIds: Set<Int>,
    val required: Boolean,
    val selectable: Boolean

) : Cloneable, Parcelable {

    public final override fun clone(): Any {
        // The copy gets the same price and set references, so it shares them with this option
        // rather than holding its own copies.
        return CarOption(
            id,
            categoryId,
            name,
            description,
            price,
            minCount,
            maxCount,
            disabledTypesAutoIds,
            allowedTypesAutoIds,
            conflictdOptionsIds,
            required,
            selectable
        )
    }

    /**
     * Fields go out in a fixed order that any reader must follow exactly, with price writing
     * itself in between.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(categoryId)
        dest.writeString(name)
        dest.writeString(description)
        price.writeToParcel(dest, flags)
        dest.writeInt(minCount)
        dest.writeInt(maxCount)
        // Each set is written as its size followed by its elements, so an empty set becomes a
        // single 0.
        dest.writeInt(disabledTypesAutoIds.size)
        for (dt in disabledTypesAutoIds) {
            dest.writeInt(dt.toInt())
        }
        dest.writeInt(allowedTypesAutoIds.size)
        for (dt in allowedTypesAutoIds) {
            dest.writeInt(dt.toInt())
        }
        dest.writeInt(conflictdOptionsIds.size)
        for (dt in conflictdOptionsIds) {
            dest.writeInt(dt.toInt())
        }
        dest.writeInt(if (required) 1 else 0)
        dest.writeInt(if (selectable) 1 else 0)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }

    final override fun equals(other: Any?): Boolean {
        // Equality compares the hashed fields. description, maxCount and selectable are not hashed,
        // so they never affect it.
        return other != null && other is CarOption &&
            other.id == id &&
            other.categoryId == categoryId &&
            other.name == name &&
            other.price == price &&
            other.minCount == minCount &&
            other.disabledTypesAutoIds == disabledTypesAutoIds &&
            other.allowedTypesAutoIds == allowedTypesAutoIds &&
            other.conflictdOptionsIds == conflictdOptionsIds &&
            other.required == required
    }

    final override fun hashCode(): Int {
        var sum = id
        sum = sum * 31 + categoryId
        sum = CommonUtils.hashCombine(sum * 31, 31, name)
        sum += price.hashCode()
        sum *= 31
        sum += minCount
        sum *= 31
        sum = GeneralHelpers.combineHash(sum, 31, disabledTypesAutoIds)
        sum = GeneralHelpers.combineHash(sum, 31, allowedTypesAutoIds)
        sum = GeneralHelpers.combineHash(sum, 31, conflictdOptionsIds)
        // 1231 and 1237 are the values Java's Boolean.hashCode uses for true and false.
        sum += if (required) 1231 else 1237
        return sum
    }

    final override fun toString(): String {
        // Only id and name appear, separated by one space.
        return "$id $name"
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator5(15)
    }
}
