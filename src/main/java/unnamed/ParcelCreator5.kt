/*
 * Rebuilds parcelled values from a Parcel, with the kind fixed at construction deciding which type
 * to build and in what field order. createFromParcel reads positional fields that carry no names
 * or markers, so every branch depends on the writer's order. newArray switches on the same kind to
 * give a typed array of nulls for that same type.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.TimeZone

/**
 * One creator serves many types, picked by kind; each branch must read fields in exactly the order
 * they were written, and any unlisted kind falls through to CountryPhoneCode. The library types R8
 * merged into it (kinds 0, 10 to 13, 26 and 28) are moved to ParcelCreator5Internals.
 */
class ParcelCreator5(@JvmField val kind: Int) : Parcelable.Creator<Any?> {
    /**
     * Reads fields in the exact order and types the writer used; a mismatch does not fail here but
     * shifts every later read, giving wrong values or an exception further on.
     */
    override fun createFromParcel(source: Parcel): Any? {
        when (kind) {
            1 -> return LongRangeParcelable(
                source.readLong(),
                source.readLong()
            )
            // The enum is rebuilt from its name; a null string trips the !! and a name with no
            // matching constant makes valueOf throw.
            2 -> return ModeType.valueOf(source.readString()!!)
            // The two CharSequence fields go through TextUtils' creator, which restores styled
            // text spans instead of flattening them to plain strings.
            3 -> return SuggestionItem(
                source.readString(),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                source.readParcelable(SuggestionItem::class.java.classLoader),
                source.readInt()
            )
            4 -> return HistoryOrderDriver(source.readString(), source.readInt())
            // Booleans travel as ints, so any nonzero value reads as true: 1 and 7 both give true,
            // and only 0 gives false.
            5 -> return HistoryOrderPrice(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt(),
                source.readInt(),
                source.readInt()
            )
            6 -> return InsuranceSelection(
                source.readInt(),
                source.createStringArrayList(),
                source.readInt() != 0
            )
            7 -> return OrderStatus.valueOf(source.readString()!!)
            8 -> return ItemInfo(source.readParcelable(ItemInfo::class.java.classLoader), source.readString(), source.readString(), source.readString())
            9 -> return GeoBounds(source.readParcelable(GeoBounds::class.java.classLoader), source.readParcelable(GeoBounds::class.java.classLoader))
            // The time zone comes back through Java serialization; a null or non-TimeZone object
            // makes the cast throw.
            14 -> return NearTime(source.readSerializable() as TimeZone, source.readInt(), source.readInt())
            15 -> {
                val carClass = source.readInt()
                val year = source.readInt()
                val driveName = source.readString()
                val driveDesc = source.readString()
                // The nested creator consumes its own fields from the same parcel, so it must stay
                // between the drive strings and the flags.
                val classInfo = TypedItem.CREATOR.createFromParcel(source)
                val flags = source.readInt()
                val minAge = source.readInt()
                val sizeOthers = source.readInt()
                // Each set is stored as a count followed by that many ints; LinkedHashSet keeps
                // first-seen order and drops repeats, so a count of 3 with 5, 5, 7 yields the set
                // 5, 7.
                val others = LinkedHashSet<Int>(sizeOthers).apply { repeat(sizeOthers) { add(source.readInt()) } }
                val sizeExclude = source.readInt()
                val excludes = LinkedHashSet<Int>(sizeExclude).apply { repeat(sizeExclude) { add(source.readInt()) } }
                val sizePrefer = source.readInt()
                val prefer = LinkedHashSet<Int>(sizePrefer).apply { repeat(sizePrefer) { add(source.readInt()) } }
                val boolFlag1 = source.readInt() != 0
                val boolFlag2 = source.readInt() != 0
                return CarOption(carClass, year, driveName, driveDesc, classInfo, flags, minAge, others, excludes, prefer, boolFlag1, boolFlag2)
            }
            16 -> {
                val sizeEligibles = source.readInt()
                // Eligible ids are read in full before the selected ones; swapping the two blocks
                // would misread both counts.
                val eligibles = LinkedHashSet<Int>(sizeEligibles).apply { repeat(sizeEligibles) { add(source.readInt()) } }
                val sizeSelected = source.readInt()
                val selected = LinkedHashSet<Int>(sizeSelected).apply { repeat(sizeSelected) { add(source.readInt()) } }
                return SelectionParcelable(eligibles, selected)
            }
            17 -> {
                val sizeIds = source.readInt()
                val ids = LinkedHashSet<Int>(sizeIds).apply { repeat(sizeIds) { add(source.readInt()) } }
                val sizeOptions = source.readInt()
                // A null element in the stored list makes the !! throw rather than adding null to
                // the set.
                val options = LinkedHashSet<Parcelable>(sizeOptions).apply { repeat(sizeOptions) { add(source.readParcelable<Parcelable>(SelectedOptions::class.java.classLoader)!!) } }
                return SelectedOptions(ids, options)
            }
            18 -> {
                // The two strings precede the long in the parcel even though the constructor takes
                // the long first, so they are read into locals before it.
                val first = source.readString()
                val second = source.readString()
                return SessionInfo(source.readLong(), first, second)
            }
            19 -> return WaitingPaid(source.readInt(), source.readInt())
            20 -> return ContactInfo(source.readString(), source.readString(), source.readString())
            // Both nested statuses are read with their own creators, internal status first, each
            // advancing the shared parcel position before the trailing flag.
            21 -> return InternalOrderState(
                InternalOrderStatus.CREATOR.createFromParcel(source),
                OrderStatus.CREATOR.createFromParcel(source),
                source.readInt() != 0
            )
            22 -> return InternalOrderCarState(
                InternalOrderStatus.CREATOR.createFromParcel(source),
                OrderStatus.CREATOR.createFromParcel(source)
            )
            23 -> return ActionFlagged(
                InternalOrderStatus.CREATOR.createFromParcel(source),
                OrderStatus.CREATOR.createFromParcel(source),
                source.readInt() != 0
            )
            // Ints and parcelables alternate here, and the nested parcelables load through this
            // type's class loader.
            24 -> return ServiceOrderItem(
                source.readInt(),
                source.readParcelable(ServiceOrderItem::class.java.classLoader),
                source.readInt(),
                source.readParcelable(ServiceOrderItem::class.java.classLoader)
            )
            25 -> return TimeWindow(source.readLong(), source.readLong(), source.readInt())
            // Kind 27 is another name-encoded enum; every kind without a branch, including zero
            // and negatives, falls to the country phone code layout below.
            27 -> return PaymentType.valueOf(source.readString()!!)
            else -> return CountryPhoneCode(
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.createStringArrayList()
            )
        }
    }

