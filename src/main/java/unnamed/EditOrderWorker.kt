/*
 * Edits an already placed order. init must run first: when the original payment needs a bank card,
 * it loads the card title into fallbackTitle, and it sets the initialized flag that save checks.
 * Callers put an EditOrderTransaction into pendingChanges. save compares it with originOrder
 * through computeChangeMask, checks the chosen tariff, then awaits a save job on the worker's own
 * scope and cancels any earlier one. buildCalculation turns the same pending edit into
 * price-calculation arguments keyed by order id, version and change mask. fallbackTitle is used
 * both when a payment is resolved and when payments are compared.
 */
package unnamed

import kotlinx.coroutines.Deferred
import java.util.Calendar
import java.util.TimeZone

class EditOrderWorker internal constructor(
  internal val repository: OrderApi,
  calculationInteractor: CalculationController,
  private val timezoneProvider: CityTimeZoneProvider,
  private val paymentsInteractor: PaymentsInteractor,
  internal val citySettingsInteractor: CitySettingsManager,
  internal val tariffsInteractor: TariffManager,
  internal val paymentProcessor: PaymentRefreshCoordinator,
  val logger: Logger,
  var originOrder: TgfOrder,
  private val orderValidatorHelper: TariffsDependencies,
) {
  /**
   * Save jobs are started on this scope, which joins the given dispatchers with a handler that
   * logs uncaught exceptions.
   */
  private val scope = CoroutineScopes.create(DispatcherProvider.create() + IoDispatcher.instance + LoggingExceptionHandler(kotlinx.coroutines.CoroutineExceptionHandler))
  internal val calculationLazy = lazy { calculationInteractor.createCalculator() }

  /**
   * Holds the most recent save so that a new save can cancel it before starting.
   */
  private var saveJob: Deferred<*>? = null
  /**
   * A null value means there is nothing to save, and save then returns an UnknownApiError failure;
   * revertChanges sets it back to null.
   */
  var pendingChanges: EditOrderTransaction? = null
  var initialized: Boolean = false

  /**
   * This is the card title loaded by init. It stands in for a missing payment title and decides
   * whether an unchanged card payment counts as edited.
   */
  var fallbackTitle: String? = null

  /**
   * Returns null when the first payment cannot be resolved or the order has no service. Both
   * payments are resolved before either check.
   */
  internal suspend fun buildCalculation(pendingChanges: EditOrderTransaction): ArgumentsKey? {
    val order = pendingChanges.editingData.order

    val isByTaxi = order.taximeterType == DiscountMode.BY_A

    val steps = ArrayList<GeoPoint2>()
    steps.add(order.pickUpAddress.location)

    // In BY_A mode the route is the pickup location twice. Otherwise it is the pickup followed by
    // every drop-off in order.
    if (isByTaxi) {
      steps.add(order.pickUpAddress.location)
    } else {
      steps.addAll(order.dropOffAddresses.map { it.location })
    }

    val calendar = Calendar.getInstance()

    val cityTz = timezoneProvider.getTimeZoneForCity(order.cityId)
    // The shift is the city's raw offset minus the device's raw offset, with daylight saving
    // ignored. For example, a city at UTC+3 seen from a device at UTC+0 gives +10,800,000 ms. An
    // unknown city time zone gives 0.
    val shift = if (cityTz != null) {
      cityTz.rawOffset - TimeZone.getDefault().rawOffset
    } else 0

    calendar.timeInMillis = TrueTime.currentTimeMillis() + shift

    // Any order date earlier than two minutes past the shifted current time is moved forward to
    // that moment.
    calendar.add(Calendar.MINUTE, 2)
    val orderDate = order.date

    if (orderDate.timeInMillis < calendar.timeInMillis) {
      orderDate.timeInMillis = calendar.timeInMillis
    }

    val onlineCard = NumberUtils.isBitSet(ONLINE_CARD_BIT, order.optsW2)

    val firstPayment = fetchFirstPayment(pendingChanges)

    val secondPayment: PaymentInfo?
    val secondPaymentPrice: Int
    // With no second payment, both the payment and its price are sent as null and 0. Otherwise the
    // price comes from price.additional.
    if (order.secondPayment == null) {
      secondPayment = null
      secondPaymentPrice = 0
    } else {
      secondPayment = fetchAdditionalPayment(pendingChanges)
      secondPaymentPrice = order.price.additional
    }

    if (firstPayment == null) {
      logger.log(TAG, "calc args firstPayment == null")
      return null
    }

    val service = order.service
    val options = order.options

    if (service == null) {
      logger.log(TAG, "calc args service == null")
      return null
    }

    val truckOpts = order.truckOptions

    // Truck orders also carry the truck count, passenger count, movers type and the count of the
    // reinforcing-belts option.
    val args: Calculation = if (service.kind == VehicleKind.TRUCK) {
      TariffRequest(
        steps, order.cityId, service, firstPayment, secondPayment,
        secondPaymentPrice, null, null,
        isByTaxi, orderDate, onlineCard, options.optionIds, null,
        truckOpts.trucksCount, setOf(),
        truckOpts.passengerCount, truckOpts.moversType,
        options.countOf(REINFORCING_BELTS_OPTION),
      )
    } else {
      OrderCreateRequest(
        steps, order.cityId, service, firstPayment, secondPayment,
        secondPaymentPrice, null, null,
        isByTaxi, orderDate, onlineCard, options.optionIds, null
      )
    }
    // The key ties the arguments to the original order's id and version, to the current change
    // mask and to the enabled flag. A different edit therefore produces a different key.
    return ArgumentsKey(
      args,
      originOrder.orderId,
      originOrder.version,
      computeChangeMask(pendingChanges),
      pendingChanges.editingData.enabled
    )
  }

  /**
   * Sets one bit for each EditableOrderField that differs from originOrder. A result of 0 means
   * nothing changed, and save treats that as a no-op.
   */
  fun computeChangeMask(pendingChanges: EditOrderTransaction): Long {
    val orderData = pendingChanges.editingData.order

    val optionsAffectingTariff = HashSet<Int>()
    // Mover type ids are added to both option sets. A change of movers type therefore shows up as
    // an option change.
    val currentMoverOptions = BitmaskSetCodec.addMoverTypeIds(
      originOrder.options.allOptionIds(),
      originOrder.truckOptions.moversType,
    )
    val currentDropOffAddresses = originOrder.dropOffAddresses
    val currentSecondPayment = originOrder.secondPayment

    val updatedOptions = orderData.options.allOptionIds()
    val updatedDropOffAddresses = orderData.dropOffAddresses
    val updatedSecondPayment = orderData.secondPayment
    val updatedFirstPayment = orderData.payment
    val updatedTruckOptions = orderData.truckOptions

    val updatedMoverOptions = BitmaskSetCodec.addMoverTypeIds(updatedOptions, updatedTruckOptions.moversType)

    // This collects the symmetric difference of the two sets. For example, current {3, 12} and
    // updated {3, 25} give {12, 25}, which sets TRANSPORTS and TOOLS.
    if (currentMoverOptions.isNotEmpty() || updatedMoverOptions.isNotEmpty()) {
      for (option in currentMoverOptions) {
        if (!updatedMoverOptions.contains(option)) {
          optionsAffectingTariff.add(option)
        }
      }

      for (option in updatedMoverOptions) {
        if (!currentMoverOptions.contains(option)) {
          optionsAffectingTariff.add(option)
        }
      }
    }

    // each option group covers its own range of option ids
    val changedFields = EditableOrderField.entries.filter {
      when (it) {
        EditableOrderField.FROM -> !(originOrder.pickUpAddress == orderData.pickUpAddress)
        // Intermediate stops are compared without the last point, and LAST_POINT compares only the
        // final stop. Editing just the final stop therefore sets LAST_POINT alone. Two empty lists
        // match in both checks.
        EditableOrderField.DROP_ADDRESSES -> !(currentDropOffAddresses.dropLast(1) == updatedDropOffAddresses.dropLast(1))
        EditableOrderField.LAST_POINT -> !(currentDropOffAddresses.lastOrNull() == updatedDropOffAddresses.lastOrNull())
        EditableOrderField.LABOR_OPTIONS -> optionsAffectingTariff.any { it in 1..10 }
        EditableOrderField.TRANSPORTS -> optionsAffectingTariff.any { it in 11..20 }
        EditableOrderField.TOOLS -> optionsAffectingTariff.any { it in 21..30 }
        EditableOrderField.DELIVERY -> optionsAffectingTariff.any { it in 31..94 }
        EditableOrderField.TRANSPORT_OPTIONS -> optionsAffectingTariff.any { it in 95..159 }
        // Payments that differ are a change. Equal card payments of the same type also count as
        // changed when their title differs from fallbackTitle.
        EditableOrderField.PAYMENT -> !(originOrder.payment == updatedFirstPayment
          && (!updatedFirstPayment.type.requiresBankCard()
          || originOrder.payment.type != updatedFirstPayment.type
          || fallbackTitle == updatedFirstPayment.title))
        EditableOrderField.ADDITIONAL_PAYMENT -> !(currentSecondPayment == updatedSecondPayment)
        // Set when the second payment is removed, or when the additional price differs even though
        // the payment itself is the same.
        EditableOrderField.ADDITIONAL_PAYMENT_PRICE -> (currentSecondPayment != null && updatedSecondPayment == null) || originOrder.price.additional != orderData.price.additional
        EditableOrderField.TRUCK_CREW -> !(updatedTruckOptions.moversType == originOrder.truckOptions.moversType && updatedTruckOptions.passengerCount == originOrder.truckOptions.passengerCount)
        EditableOrderField.DATE -> !(orderData.date == originOrder.date)
        EditableOrderField.TARIFF_TYPE -> !(orderData.tariffId == originOrder.tariffId)
        // Set whenever the enabled flag is on, whatever the original order had.
        EditableOrderField.ONLINE_OPTIONS -> pendingChanges.editingData.enabled
        EditableOrderField.REINFORCING_BELTS -> orderData.options.countOf(REINFORCING_BELTS_OPTION) != originOrder.options.countOf(REINFORCING_BELTS_OPTION)
      }
    }

    var mask = 0L

    for (field in changedFields) {
      mask = NumberUtils.setBit(field.bit, mask)
    }

    return mask
  }

  /**
   * An existing paymentInfo is returned as is. Otherwise the payment is resolved by city, type and
   * title. The title is the payment's own when non-empty, else fallbackTitle, which may be null.
   */
  internal suspend fun fetchFirstPayment(pendingChanges: EditOrderTransaction): PaymentInfo? {
    val order = pendingChanges.editingData.order

    val payment = order.payment

    var paymentInfo = payment.paymentInfo

    val title = if (!payment.title.isNullOrEmpty()) {
      payment.title
    } else if (fallbackTitle != null) {
      fallbackTitle
    } else null

    if (paymentInfo == null) {
      paymentInfo = paymentsInteractor.resolvePayment(order.cityId, payment.type, title)
    }

    return paymentInfo
  }

  /**
   * Returns null without a second payment. The second payment is resolved with its own title only
   * and never uses fallbackTitle.
   */
  internal suspend fun fetchAdditionalPayment(pendingChanges: EditOrderTransaction): PaymentInfo? {
    val order = pendingChanges.editingData.order
    val additionalPayment = order.secondPayment
    if (additionalPayment == null) {
      return null
    }
    var paymentInfo = additionalPayment.paymentInfo
    if (paymentInfo == null) {
      paymentInfo = paymentsInteractor.resolvePayment(
        order.cityId,
        additionalPayment.type, additionalPayment.title
      )
    }
    return paymentInfo
  }

  /**
   * For a card payment, this fetches the card for the original order on the payments background
   * dispatcher. A failed fetch is returned unchanged, and a missing or empty card title yields
   * EDIT_ORDER_DEFAULT. In both cases initialized stays false.
   */
  suspend fun init(): OperationResult {
    logger.log(TAG, "init")

    if (originOrder.payment.type.requiresBankCard()) {
      val cardResult = CoroutineLauncher.withContext(
        paymentsInteractor.dispatchers.background,
        GatewayCallCoroutine(paymentsInteractor, originOrder.orderId)
      )

      if (!cardResult.isSuccess()) {
        return cardResult
      }

      // a card payment needs a non-empty card title
      val cardTitle = cardResult.cardTitle?.ifEmpty { null }

      if (cardTitle == null) {
        return OperationResult(
          ResultStatus.ERROR,
          NamedAppError(ErrorCode.EDIT_ORDER_DEFAULT, null)
        )
      }

      fallbackTitle = cardTitle
    }

    // Non-card payments reach this point without any lookup.
    initialized = true
    return OperationResult(ResultStatus.OK, null)
  }

  fun revertChanges() {
    pendingChanges = null
    logger.log(TAG, "revertChanges")
  }

  /**
   * The checks run in this order: pending changes, initialization, a non-zero change mask, then
   * the tariff. Only when all pass is the save job started. A null job result becomes an
   * UnknownApiError failure.
   */
  suspend fun save(tariffChanged: Boolean, showNotifications: Boolean): Any {
    val pendingChanges = this.pendingChanges
    if (pendingChanges == null) {
      return EditOrderFailure(UnknownApiError())
    }

    if (!initialized) {
      logger.log(TAG, "save, not init")
      return EditOrderFailure(NamedAppError(ErrorCode.EDIT_ORDER_DEFAULT, null))
    }

    val changeMask = computeChangeMask(pendingChanges)

    if (changeMask == 0L) {
      logger.log(TAG, "save, no changes")
      return OrderNoop
    }

    val orderData = pendingChanges.editingData.order
    val options = orderData.options
    val truckOptions = orderData.truckOptions

    val conflict = validateTariff(
      tariffId = orderData.tariffId, selectedOptionIds = options.optionIds,
      cityId = orderData.cityId, countableOption = options.countOf(REINFORCING_BELTS_OPTION),
      passengers = truckOptions.passengerCount,
      withTrailer = truckOptions.trucksCount == 31
    )

    if (conflict != NoConflict) {
      return ValidationResultWrapper(conflict)
    }

    // The diff is only used for logging the changed fields.
    val diff = OrderDiffs.diffOrders(pendingChanges.editingData.order, originOrder, null, null)

    val changelog = diff.diffs
    if (changelog.isNotEmpty()) {
      logger.log(TAG, StringFormatter.format("save, ", changelog.joinToString { MappingFunction(18)(it) as String }))
    } else logger.log(TAG, "save")

    // Only the latest save is kept running. A caller still awaiting the cancelled earlier job gets
    // a cancellation instead of a result.
    saveJob?.cancel(null)

    val launchJob = CoroutineLauncher.async(scope, SaveEditOrder(this, pendingChanges, tariffChanged, showNotifications, changeMask))
    saveJob = launchJob

    val value = launchJob.await()
    return value ?: EditOrderFailure(UnknownApiError())
  }

  /**
   * Checks run in order and the first conflict found is returned. The steps are: unknown tariff,
   * restricted options, options unavailable in the city, movers capacity, then the passenger
   * limit.
   */
  private fun validateTariff(
    tariffId: Int, selectedOptionIds: Set<Int>,
    cityId: Int, countableOption: Int,
    passengers: Int,
    withTrailer: Boolean
  ): TariffConflictBase = with(orderValidatorHelper) {
    val tariff = tariffs.getTariff(tariffId)

    if (tariff == null) {
      NoConflict
    } else {
      val removedOptions = tariff.restrictedOptionIds
      // The restricted-options state is returned when the tariff lists restricted options and none
      // of them is selected.
      if (removedOptions.isNotEmpty() && !OptionSets.containsAny(selectedOptionIds, removedOptions)) {
        TariffOptionsState(tariff, removedOptions, selectedOptionIds)
      } else {
        val unavailableOptions: Set<Int> = if (selectedOptionIds.isEmpty()) {
          emptySet()
        } else {
          selectedOptionIds.filterTo(HashSet()) { !optionsAvailability.isOptionAvailable(it, cityId, tariffId) }
        }
        if (unavailableOptions.isNotEmpty()) {
          TariffConflict(tariff, unavailableOptions)
        } else {
          val maxMovers = moversLimits.getTariffCapacity(tariffId, withTrailer)
          // A null capacity means there is no movers cap for this tariff.
          val moversConflict: MoversCheck = if (maxMovers != null && passengers > maxMovers) {
            MoversLimitExceeded(maxMovers)
          } else {
            MoversWithinLimit
          }

          when (moversConflict) {
            is MoversLimitExceeded -> {
              TariffEntry(
                tariff, moversConflict.maxMovers
              )
            }

            MoversWithinLimit -> {
              val tariffPassengers = tariff.passengerLimit
              // Passengers plus belts must fit the tariff's passenger limit. For example, a limit
              // of 4 with 3 passengers and 2 belts gives 5 > 4, which reports 1 seat left. With 6
              // passengers the reported value is max(0, -2) = 0.
              if (passengers + countableOption > tariffPassengers) {
                TariffPosition(
                  tariff,
                  maxOf(0, tariffPassengers - passengers)
                )
              } else
                NoConflict
            }
          }
        }
      }
    }
  }

  companion object {
    private const val TAG = "EditOrderWorker"
    private const val ONLINE_CARD_BIT = 8
    private const val REINFORCING_BELTS_OPTION = 1002
  }
}
