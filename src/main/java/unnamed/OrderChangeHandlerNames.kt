package unnamed

import java.util.TimeZone

/*
 * The names PresenterSuspendAdapter kind 27 (the handler of the preparing order's
 * changes, which PreparingOrderInteractorImpl subscribes) and kind 9 (OrderOptionsPresenter's)
 * read, over the live classes.
 */

/** A counted option of the order: its id and count. */
typealias OptionValue = IdCountPair

val IdCountPair.value: Int get() = count

/** The counted options of the selection. */
val OptionsSelection.valueOptions: Set<IdCountPair> get() = countableOptions

/** The tariff group the options belong to: the city, which is an option's categoryId. */
fun OrderData.groupId(): Int = getCityId()

val CarOption.groupId: Int get() = categoryId

val CarOption.minValue: Int get() = minCount

val CarOption.maxValue: Int get() = maxCount

/** The options of one group (city), the counted ones first, as OptionsInteractor.findOption searches them. */
class OptionGroup(val options: List<CarOption>)

val OptionsAvailability.optionGroups: OptionsInteractor get() = optionsInteractor

fun OptionsInteractor.getGroup(groupId: Int): OptionGroup? =
    loadResponse(groupId)?.let { OptionGroup(it.countableOptions + it.options) }

val OptionsAvailability.tariffs: TariffManager get() = tariffsInteractor

/** The riders a tariff's car takes (its passenger limit), shared by the chosen loaders and option 1002. */
val Tariff.optionLimit: Int get() = passengerLimit

/** The payment a booking falls back to, as PreparingOrderInteractorImpl.resetPayment takes it. */
val PaymentsInteractor.Companion.defaultPayment: PaymentInfo get() = PaymentsInteractor.selectedPayment

/** The fixed options (always chosen, as the interactor's init adds them), which a new tariff group adds to the order. */
val OptionsInteractor.defaults: OptionsPrefs get() = storage

fun OptionsPrefs.getDefaultOptionIds(): Set<Int> = getIntSet()

fun OrderData.vehicleTypeId(): VehicleType = serviceType().vehicleType

/** The order time, under the name the handler reads it by. */
val BookingState.dateTime: CalendarHolder get() = orderDate

/** The two flags the option lists filter by: an option the list does not show (required ones are dropped from it) and one that cannot be chosen. */
val CarOption.hidden: Boolean get() = required

val CarOption.disabled: Boolean get() = selectable

/*
 * Kind 23, PriceCalculationManager's calculation-state handler.
 */

/** The idle calculation state (nothing to calculate), under the name kind 23 tests for. */
typealias OperationResult2 = IdleState

/** After a successful calculation the chosen date slot is checked against the best one. */
fun PriceCalculationManager.onCalculated() = updateSlot()

/** Kind 23's block after every state: the manager mirrors the controller's state again (its refresh). */
typealias CalculationStateChangedBlock = SlotUpdateCoroutine

/*
 * Kind 27's names over the interactor and its helpers.
 */

/** The truck bodies come from the tariffs: the tariff manager knows each tariff's body level. */
val PreparingOrderInteractorImpl.bodyTypesProvider: TariffManager get() = tariffsInteractor

val PreparingOrderInteractorImpl.tariffsRepository: TariffManager get() = tariffsInteractor

/** ANY, and every body that a tariff of [vehicleType] in the group's city has; ANY is the fallback. */
fun TariffManager.getBodyTypes(groupId: Int, vehicleType: VehicleType): BodyTypes {
    val levels = tariffIds.mapNotNull { getTariff(it) }
        .filter { it.cityId == groupId && it.serviceType().vehicleType == vehicleType }
        .map { it.level }
        .toSet()
    val allowed = BodyType.values().filter { it == BodyType.ANY || it.level in levels }.map { it.ordinal }
    return BodyTypes(allowed.toSet(), BodyType.ANY.ordinal)
}

