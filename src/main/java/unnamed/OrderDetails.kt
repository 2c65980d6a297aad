/*
 * Holds one order's state as an immutable Parcelable value. copyWith builds an updated copy and
 * uses a bit mask to take each replaceable field from either the source or an argument. All other
 * fields always come from the source. equals compares every field, and hashCode mixes all but two
 * of them. writeToParcel writes the fields in a fixed order that any reader must follow.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

public class OrderDetails(
    val orderId: Long,
    val internalOrderStatus: InternalOrderStatus,
    val internalCarStatus: OrderStatus,
    val pickUpPointId: Int,
    val pickUpAddress: String?,
    val dropOffPointId: Int,
    val dropOffAddress: String?,
    val orderHash: String,
    val estimatedTime: Int,
    val distance: Int,
    val isPrepaid: Boolean,
    val isExpress: Boolean,
    val paymentMethod: GeoPoint2?,
    val tariff: DriverLocation?,
    val pickUpZoneTypes: Set<String>,
    val createdDate: Calendar?,
    val updatedAt: Long,
    val rating: Int,
    val score: Int,
    val deadline: Calendar?,
    val isCancelled: Boolean,
    val driver: Dimensions?,
    val vehicleInfo: ParcelableState?,
    val route: EtaInfo?,
    val cargoInfo: Surcharge?,
    val schedule: ConnectionState?,
    val expiresAt: Long
) : Parcelable {

    public companion object {
        /**
         * Android finds this static CREATOR field by name when it rebuilds instances from a
         * parcel.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDetails> = ParcelCreator6(20) as Parcelable.Creator<OrderDetails>

        // Fields whose bit is set in mask are taken from source, the others from the arguments
        @JvmStatic
        fun copyWith(
            source: OrderDetails,
            internalOrderStatus: InternalOrderStatus?,
            internalCarStatus: OrderStatus?,
            pickUpPointId: Int,
            pickUpAddress: String?,
            dropOffPointId: Int,
            dropOffAddress: String?,
            estimatedTime: Int,
            isPrepaid: Boolean,
            tariff: DriverLocation?,
            route: EtaInfo?,
            cargoInfo: Surcharge?,
            schedule: ConnectionState?,
            mask: Int
        ): OrderDetails {
            // A clear bit takes the argument, and the !! throws NullPointerException if that
            // argument is null. For example, mask 0x6 keeps both statuses from source, so null
            // status arguments are fine there.
            val newOrderStatus = if ((mask and 2) != 0) source.internalOrderStatus else internalOrderStatus!!
            val newCarStatus = if ((mask and 4) != 0) source.internalCarStatus else internalCarStatus!!
            // For example, mask 0x18 takes pickUpPointId and pickUpAddress from source. The
            // drop-off fields, estimatedTime, isPrepaid, tariff, route, cargoInfo and schedule
            // then come from the arguments.
            val newPickUpPointId = if ((mask and 0x8) != 0) source.pickUpPointId else pickUpPointId
            val newPickUpAddress = if ((mask and 0x10) != 0) source.pickUpAddress else pickUpAddress
            val newDropOffPointId = if ((mask and 0x20) != 0) source.dropOffPointId else dropOffPointId
            val newDropOffAddress = if ((mask and 0x40) != 0) source.dropOffAddress else dropOffAddress
            val newEstimatedTime = if ((mask and 0x100) != 0) source.estimatedTime else estimatedTime
            val newIsPrepaid = if ((mask and 0x400) != 0) source.isPrepaid else isPrepaid
            val newTariff = if ((mask and 0x2000) != 0) source.tariff else tariff
            val newRoute = if ((mask and 0x800000) != 0) source.route else route
            val newCargoInfo = if ((mask and 0x1000000) != 0) source.cargoInfo else cargoInfo
            val newSchedule = if ((mask and 0x2000000) != 0) source.schedule else schedule
            // orderId, orderHash, distance, isExpress, paymentMethod and the other fields that
            // have no parameter are always copied from source, so the copy keeps the same orderId.
            return OrderDetails(
                source.orderId,
                newOrderStatus,
                newCarStatus,
                newPickUpPointId,
                newPickUpAddress,
                newDropOffPointId,
                newDropOffAddress,
                source.orderHash,
                newEstimatedTime,
                source.distance,
                newIsPrepaid,
                source.isExpress,
                source.paymentMethod,
                newTariff,
                source.pickUpZoneTypes,
                source.createdDate,
                source.updatedAt,
                source.rating,
                source.score,
                source.deadline,
                source.isCancelled,
                source.driver,
                source.vehicleInfo,
                newRoute,
                newCargoInfo,
                newSchedule,
                source.expiresAt
            )
        }
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    public override fun describeContents(): Int {
        return 0
    }

    // Two instances are equal when all their fields match
    public override fun equals(other: Any?): Boolean {
        // Reference identity returns true at once, and any other type, including null, is unequal.
        // Nullable fields compare with ==, so two nulls count as equal.
        if (this === other) return true
        if (other !is OrderDetails) return false
        return orderId == other.orderId && internalOrderStatus == other.internalOrderStatus &&
                internalCarStatus == other.internalCarStatus && pickUpPointId == other.pickUpPointId &&
                pickUpAddress == other.pickUpAddress && dropOffPointId == other.dropOffPointId &&
                dropOffAddress == other.dropOffAddress && orderHash == other.orderHash &&
                estimatedTime == other.estimatedTime && distance == other.distance &&
                isPrepaid == other.isPrepaid && isExpress == other.isExpress &&
                paymentMethod == other.paymentMethod && tariff == other.tariff &&
                pickUpZoneTypes == other.pickUpZoneTypes && createdDate == other.createdDate &&
                updatedAt == other.updatedAt && rating == other.rating && score == other.score &&
                deadline == other.deadline && isCancelled == other.isCancelled &&
                driver == other.driver && vehicleInfo == other.vehicleInfo && route == other.route &&
                cargoInfo == other.cargoInfo && schedule == other.schedule && expiresAt == other.expiresAt
    }

    public override fun hashCode(): Int {
        // orderId and schedule are not hashed, so two instances that differ only in those fields
        // share a hash code.
        var result = internalOrderStatus.hashCode() * 31
        // Each step adds a field's hash and multiplies by 31; a null field adds 0.
        result = ((internalCarStatus.hashCode() + result) * 31 + pickUpPointId) * 31
        result = ((result + (pickUpAddress?.hashCode() ?: 0)) * 31 + dropOffPointId) * 31
        // Booleans contribute 1231 or 1237, as Boolean.hashCode does.
        result = ((((((result + (dropOffAddress?.hashCode() ?: 0)) * 31 + orderHash.hashCode()) * 31 + estimatedTime) * 31 + distance) * 31
                + (if (isPrepaid) 1231 else 1237)) * 31 + (if (isExpress) 1231 else 1237)) * 31
        result = (result + (paymentMethod?.hashCode() ?: 0)) * 31
        result = ((result + (tariff?.hashCode() ?: 0)) * 31 + pickUpZoneTypes.hashCode()) * 31
        result = (result + (createdDate?.hashCode() ?: 0)) * 31
        // Long fields fold to an int by xor of their high and low halves, as Long.hashCode does.
        result = (((result + (updatedAt xor (updatedAt ushr 32)).toInt()) * 31 + rating) * 31 + score) * 31
        result = ((result + (deadline?.hashCode() ?: 0)) * 31 + (if (isCancelled) 1231 else 1237)) * 31
        result = (result + (driver?.hashCode() ?: 0)) * 31
        result = (result + (vehicleInfo?.hashCode() ?: 0)) * 31
        result = (result + (route?.hashCode() ?: 0)) * 31
        result = (result + (cargoInfo?.hashCode() ?: 0)) * 31
        return result + (expiresAt xor (expiresAt ushr 32)).toInt()
    }

    public override fun toString(): String {
        // Only the two statuses, cargoInfo and route appear; ids, addresses and times are left
        // out.
        return "${internalOrderStatus} ${this.internalCarStatus} ${this.cargoInfo} ${this.route}"
    }

    /**
     * Fields are written in declaration order, and a reader must read them back in exactly this
     * order with matching types. Adding, removing or moving a field means changing the reader too.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        dest.writeParcelable(internalOrderStatus, flags)
        dest.writeParcelable(internalCarStatus, flags)
        dest.writeInt(pickUpPointId)
        dest.writeString(pickUpAddress)
        dest.writeInt(dropOffPointId)
        dest.writeString(dropOffAddress)
        dest.writeString(orderHash)
        dest.writeInt(estimatedTime)
        dest.writeInt(distance)
        // Booleans go out as the ints 1 or 0.
        dest.writeInt(if (isPrepaid) 1 else 0)
        dest.writeInt(if (isExpress) 1 else 0)
        dest.writeParcelable(paymentMethod, flags)
        dest.writeParcelable(tariff, flags)
        // The set goes out as its size followed by each string in iteration order, so a reader
        // rebuilds it by reading that many strings.
        dest.writeInt(pickUpZoneTypes.size)
        for (zoneType in pickUpZoneTypes) {
            dest.writeString(zoneType)
        }
        // Calendar values are Java-serialized, and writeSerializable also accepts null.
        dest.writeSerializable(createdDate)
        dest.writeLong(updatedAt)
        dest.writeInt(rating)
        dest.writeInt(score)
        dest.writeSerializable(deadline)
        dest.writeInt(if (isCancelled) 1 else 0)
        dest.writeParcelable(driver, flags)
        val vehicleInfo = this.vehicleInfo
        // vehicleInfo is written inline after a 0 or 1 presence flag rather than through
        // writeParcelable. No class name comes before it, so the reader must check the flag first.
        if (vehicleInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            vehicleInfo.writeToParcel(dest, flags)
        }
        dest.writeParcelable(route, flags)
        dest.writeParcelable(cargoInfo, flags)
        dest.writeParcelable(schedule, flags)
        dest.writeLong(expiresAt)
    }
}
