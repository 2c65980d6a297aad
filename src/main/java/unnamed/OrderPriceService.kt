package unnamed

import kotlinx.coroutines.Deferred
import kotlin.random.Random

/**
 * Prices an order draft through OrderApi. Concurrent startCalculation callers share one in-flight
 * calculation job.
 */
class OrderPriceService(
    private val repository: OrderApi,
    private val citySettingsInteractor: CitySettingsManager,
    private val paymentProcessor: PaymentRefreshCoordinator,
    private val paymentValidator: PaymentValidator,
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val promoInteractor: PromoInteractor,
    private val tariffsInteractor: TariffManager,
    private val etaInteractor: EtaInteractor,
    private val restrictedZonesInteractor: DeliveryPointSelector,
    private val timezoneProvider: CityTimeZoneProvider,
    private val analyticsPrefs: OrderConsultationPrefs
) : CreateOrderInteractor {
    var calculationJob: Deferred<*>? = null
    private val scope = CoroutineScopes.create(JobFactory.newSupervisorJob() + IoDispatcher.io)
    val createdOrderIds = FlowFactory.create<Long>(1, 1)
    val createdOrders = FlowFactory.create<AuctionOrderResult>(1, 1)
    var orderNonce = Random.nextInt(100, 99999999)

    suspend fun calculateOrderPrice(
        isRefresh: Boolean, orderData: BookingState,
        paymentState: PaymentSummary,
        calculationInfo: RuleHolder,
        quote: QuoteBase,
        cityId: Int, tariffId: Int, orderId: Int, promoCode: String?,
        payCredits: String?, payFromCredits: Boolean,
        isFinalCalc: Boolean
    ): AuctionOrderResult {
        val orderRequest = buildCalculationRequest(
            orderData, paymentState.firstPayment, paymentState.nextPayment, paymentState.paymentCount,
            calculationInfo, quote, cityId, tariffId, orderId,
            promoCode, payCredits, payFromCredits
        )

        val apiResult = repository.calculateOrder(orderRequest, orderData, quote, paymentState) as AuctionOrderResult

        // A successful result, or any result on the final attempt, goes back unchanged. This ends
        // the retry after one repeat.
        if (apiResult.isOk() || isFinalCalc) {
            return apiResult
        }

        val errorType = apiResult.error?.code
        // Only ORDERING_IN_PROCESS is retried. Other errors are returned at once.
        if (errorType == ErrorCode.ORDERING_IN_PROCESS) {
            // Another order is still being placed: wait and retry once
            DelayUtils.delay(2000L)
            // Passing isFinalCalc = true limits this to a single retry, so the recursion is at
            // most two calls deep.
            return calculateOrderPrice(
                isRefresh, orderData,
                paymentState, calculationInfo, quote,
                cityId, tariffId, orderId, promoCode, payCredits, payFromCredits, true
            )
        }
        return apiResult
    }

    suspend fun startCalculation(
        isRefresh: Boolean,
        orderData: BookingState,
        paymentId: String,
        isIntercity: Boolean
    ): Any? {
        // The fixed test-account phone gets an error result without calling the server.
        if ((repository.deviceInfo as DeviceInfoProvider).authPrefs.getPhone() == "70000000000") {
            return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.FEATURE_NOT_AVAILABLE_FOR_TEST_ACCOUNT, null),
                0L,
                "",
                0L,
                OrderMode.NORMAL,
                false,
                false,
                null, null, null, null,
                null, null
            )
        }

        // A job that is still running is reused. Later callers await the same result, and their
        // arguments are ignored until it finishes.
        if (calculationJob?.isActive != true) {
            calculationJob = CoroutineLauncher.startAsync(
                scope,
                CreateOrderCoroutine(
                    orderData,
                    this,
                    isRefresh,
                    isIntercity,
                    paymentId)
            )
        }
        // Callers suspend here until the shared job completes. A failure in the job is rethrown to
        // every waiting caller.
        return calculationJob!!.await()
    }

    fun buildCalculationRequest(
        order: BookingState,
        firstPayment: PaymentInfo,
        nextPaymentInfo: PaymentInfo?,
        paymentCount: Int,
        calculation: RuleHolder,
        price: QuoteBase,
        cityId: Int,
        tariffId: Int,
        orderId: Int,
        promoCode: String?,
        payCredits: String?,
        payFromCredits: Boolean
    ): OrderDraftRequest {
        // Auction pricing (BY_A) sends only the first destination. subList(0, 1) throws
        // IndexOutOfBoundsException if the order has no destinations.
        val isAuction = price.discountMode() == DiscountMode.BY_A
        val destinations = if (isAuction) order.destinations().subList(0, 1) else order.destinations()
        val isTruckTariff = tariffsInteractor.isTruck(order.tariff.categoryId)

        val orderTime = order.orderTime
        val startPoint = order.startPoint
        // The ETD is computed only for an enabled NearTime with a known start point. Otherwise
        // null is sent.
        val nearTimeEtd = if (orderTime is NearTime && orderTime.isEnabled() && startPoint != null) {
            EtdCalculator.calculate(startPoint.location, tariffsInteractor, preparingOrderInteractor, etaInteractor)
        } else {
            null
        }

        // Per-option prices are collected only for tariff 2000000. Options with no price are
        // skipped.
        val userOptions = if (order.tariff.tariffId() == 2000000) {
            order.additionalOptionIds?.let { optionIds ->
                val prices = HashMap<Int, QuoteBase>()
                for (number in optionIds) {
                    val optionTariffId = number.toInt()
                    val optionPrice = (calculation as PriceCalculation).getPrice(optionTariffId, order.extras.optionId)
                    if (optionPrice != null) {
                        prices[optionTariffId] = optionPrice
                    }
                }
                // Sends null instead of an empty map when no option could be priced.
                if (prices.isEmpty()) null else prices
            }
        } else {
            null
        }

        // The calculation must be a PriceCalculation, otherwise this cast throws
        // ClassCastException.
        val priceCalculation = calculation as PriceCalculation
        val chainId = citySettingsInteractor.getSettings()?.chainId
        citySettingsInteractor.getSettings()

        return repository.createRequest(
            firstPayment,
            nextPaymentInfo,
            paymentCount,
            order.paymentMethod,
            order.scheduledType,
            order.orderTime,
            order.contact?.phone,
            destinations,
            tariffId,
            cityId,
            order.options.selectedIds,
            order.extras,
            order.options.quantityOf(1002),
            order.passengerName,
            order.passengerPhone,
            order.stopPhone,
            order.timezone,
            analyticsPrefs.getSessionId(),
            isAuction,
            isTruckTariff,
            price,
            userOptions,
            priceCalculation.date.timeInMillis,
            priceCalculation.timeZone,
            chainId,
            orderId,
            promoCode,
            payCredits,
            payFromCredits,
            order.stopCount,
            false,
            false,
            nearTimeEtd
        )
    }
}