fun PreparingOrderInteractorImpl.setBodyType(bodyTypeId: Int, silent: Boolean) = PreparingOrderInteractorImpl.bookingState.run {
    if (truckOptions.bodyTypeId != bodyTypeId) {
        truckOptions = truckOptions.copy(bodyTypeId = bodyTypeId)
        if (!silent) {
            emitChangeTypes(FormPart.TRUCK_OPTIONS)
        }
    }
}

/** The loaders limit of a vehicle type: the largest movers capacity among the loaded tariffs of that type. */
fun MoversTariffHelper.getMaxLoaders(vehicleType: VehicleType, regionId: Int): Int? =
    tariffsInteractor.tariffIds.mapNotNull { tariffsInteractor.getTariff(it) }
        .filter { it.serviceType().vehicleType == vehicleType }
        .mapNotNull { getTariffCapacity(it.tariffId(), false) }
        .maxOrNull()

typealias ValidationResult = PaymentUseAvailability

/**
 * The part of checkAvailability that needs no loading (kind 27 does not suspend): each payment's
 * type must be taken in the city.
 */
fun PaymentValidator.validate(
    payment: PaymentInfo,
    secondPayment: PaymentInfo?,
    groupId: Int,
    cityId: Int,
    discountMode: DiscountMode,
    detailed: Boolean,
    pickUp: AddressEntity?
): ValidationResult =
    if (listOfNotNull(payment, secondPayment).all { isAvailable(it.paymentType(), cityId, detailed) }) {
        PaymentUseAvailability.ALLOWED
    } else {
        PaymentUseAvailability.DISABLED_ALL_CARDS
    }

/** Whether the city takes a payment extra's payment type (isAvailable). */
fun PaymentValidator.isFeatureAvailable(feature: PaymentType, cityId: Int, detailed: Boolean): Boolean =
    isAvailable(feature, cityId, detailed)

val PaymentValidator.profileProvider: PaymentProfileProvider get() = PaymentProfileProvider

/** The payment's type code, as a profile's excluded types hold it. */
fun PaymentInfo.typeId(): Int = paymentType().code

/** A corporate account's payment is a business card; its card is the account. */
typealias CorporatePayment = BusinessCardItem

val BusinessCardItem.account: Card get() = card

/** The business card reply carries no option switches, so a card offers none. */
val Card.optionAvailable: Boolean get() = false

val Card.optionNeedsProfile: Boolean get() = false

/** A new payment drops the second payment of a split (as applyBookingChanges does after setPayment). */
fun PreparingOrderInteractorImpl.setPaymentDetails(details: PaymentInfo?) = setDefaultPayment(details)

fun PreparingOrderInteractorImpl.setPaymentExtra(extra: PaymentExtra?, silent: Boolean) = PreparingOrderInteractorImpl.bookingState.run {
    if (paymentExtra != extra) {
        paymentExtra = extra
        if (!silent) {
            emitChangeTypes(FormPart.PAYMENT)
        }
    }
}

/** A time chosen for later; kind 27 keeps it when the new group allows scheduling. */
typealias OptionsAvailability2 = ScheduledTime

object Helper {
    /**
     * The default order time: as soon as possible, with the schedule offset (HelperKt's
     * getTimeZoneParams; the zone is the default one, as the interactor's own default date takes it).
     */
    fun defaultDateTime(interactor: PreparingOrderInteractorImpl): NearTime =
        NearTime(TimeZone.getDefault(), 0, interactor.scheduleOffsetMinutes)
}

/** The tree keeps no per-tariff schedule switch and the order time screen offers a later time for every tariff. */
fun TariffManager.isScheduleAllowed(tariffId: Int): Boolean = true

/** A new tariff group re-picks the discount card for the new city and service. */
fun PreparingOrderInteractorImpl.onTariffGroupChanged() = loadDiscountCards()

fun PreparingOrderInteractorImpl.optionsHelper() = OptionsSignalHelper(this)
