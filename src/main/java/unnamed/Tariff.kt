package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A tariff (car class) of a city, read by TariffParser from a get_car_classes row. The parser's
 * argument names are the row's; the properties are the names the app reads, in the same order
 * (the synthetic "fastest" entry copies each property back into the argument at its place).
 */
open class Tariff(
    _id: Int,
    _cityFrom: Int,
    _serviceType: ServiceType,
    _name: String,
    val phone: String,
    _additionalPhone: String,
    carClass: CarClass?,
    priceH: Int,
    _priceKm: Int,
    _delimg: Int,
    tariffDetails: TariffDetails,
    val tariffLevel: TariffLevel,
    val dimensions: Dimensions,
    _tariffLevel: Int,
    _minFare: Double,
    _rate: Double,
    _rateDistance: Double,
    _rateTime: Double,
    _rateWait: Double,
    val classIds: Set<Int>,
    carClassId: Int,
    val names2: Set<Int>,
    val switched: Int,
    val isV6: Boolean
) : Parcelable {
    val id: Int = _id
    val cityFrom: Int = _cityFrom
    val serviceType: ServiceType = _serviceType
    open val name: String = _name
    val additionalPhone: String = _additionalPhone
    val carClass: CarClass? = carClass
    val priority: Int = priceH
    val baseTime: Int = _priceKm
    val baseDistance: Int = _delimg
    val details: TariffDetails = tariffDetails
    val minFare: Int = _tariffLevel
    val rate: Double = _minFare
    val rateDistance: Double = _rate
    val rateTime: Double = _rateDistance
    val rateWait: Double = _rateTime
    val rateExtra: Double = _rateWait
    val bonus: Int = carClassId

    open val description: String get() = ""
    val position: Int get() = priority
    val classId: Int get() = bonus
    val cityId: Int get() = cityFrom
    val service: ServiceType get() = serviceType
    val orderId: Int get() = tariffId()
    val extra: CarClass? get() = carClass
    val features: Set<Int> get() = names2
    /** The options an order of this tariff needs (the features), as an order edit's check reads them. */
    val restrictedOptionIds: Set<Int> get() = features
    val basePrice: Int get() = rate.toInt()
    val level: TariffLevel get() = tariffLevel
    val category: Int get() = bonus

    /** The ETA by the pickup's distance from the city centre (25-km bands); no get_car_classes row field is known for it, so nothing fills it yet. */
    var etaSettings: EtaRequest? = null

    /** The truck's limits (row fields 26 to 29). */
    val height: Int get() = dimensions.width
    val passengers: Int get() = dimensions.height
    val passengerLimit: Int get() = passengers
    val length: Double get() = dimensions.depth.toDouble()
    val liftingCapacity: Double get() = dimensions.scale
    val capacity: Double get() = dimensions.scale

    /** The cabin (row fields 2 to 10). */
    val passengerSeats: Double get() = details.seats.toDouble()
    val smallBags: Double get() = details.smallBags.toDouble()
    val mediumBags: Double get() = details.mediumBags.toDouble()
    val largeBags: Double get() = details.largeBags.toDouble()
    val infants: Double get() = details.infants.toDouble()
    val doors: Int get() = details.doors
    /** Row field 34 ("switched"): 1 marks a tariff whose details open as soon as it is chosen. */
    val isSelectable: Boolean get() = switched == 1

    open fun tariffId(): Int = id
    /** The key the calculated prices are looked up by. */
    fun tariffKey(): Int = tariffId()
    /** The minimum fare (row field 19), shown when no price is calculated for the tariff. */
    val price: Int get() = basePrice.toInt()

    /** The minimum fare, the "from" price of the tariff details. */
    val minPrice: Int get() = price

    /** The tariff whose calculated price this one shows: a ReferenceTariff's base, else itself. */
    fun priceGroup(): Int = (this as? ReferenceTariff)?.referenceId ?: tariffId()
    /** No minimum fare is known for the tariff, so its price is shown as unknown. */
    fun isUnknownPrice(): Boolean = basePrice <= 0
    /** The options the tariff requires (row field 33), asked for before the type-auto sheet closes. */
    val requiredOptions: Set<Int> get() = features
    /** The service and city of the tariff under the names the type-auto sheet reads. */
    val model: ServiceType get() = serviceType
    val serviceId: Int get() = cityId
    /** The tariff the prices are calculated for (a reference tariff's base); admins and testers see it beside the id. */
    fun typeId(): Int = id
    /** The id the taxi page matches a selection (OrderData.cachedHash) by; a reference tariff has its own. */
    open val cachedHash: Int get() = tariffId()
    /** The cargo row's amounts: the rate (row field 20) and the lifting capacity. */
    val calculatedBonus: Double get() = rateDistance
    val votingAmount: Double get() = liftingCapacity
    /** No ETA row field is known for a tariff on its own, so the row's ETA line stays hidden. */
    fun etaText(): String = ""
    /** The taxi list's tie-breaks after the price: included minutes and kilometres (row fields 16 and 14), then the rate (row 20). */
    val paidTime: IncludedFare get() = IncludedFare(baseTime, baseDistance)
    val paidDistance: IncludedFare get() = paidTime
    val fareBase: Double get() = rateDistance
    /** A tariff of another city offered here; the taxi list puts such tariffs last. */
    fun isTariffTemporary(): Boolean = this is InterchangeableTariff
    fun code(): Int = tariffId()
    fun key(): Int = tariffId()
    fun getServerId(): String = tariffId().toString()
    fun name(): String = name

    fun displayName(): String = name
    fun description(): String = description
    fun serviceType(): ServiceType = serviceType
    fun carClass(): CarClass? = carClass

    fun isCourier(): Boolean = serviceType().vehicleType == VehicleType.COURIER || carClass() == CarClass.COURIER
    fun details(): TariffDetails = details
    fun carInfo(): ServiceType = serviceType
    fun features(): ServiceType = serviceType
    fun vehicle(): ServiceType = serviceType
    fun vehicleClass(): ServiceType = serviceType

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), ServiceType.valueOf(parcel.readString()!!), parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!, parcel.readString()?.let { CarClass.valueOf(it) },
        parcel.readInt(), parcel.readInt(), parcel.readInt(), TariffDetails(parcel),
        TariffLevel.valueOf(parcel.readString()!!),
        Dimensions(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readDouble()),
        parcel.readInt(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
        parcel.readDouble(), parcel.createIntArray()!!.toSet(), parcel.readInt(), parcel.createIntArray()!!.toSet(),
        parcel.readInt(), parcel.readInt() == 1
    )

    override fun describeContents(): Int = 0

    /** Field order is the Parcel constructor's. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(cityFrom)
        dest.writeString(serviceType.name)
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(additionalPhone)
        dest.writeString(carClass?.name)
        dest.writeInt(priority)
        dest.writeInt(baseTime)
        dest.writeInt(baseDistance)
        details.writeTo(dest)
        dest.writeString(tariffLevel.name)
        dimensions.writeToParcel(dest, flags)
        dest.writeInt(minFare)
        dest.writeDouble(rate)
        dest.writeDouble(rateDistance)
        dest.writeDouble(rateTime)
        dest.writeDouble(rateWait)
        dest.writeDouble(rateExtra)
        dest.writeIntArray(classIds.toIntArray())
        dest.writeInt(bonus)
        dest.writeIntArray(names2.toIntArray())
        dest.writeInt(switched)
        dest.writeInt(if (isV6) 1 else 0)
    }

    override fun equals(other: Any?): Boolean =
        other is Tariff && other.javaClass == javaClass && other.tariffId() == tariffId() && other.cityFrom == cityFrom &&
            other.serviceType == serviceType

    override fun hashCode(): Int = (tariffId() * 31 + cityFrom) * 31 + serviceType.hashCode()

    override fun toString(): String = "Tariff(id=$id, name=$name, service=$serviceType, city=$cityFrom)"

    /** The server's default tariff of the service, which its page shows first. */
    val isRecommended: Boolean get() = id == recommendedTariffId

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tariff> = TariffCreator()

        /** The default tariff id of the loaded tariffs (TariffManager sets it); -1 before a load. */
        @JvmStatic
        var recommendedTariffId: Int = -1
    }
}

/** The minutes and kilometres a tariff's fare includes. */
class IncludedFare(val baseMinutes: Int, val baseDistance: Int)
