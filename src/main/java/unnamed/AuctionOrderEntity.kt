/*
 * Holds one auction order as an immutable value that can be written to a Parcel and compares by
 * value while ignoring the viewed flag. writeToParcel flattens every field, viewed included, into
 * a fixed positional sequence. hashCode and the private fieldsExceptViewed list cover the same 21
 * other fields in the same order. toString reports all fields, and getAllAddresses joins pickup
 * and drop-offs into one ordered list.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

data class AuctionOrderEntity(
    val auctionId: String,
    override val cityId: Int,
    override val service: ServiceType?,
    override val pickUpAddress: AddressEntity,
    val dropOffAddresses: List<AddressEntity>,
    val tariffId: Int,
    val payment: HistoryOrderPayment,
    val createdOrderId: Long?,
    val state: AuctionState,
    val finalPrice: Int,
    val baseOrderPrice: Int,
    val clientPrice: Int,
    val ttlSeconds: Int,
    val viewed: Boolean,
    val payTransactionId: String,
    val availableDriversCount: Int,
    val createDateLocal: Calendar,
    val offers: List<AuctionOfferEntity>,
    val truckOptions: DeliveryHelp,
    val options: OptionsSelection,
    val passenger: AddressSuggestion?,
    val hasNewOffers: Boolean,
) : Parcelable, AuctionOrder {

    /**
     * Builds a new list on each call, pickup first and then drop-offs in stored order; with no
     * drop-offs it holds only the pickup, and changing it leaves the entity untouched.
     */
    override fun getAllAddresses(): ArrayList<AddressEntity> {
        val elements = ArrayList<AddressEntity>()
        elements.add(pickUpAddress)
        elements.addAll(dropOffAddresses)
        return elements
    }

    override fun describeContents(): Int = 0

    /**
     * Fields go out by position with no names, so a reader must take them in exactly this
     * sequence; inserting, removing or reordering one write shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(auctionId)
        dest.writeInt(cityId)
        dest.writeParcelable(service, flags)
        dest.writeParcelable(pickUpAddress, flags)
        // Each list is written as its size followed by its items; two drop-offs give the int 2 and
        // then two parcelables.
        dest.writeInt(dropOffAddresses.size)
        dropOffAddresses.forEach {
            dest.writeParcelable(it, flags)
        }
        dest.writeInt(tariffId)
        payment.writeToParcel(dest, flags)
        // A nullable Long has no direct Parcel form, so a 0/1 presence flag comes first and the
        // long follows only when present.
        if (createdOrderId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(createdOrderId)
        }
        state.writeToParcel(dest, flags)
        dest.writeInt(finalPrice)
        dest.writeInt(baseOrderPrice)
        dest.writeInt(clientPrice)
        dest.writeInt(ttlSeconds)
        dest.writeInt(if (viewed) 1 else 0)
        dest.writeString(payTransactionId)
        dest.writeInt(availableDriversCount)
        dest.writeSerializable(createDateLocal)
        dest.writeInt(offers.size)
        offers.forEach {
            it.writeToParcel(dest, flags)
        }
        truckOptions.writeToParcel(dest, flags)
        options.writeToParcel(dest, flags)
        dest.writeParcelable(passenger, flags)
        dest.writeInt(if (hasNewOffers) 1 else 0)
    }

    // viewed is not part of the hash
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, and Int overflow wraps
        // silently; an auctionId hashing to 1 followed by cityId 5 gives 1 * 31 + 5 = 36. Null
        // fields add 0.
        var currentHash = auctionId.hashCode()
        currentHash = currentHash * 31 + cityId
        currentHash = currentHash * 31 + (service?.hashCode() ?: 0)
        currentHash = currentHash * 31 + pickUpAddress.hashCode()
        currentHash = currentHash * 31 + dropOffAddresses.hashCode()
        currentHash = currentHash * 31 + tariffId
        currentHash = currentHash * 31 + payment.hashCode()
        currentHash = currentHash * 31 + (createdOrderId?.hashCode() ?: 0)
        currentHash = currentHash * 31 + state.hashCode()
        currentHash = currentHash * 31 + finalPrice
        currentHash = currentHash * 31 + baseOrderPrice
        currentHash = currentHash * 31 + clientPrice
        currentHash = currentHash * 31 + ttlSeconds
        currentHash = currentHash * 31 + payTransactionId.hashCode()
        currentHash = currentHash * 31 + availableDriversCount
        currentHash = currentHash * 31 + createDateLocal.hashCode()
        currentHash = currentHash * 31 + offers.hashCode()
        currentHash = currentHash * 31 + truckOptions.hashCode()
        currentHash = currentHash * 31 + options.hashCode()
        currentHash = currentHash * 31 + (passenger?.hashCode() ?: 0)
        // 1231 and 1237 are the values java.lang.Boolean.hashCode gives for true and false.
        currentHash = currentHash * 31 + if (hasNewOffers) 1231 else 1237
        return currentHash
    }

    /**
     * Entities count as equal whenever all fields used by hashCode match. So fields left out of hashCode, such as
     * viewed, never affect equality.
     */
    override fun equals(other: Any?): Boolean =
        other is AuctionOrderEntity && other.fieldsExceptViewed() == fieldsExceptViewed()

    /**
     * Must list the same fields as hashCode, so a field added to one must be added to the other.
     * List equality compares element by element, and each equals call builds two new lists.
     */
    private fun fieldsExceptViewed(): List<Any?> = listOf(
        auctionId, cityId, service, pickUpAddress, dropOffAddresses, tariffId, payment, createdOrderId,
        state, finalPrice, baseOrderPrice, clientPrice, ttlSeconds, payTransactionId, availableDriversCount,
        createDateLocal, offers, truckOptions, options, passenger, hasNewOffers,
    )

    /**
     * Unlike equals, the text includes viewed, so two equal entities can print differently.
     */
    override fun toString(): String = listOf(
        "AuctionOrderEntity(auctionId=$auctionId, cityId=$cityId, service=$service, pickUpAddress=$pickUpAddress",
        "dropOffAddresses=$dropOffAddresses, tariffId=$tariffId, payment=$payment, createdOrderId=$createdOrderId",
        "state=$state, finalPrice=$finalPrice, baseOrderPrice=$baseOrderPrice, clientPrice=$clientPrice",
        "ttlSeconds=$ttlSeconds, viewed=$viewed, payTransactionId=$payTransactionId, availableDriversCount=$availableDriversCount",
        "createDateLocal=$createDateLocal, offers=$offers, truckOptions=$truckOptions, options=$options",
        "passenger=$passenger, hasNewOffers=$hasNewOffers)",
    ).joinToString(", ")

    companion object {

        @JvmField
        val CREATOR = ParcelCreator2(7)
    }
}
