package unnamed

// The order draft under the names DelegateHolder kind 14 (isTariffValid, the type-auto pages'
// tariff check) reads it by.

/** The order being drafted. */
fun PreparingOrderInteractorImpl.getDraft(): BookingState = orderDraft

/** The draft's city: the truck settings of a tariff are looked up in it. */
fun PreparingOrderInteractorImpl.getOrderParams(): Int = cityId

/** The phase in which a draft's tariffs must have truck settings (isTariffValid). */
object ActiveOrderPhase

/**
 * The draft's phase. The draft model keeps none, so a draft is never in [ActiveOrderPhase] and
 * isTariffValid counts every tariff valid, the state it treats as normal: elsewhere a truck tariff
 * without settings of its own falls back to the default zone (findZoneOrDefault).
 */
fun BookingState.getPhase(): ActiveOrderPhase? = null

/** The service the draft has chosen, and its vehicle group. */
class ServiceSelectionImpl(val service: ServiceType) {
    val category: VehicleType get() = service.vehicleType
}

/** The draft's chosen service, none before a tariff has been applied. */
fun BookingState.getSelection(): ServiceSelectionImpl? =
    if (service.id != -1) ServiceSelectionImpl(service.getService()) else null

/** A service's vehicle group. */
val ServiceType.category: VehicleType get() = vehicleType

/** The option the draft's reference tariff carries when it stands for [tariffId]; null otherwise. */
fun BookingState.findTariffOption(tariffId: Int): Int? =
    (service as? ServiceReference)?.takeIf { it.refId == tariffId }?.optionId

/** The truck settings of [tariffId] in the city: its zone's rent times. */
fun MoversZoneCache.findSettings(cityId: Int, tariffId: Int): TariffTimeFilter? = findZone(cityId, tariffId)

/** The rent times a truck tariff offers. */
val TariffTimeFilter.options: List<Int> get() = timeMinutes