    /**
     * Builds a null-filled array of the same type createFromParcel yields for this kind, so the
     * two switches must list identical kinds.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        when (kind) {
            // The unchecked cast succeeds at run time because JVM arrays are covariant; the array
            // keeps its element type, and storing another type into it would throw
            // ArrayStoreException.
            1 -> return arrayOfNulls<LongRangeParcelable?>(size) as Array<Any?>
            2 -> return arrayOfNulls<ModeType?>(size) as Array<Any?>
            3 -> return arrayOfNulls<SuggestionItem?>(size) as Array<Any?>
            4 -> return arrayOfNulls<HistoryOrderDriver?>(size) as Array<Any?>
            5 -> return arrayOfNulls<HistoryOrderPrice?>(size) as Array<Any?>
            6 -> return arrayOfNulls<InsuranceSelection?>(size) as Array<Any?>
            7 -> return arrayOfNulls<OrderStatus?>(size) as Array<Any?>
            8 -> return arrayOfNulls<ItemInfo?>(size) as Array<Any?>
            9 -> return arrayOfNulls<GeoBounds?>(size) as Array<Any?>
            14 -> return arrayOfNulls<NearTime?>(size) as Array<Any?>
            15 -> return arrayOfNulls<CarOption?>(size) as Array<Any?>
            16 -> return arrayOfNulls<SelectionParcelable?>(size) as Array<Any?>
            17 -> return arrayOfNulls<SelectedOptions?>(size) as Array<Any?>
            18 -> return arrayOfNulls<SessionInfo?>(size) as Array<Any?>
            19 -> return arrayOfNulls<WaitingPaid?>(size) as Array<Any?>
            20 -> return arrayOfNulls<ContactInfo?>(size) as Array<Any?>
            21 -> return arrayOfNulls<InternalOrderState?>(size) as Array<Any?>
            22 -> return arrayOfNulls<InternalOrderCarState?>(size) as Array<Any?>
            23 -> return arrayOfNulls<ActionFlagged?>(size) as Array<Any?>
            24 -> return arrayOfNulls<ServiceOrderItem?>(size) as Array<Any?>
            25 -> return arrayOfNulls<TimeWindow?>(size) as Array<Any?>
            27 -> return arrayOfNulls<PaymentType?>(size) as Array<Any?>
            else -> return arrayOfNulls<CountryPhoneCode?>(size) as Array<Any?>
        }
    }
}
