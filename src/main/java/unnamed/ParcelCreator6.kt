/*
 * Rebuilds app and library Parcelable objects from parcels through a single creator whose kind
 * picks the target type. createFromParcel reads the chosen type's fields in a fixed order, and
 * newArray allocates arrays of that same type, so the two when blocks must list the same kinds.
 * Reads run strictly in sequence, so each branch must mirror its writer field by field; one
 * missing or extra read shifts every later value.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.content.Intent
import android.content.IntentSender
import androidx.activity.result.IntentSenderRequest
import android.text.TextUtils
import androidx.versionedparcelable.ParcelImpl
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * One creator serves many Parcelable types, and kind picks which one. Each kind in
 * createFromParcel must build the same type that newArray allocates for it. Any kind not listed
 * falls back to PlaybackStateCompat. The library kinds 0, 9, 14, 24 and 28, which no class of the
 * app reads, stand in ParcelCreator6Internals.kt.
 */
class ParcelCreator6(
    val kind: Int,
) : Parcelable.Creator<Any> {

    /**
     * Each branch consumes bytes from the parcel's current position. Nested creators and
     * readParcelable calls advance that position too, so a nested object's own layout becomes part
     * of this one.
     */
    override fun createFromParcel(source: Parcel): Any {
        return when (kind) {
            // The bounds are required: a null entry throws NullPointerException at the !! instead
            // of building the wrapper.
            1 -> ParcelableBounds(source.readParcelable<LatLngBounds?>(ParcelableBounds::class.java.classLoader)!!)
            // The three CharSequences go through TextUtils.CHAR_SEQUENCE_CREATOR and the two
            // Calendars through Java serialization; either Calendar may come back null.
            2 -> ScheduleItem(
                source.readString(),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                source.readParcelable<UrlCacheKey?>(ScheduleItem::class.java.classLoader),
                source.readString(),
                source.readSerializable() as Calendar?,
                source.readSerializable() as Calendar?,
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
            )
            3 -> Vehicle(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
            )
            4 -> HistoryOrderPayment(
                source.readParcelable<PaymentType?>(HistoryOrderPayment::class.java.classLoader),
                source.readString(),
                source.readParcelable<PaymentInfo?>(HistoryOrderPayment::class.java.classLoader),
            )
            5 -> UrlCacheKey(source.readString(), source.readString())
            6 -> IntentSenderRequest.CREATOR.createFromParcel(source)
            // Enum kinds read the constant's name and resolve it with valueOf. A null name throws
            // at !!, and a name with no matching constant throws IllegalArgumentException.
            7 -> InternalOrderStatus.valueOf(source.readString()!!)
            8 -> GeoPoint2(source.readDouble(), source.readDouble())
            10 -> MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(source)
            11 -> MediaMetadataCompat.CREATOR.createFromParcel(source)
            12 -> MediaSessionCompat.Token.CREATOR.createFromParcel(source)
            13 -> MoversResult(
                DriverHelpType.valueOf(source.readString()!!),
                source.readInt(),
            )
            15 -> TypedItem(
                source.readInt(),
                ValueType.valueOf(source.readString()!!),
            )
            16 -> OrderEditMode.valueOf(source.readString()!!)
            17 -> FreeWaitingMeters(source.readInt())
            // Reads two size-prefixed sets back to back: an int count and that many ints, then a
            // count and that many IdCountPair records. For ints 2, 7, 7, 1 followed by one pair,
            // the first set holds only 7 because the duplicate collapses, and the second set holds
            // one pair. A negative count makes the LinkedHashSet constructor throw
            // IllegalArgumentException.
            18 -> {
                val size1 = source.readInt()
                val list1 = LinkedHashSet<Int>(size1)
                for (i1 in 0 until size1) {
                    list1.add(source.readInt())
                }
                val size2 = source.readInt()
                val list2 = LinkedHashSet<IdCountPair>(size2)
                for (i2 in 0 until size2) {
                    list2.add(IdCountPair.CREATOR.createFromParcel(source))
                }
                OptionsSelection(list1, list2)
            }
            // The first PaymentInfo is required and throws at !! when null; the second may be
            // null.
            19 -> OrderItem(
                source.readParcelable<PaymentInfo?>(OrderItem::class.java.classLoader)!!,
                source.readParcelable<PaymentInfo?>(OrderItem::class.java.classLoader),
                source.readInt(),
            )
            // Reads the order fields one by one into locals so that the sequence stays visible;
            // the constructor call below only arranges them.
            20 -> {
                val id = source.readLong()
                val status2 = source.readParcelable<InternalOrderStatus?>(OrderDetails::class.java.classLoader)
                val status = source.readParcelable<OrderStatus?>(OrderDetails::class.java.classLoader)
                val pickUpPointId = source.readInt()
                val pickUpAddress = source.readString()
                val dropOffPointId = source.readInt()
                val dropOffAddress = source.readString()
                val orderHash = source.readString()
                val estimatedTime = source.readInt()
                val priority = source.readInt()
                // Booleans travel as ints: any nonzero value reads as true, and 0 reads as false.
                val isPrepaid = source.readInt() != 0
                val isExpress = source.readInt() != 0
                val source_location = source.readParcelable<GeoPoint2?>(OrderDetails::class.java.classLoader)
                val driver_location = source.readParcelable<DriverLocation?>(OrderDetails::class.java.classLoader)
                // The string set is size-prefixed, and each entry must be non-null or the !!
                // throws.
                val size = source.readInt()
                val list = LinkedHashSet<String>(size)
                for (i in 0 until size) {
                    list.add(source.readString()!!)
                }
                val createdDate = source.readSerializable() as Calendar?
                val updatedAt = source.readLong()
                val rating = source.readInt()
                val score = source.readInt()
                val deadline = source.readSerializable() as Calendar?
                val deadlineExpired = source.readInt() != 0
                val dimensions = source.readParcelable<Dimensions?>(OrderDetails::class.java.classLoader)
                // A leading int acts as a null marker: 0 yields null, and any other value means a
                // ParcelableState follows and is read with its creator.
                val vehicleInfo = if (source.readInt() == 0) null else ParcelableState.CREATOR.createFromParcel(source)
                val route = source.readParcelable<EtaInfo?>(OrderDetails::class.java.classLoader)
                val cargoInsuranceInfo = source.readParcelable<Surcharge?>(OrderDetails::class.java.classLoader)
                val schedulingInfo = source.readParcelable<ConnectionState?>(OrderDetails::class.java.classLoader)
                // The final readLong sits in the argument list. Kotlin evaluates arguments left to
                // right, so this value is read last, after the schedulingInfo parcelable.
                OrderDetails(
                    id, status2, status,
                    pickUpPointId, pickUpAddress,
                    dropOffPointId, dropOffAddress, orderHash,
                    estimatedTime, priority, isPrepaid, isExpress,
                    source_location, driver_location, list,
                    createdDate, updatedAt, rating, score, deadline, deadlineExpired,
                    dimensions, vehicleInfo, route, cargoInsuranceInfo, schedulingInfo,
                    source.readLong(),
                )
            }
            // Kinds 21 to 23 share one layout: two statuses read straight through their creators
            // with no null marker, so the writer must write both in full.
            21 -> CanceledStatus(
                InternalOrderStatus.CREATOR.createFromParcel(source),
                OrderStatus.CREATOR.createFromParcel(source),
            )
            22 -> InternalOrderCarStatus(
                InternalOrderStatus.CREATOR.createFromParcel(source),
                OrderStatus.CREATOR.createFromParcel(source),
            )
            23 -> OrderStatusInfo(
                InternalOrderStatus.CREATOR.createFromParcel(source),
                OrderStatus.CREATOR.createFromParcel(source),
            )
            25 -> ParcelImpl.CREATOR.createFromParcel(source)
            // The first string is required and throws at !! when null; the second may be null.
            26 -> AddressSuggestion(source.readString()!!, source.readString())
            27 -> ParcelableInt(source.readInt())
            else -> PlaybackStateCompat.CREATOR.createFromParcel(source)
        }
    }

    /**
     * Returns an array of size null slots whose element type matches what createFromParcel builds
     * for the same kind, including the PlaybackStateCompat fallback.
     */
    override fun newArray(size: Int): Array<out Any?> {
        return when (kind) {
            1 -> arrayOfNulls<ParcelableBounds?>(size)
            2 -> arrayOfNulls<ScheduleItem?>(size)
            3 -> arrayOfNulls<Vehicle?>(size)
            4 -> arrayOfNulls<HistoryOrderPayment?>(size)
            5 -> arrayOfNulls<UrlCacheKey?>(size)
            6 -> arrayOfNulls<IntentSenderRequest?>(size)
            7 -> arrayOfNulls<InternalOrderStatus?>(size)
            8 -> arrayOfNulls<GeoPoint2?>(size)
            10 -> arrayOfNulls<MediaBrowserCompat.MediaItem?>(size)
            11 -> arrayOfNulls<MediaMetadataCompat?>(size)
            12 -> arrayOfNulls<MediaSessionCompat.Token?>(size)
            13 -> arrayOfNulls<MoversResult?>(size)
            15 -> arrayOfNulls<TypedItem?>(size)
            16 -> arrayOfNulls<OrderEditMode?>(size)
            17 -> arrayOfNulls<FreeWaitingMeters?>(size)
            18 -> arrayOfNulls<OptionsSelection?>(size)
            19 -> arrayOfNulls<OrderItem?>(size)
            20 -> arrayOfNulls<OrderDetails?>(size)
            21 -> arrayOfNulls<CanceledStatus?>(size)
            22 -> arrayOfNulls<InternalOrderCarStatus?>(size)
            23 -> arrayOfNulls<OrderStatusInfo?>(size)
            25 -> arrayOfNulls<ParcelImpl?>(size)
            26 -> arrayOfNulls<AddressSuggestion?>(size)
            27 -> arrayOfNulls<ParcelableInt?>(size)
            else -> arrayOfNulls<PlaybackStateCompat?>(size)
        }
    }
}
