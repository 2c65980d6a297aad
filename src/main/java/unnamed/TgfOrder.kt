/*
 * Represents an order as an immutable, parcelable value. writeToParcel writes the fields in one
 * fixed sequence, with 0/1 presence ints before nullable nested payloads, and CREATOR rebuilds the
 * order by reading that sequence back. withWaitingMinutes and withWaitingCharge return copies with
 * an adjusted price. type, isTowingOptionSelected and isActiveStatus derive flags from optsW1,
 * status, service and options. equals and hashCode skip optsW1 and isDriverOnAnotherOrder,
 * although toString prints them.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

data class TgfOrder(
	val orderId: Long,
	override val cityId: Int,
	override val service: ServiceType?,
	val status: OrderState,
	val date: Calendar,
	val tariffId: Int,
	override val pickUpAddress: AddressEntity,
	val dropOffAddresses: List<AddressEntity>,
	val price: HistoryOrderPrice,
	val payment: HistoryOrderPayment,
	val secondPayment: HistoryOrderPayment?,
	val driver: HistoryOrderDriver?,
	val car: Vehicle?,
	val truckOptions: DeliveryHelp,
	val options: OptionsSelection,
	val passenger: AddressSuggestion?,
	val taximeterType: DiscountMode,
	val comment: String?,
	val isRated: Boolean,
	val isPaidCancellation: Boolean,
	val optsW1: Long,
	val optsW2: Long,
	val version: Long,
	val isDriverOnAnotherOrder: Boolean,
) : AuctionOrder, Parcelable {

	/** OrderMapper sets bit 8 of optsW1 for an order for now; without it the order is scheduled. */
	val type: TgfOrderType
		get() = if (NumberUtils.isBitSet(8, optsW1)) TgfOrderType.NOW else TgfOrderType.SCHEDULED

	/**
	 * Builds a fresh list on each call, pickup first and then the drop-offs in their order; two
	 * drop-offs give a list of three.
	 */
	override fun getAllAddresses(): ArrayList<AddressEntity> {
		val addresses = ArrayList<AddressEntity>()
		addresses.add(pickUpAddress)
		addresses.addAll(dropOffAddresses)
		return addresses
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(
		dest: Parcel,
		flags: Int,
	) {
		dest.writeLong(orderId)
		dest.writeInt(cityId)
		// service and passenger may be null. writeParcelable records that itself, so they need no
		// separate presence flag.
		dest.writeParcelable(service, flags)
		dest.writeParcelable(status, flags)
		dest.writeSerializable(date)
		dest.writeInt(tariffId)
		dest.writeParcelable(pickUpAddress, flags)
		// The count goes first so that readFromParcel knows how many addresses to read back.
		dest.writeInt(dropOffAddresses.size)
		for (address in dropOffAddresses) {
			dest.writeParcelable(address, flags)
		}
		price.writeToParcel(dest, flags)
		payment.writeToParcel(dest, flags)
		// 0 marks a missing payment, and 1 is followed by its payload, matching the readInt() == 0
		// checks when reading.
		if (secondPayment == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			secondPayment!!.writeToParcel(dest, flags)
		}
		if (driver == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			driver!!.writeToParcel(dest, flags)
		}
		if (car == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			car!!.writeToParcel(dest, flags)
		}
		truckOptions.writeToParcel(dest, flags)
		options.writeToParcel(dest, flags)
		dest.writeParcelable(passenger, flags)
		dest.writeParcelable(taximeterType, flags)
		dest.writeString(comment)
		// Booleans travel as 1 or 0 and are read back as != 0.
		dest.writeInt(if (isRated) 1 else 0)
		dest.writeInt(if (isPaidCancellation) 1 else 0)
		dest.writeLong(optsW1)
		dest.writeLong(optsW2)
		dest.writeLong(version)
		dest.writeInt(if (isDriverOnAnotherOrder) 1 else 0)
	}

	val isTowingOptionSelected: Boolean
		get() {
			// True only when the status is editable and confirmed, the service has vehicle type
			// GRUZ or TOW_TRUCK_GRUZ, and option id 38 is selected; a null service or vehicle type
			// gives false.
			if (status.isEditable()) {
				if (status.isConfirmed()) {
					service?.let { service: ServiceType ->
						service.vehicleType?.let { vehicleType ->
							if (ArrayUtils.isAnyOf(
									vehicleType,
									VehicleType.GRUZ,
									VehicleType.TOW_TRUCK_GRUZ
								)
							) {
								if (options.allOptionIds().contains(38)) {
									return true
								}
							}
						}
					}
				}
			}
			return false
		}

	override fun equals(other: Any?): Boolean {
		// Equality compares the fields hashCode mixes in, so a field that hashCode leaves out has no effect on equals.
		if (this === other) return true
		if (other !is TgfOrder) return false
		return orderId == other.orderId &&
			cityId == other.cityId &&
			service == other.service &&
			status == other.status &&
			date == other.date &&
			tariffId == other.tariffId &&
			pickUpAddress == other.pickUpAddress &&
			dropOffAddresses == other.dropOffAddresses &&
			price == other.price &&
			payment == other.payment &&
			secondPayment == other.secondPayment &&
			driver == other.driver &&
			car == other.car &&
			truckOptions == other.truckOptions &&
			options == other.options &&
			passenger == other.passenger &&
			taximeterType == other.taximeterType &&
			comment == other.comment &&
			isRated == other.isRated &&
			isPaidCancellation == other.isPaidCancellation &&
			optsW2 == other.optsW2 &&
			version == other.version
	}

	fun withWaitingMinutes(waitingMinutes: Int): TgfOrder {
		// Example: totalPrice 500, accelerationPrice 100 and 30 minutes give a base of 400, so
		// totalPrice becomes 430 and accelerationPrice 30. Negative minutes count as 0, giving 400
		// and 0.
		val waitingPrice: Int = Math.max(waitingMinutes, 0)
		val priceWithoutWaitingMinutes: Int = price.totalPrice - price.accelerationPrice
		return copy(
			price = price.copy(
				totalPrice = priceWithoutWaitingMinutes + waitingPrice,
				accelerationPrice = waitingPrice
			)
		)
	}

	fun withWaitingCharge(waitingCharge: Int): TgfOrder {
		// Only paidWaitingPrice, and possibly accelerationPrice, change; totalPrice stays the
		// same. The clamp applies to paidWaitingPrice only, and accelerationPrice is cleared when
		// it equals the raw charge. Acceleration 30 with charge 30 gives 30 and 0, while charge 40
		// keeps acceleration at 30.
		val waitingChargeClamped: Int = Math.max(waitingCharge, 0)
		val accelerationPrice: Int = price.accelerationPrice
		return copy(
			price = price.copy(
				paidWaitingPrice = waitingChargeClamped,
				accelerationPrice = if (accelerationPrice == waitingCharge) 0 else accelerationPrice
			)
		)
	}

	override fun hashCode(): Int {
		var result: Int = orderId.hashCode()
		result = 31 * result + cityId
		result = 31 * result + if (service != null) service.hashCode() else 0
		result = 31 * result + status.hashCode()
		result = 31 * result + date.hashCode()
		result = 31 * result + tariffId
		result = 31 * result + pickUpAddress.hashCode()
		result = 31 * result + dropOffAddresses.hashCode()
		result = 31 * result + price.hashCode()
		result = 31 * result + payment.hashCode()
		result = 31 * result + if (secondPayment != null) secondPayment.hashCode() else 0
		result = 31 * result + if (driver != null) driver.hashCode() else 0
		result = 31 * result + if (car != null) car.hashCode() else 0
		result = 31 * result + truckOptions.hashCode()
		result = 31 * result + options.hashCode()
		result = 31 * result + if (passenger != null) passenger.hashCode() else 0
		result = 31 * result + taximeterType.hashCode()
		result = 31 * result + if (comment != null) comment.hashCode() else 0
		// 1231 and 1237 are the hashes Boolean.hashCode gives for true and false.
		result = 31 * result + if (isRated) 1231 else 1237
		result = 31 * result + if (isPaidCancellation) 1231 else 1237
		// optsW1 is left out, so two orders that differ only in optsW1, and thus possibly in type,
		// hash and compare equal.
		result = 31 * result + optsW2.hashCode()
		result = 31 * result + version.hashCode()
		return result
	}

	val isActiveStatus: Boolean
		get() = status !is CanceledStatus && status !is InternalOrderCarState && status !is OrderStatusInfo

	override fun toString(): String {
		return "TGFOrder(id=" + orderId + ", cityId=" + cityId + ", service=" + service + ", status=" + status + ", date=" + date + ", tariffId=" + tariffId + ", pickUpAddress=" + pickUpAddress + ", dropOffAddresses=" + dropOffAddresses + ", price=" + price + ", payment=" + payment + ", secondPayment=" + secondPayment + ", driver=" + driver + ", car=" + car + ", truckOptions=" + truckOptions + ", options=" + options + ", passenger=" + passenger + ", taximeterType=" + taximeterType + ", comment=" + comment + ", isRated=" + isRated + ", isPaidCancellation=" + isPaidCancellation + ", optsW1=" + optsW1 + ", optsW2=" + optsW2 + ", version=" + version + ", isDriverOnAnotherOrder=" + isDriverOnAnotherOrder + ")"
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TgfOrder> = LambdaParcelCreator { parcel -> readFromParcel(parcel) }

		/** Reads the fields back in the order writeToParcel wrote them. */
		private fun readFromParcel(parcel: Parcel): TgfOrder {
			// The class loader lets readParcelable resolve the nested Parcelable classes.
			val loader = TgfOrder::class.java.classLoader
			val orderId = parcel.readLong()
			val cityId = parcel.readInt()
			val service = parcel.readParcelable<ServiceType>(loader)
			// !! makes a null status, pickup, drop-off or taximeter type in the parcel fail with
			// NullPointerException.
			val status = parcel.readParcelable<OrderState>(loader)!!
			@Suppress("DEPRECATION")
			val date = parcel.readSerializable() as Calendar
			val tariffId = parcel.readInt()
			val pickUpAddress = parcel.readParcelable<AddressEntity>(loader)!!
			// List(n) runs its initializer for indices 0 to n-1 in order, so addresses come back
			// in the order they were written.
			val dropOffAddresses = List(parcel.readInt()) { parcel.readParcelable<AddressEntity>(loader)!! }
			val price = HistoryOrderPrice.CREATOR.createFromParcel(parcel)
			val payment = HistoryOrderPayment.CREATOR.createFromParcel(parcel)
			val secondPayment = if (parcel.readInt() == 0) null else HistoryOrderPayment.CREATOR.createFromParcel(parcel)
			val driver = if (parcel.readInt() == 0) null else HistoryOrderDriver.CREATOR.createFromParcel(parcel) as HistoryOrderDriver
			val car = if (parcel.readInt() == 0) null else Vehicle.CREATOR.createFromParcel(parcel)
			// The remaining fields are read inside the argument list. Kotlin evaluates arguments
			// left to right, so reordering them would misread the parcel.
			return TgfOrder(
				orderId, cityId, service, status, date, tariffId, pickUpAddress, dropOffAddresses,
				price, payment, secondPayment, driver, car,
				DeliveryHelp.CREATOR.createFromParcel(parcel),
				OptionsSelection.CREATOR.createFromParcel(parcel),
				parcel.readParcelable(loader),
				parcel.readParcelable<DiscountMode>(loader)!!,
				parcel.readString(),
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readLong(),
				parcel.readLong(),
				parcel.readLong(),
				parcel.readInt() != 0,
			)
		}
	}
}
