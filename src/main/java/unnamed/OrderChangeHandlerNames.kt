package unnamed

/*
 * The names PresenterSuspendAdapter kind 27 (the first commit's handler of the preparing order's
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
