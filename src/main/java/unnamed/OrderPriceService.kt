/*
 * Builds and sends order calculation requests and lets callers share one running calculation.
 * startCalculation rejects one fixed phone number; otherwise it starts a CreateOrderCoroutine in
 * the service's own scope, unless one is still active, and awaits its result. That coroutine is
 * handed this service. submitOrder turns booking, payment and price data into a request through
 * buildCalculationRequest. It sends the request through the repository and retries once after a
 * delay while another order is still being placed. buildCalculationRequest adds an ETD for
 * immediate orders and per-tariff prices for the fastest tariff.
 */
package unnamed

import kotlinx.coroutines.Deferred
import kotlin.random.Random

class OrderPriceService(
    private val repository: OrderApi,
    internal val citySettingsInteractor: CitySettingsManager,
    internal val paymentProcessor: PaymentRefreshCoordinator,
    internal val paymentValidator: PaymentValidator,
    internal val activeOrdersInteractor: ActiveOrdersInteractor,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val promoInteractor: PromoInteractor,
    internal val tariffsInteractor: TariffManager,
    private val etaInteractor: EtaInteractor,
    internal val restrictedZonesInteractor: DeliveryPointSelector,
    internal val timezoneProvider: CityTimeZoneProvider,
    private val analyticsPrefs: OrderConsultationPrefs
) : CreateOrderInteractor {
    /**
     * The running calculation. It stays set after completion, and startCalculation replaces it
     * only once it is no longer active.
     */
    var calculationJob: Deferred<*>? = null
    /**
     * The scope that startCalculation launches calculation jobs in.
     */
    private val scope = CoroutineScopes.create(JobFactory.newSupervisorJob() + IoDispatcher.io)
    val createdOrderIds = FlowFactory.create<Long>(1, 1)
    val createdOrders = FlowFactory.create<AuctionOrderResult>(1, 1)
    /**
     * A random value from 100 up to, but not including, 99999999, picked once per service
     * instance.
     */
    var orderNonce = Random.nextInt(100, 99999999)

    suspend fun submitOrder(
        isRefresh: Boolean, orderData: BookingState,
        paymentState: PaymentSummary,
        calculationInfo: RuleHolder,
        quote: QuoteBase,
        cityId: Int, tariffId: Int, orderId: Int, promoCode: String?,
        payCredits: String?, payFromCredits: Boolean,
        isFinalCalc: Boolean
    ): AuctionOrderResult {
        // Payment data is split into the first payment, the next payment and the payment count
        // before the request is built.
        val orderRequest = buildCalculationRequest(
            orderData, paymentState.firstPayment, paymentState.nextPayment, paymentState.paymentCount,
            calculationInfo, quote, cityId, tariffId, orderId,
            promoCode, payCredits, payFromCredits
        )

        // The repository's result is cast to AuctionOrderResult, and the cast throws if it is
        // another kind.
        val apiResult = repository.fetchOrderResponse(orderRequest, orderData, quote, paymentState) as AuctionOrderResult

        // A success, or any result on a final calculation, is returned as is. Because the retry
        // below passes isFinalCalc = true, there is at most one retry.
        if (apiResult.isOk() || isFinalCalc) {
            return apiResult
        }

        val errorType = apiResult.error?.errorCode
        // For example, the first call fails with ORDERING_IN_PROCESS, waits 2000 ms and calls
        // again with isFinalCalc true. That second result is returned whether it succeeded or not.
        if (errorType == ErrorCode.ORDERING_IN_PROCESS) {
            // Another order is still being placed: wait and retry once
            DelayUtils.delay(2000L)
            return submitOrder(
                isRefresh, orderData,
                paymentState, calculationInfo, quote,
                cityId, tariffId, orderId, promoCode, payCredits, payFromCredits, true
            )
        }
        // Every other error goes back to the caller without a retry.
        return apiResult
    }

    suspend fun startCalculation(
        isRefresh: Boolean,
        orderData: BookingState,
        paymentId: String?,
        isIntercity: Boolean
    ): AuctionOrderResult {
        // The repository's delegate must be a RequestsParams, otherwise this cast throws. For this
        // one phone number, an error result is returned and no job is started.
        if ((repository.delegate as RequestsParams).authPrefs.userPhone == "70000000000") {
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

        // A job that is still active is reused, so concurrent callers await the same Deferred.
        // They get its result even if their own arguments differ.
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
        // The job's result is cast to AuctionOrderResult, and an exception thrown in the job is
        // rethrown here by await.
        return calculationJob!!.await() as AuctionOrderResult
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
    ): QueryParams {
        // BY_A (taximeter from A) pricing sends only the pick-up point; buildOrderParams trims
        // the points itself when taxoA is set.
        val isTaxoA = price.discountMode() == DiscountMode.BY_A
        // Truck tariffs ask the server to use the contact details (useContactDetails).
        val isTruckTariff = order.tariff.serviceType().kind == VehicleKind.TRUCK

        val orderTime = order.orderDate
        val startPoint = order.pickUpAddress
        // The ETD is computed only for an order "now" with a known start point. Otherwise null is
        // sent.
        val nearTimeEtd = if (orderTime is NearTime && orderTime.isImmediate() && startPoint != null) {
            // The ETA is taken for the freshly built order params and the pick-up location, and is
            // sent as whole minutes in text.
            etaInteractor.getEta(preparingOrderInteractor.createOrderParams(), startPoint.location).minutes.toString()
        } else {
            null
        }

        // The calculation must be a TariffPriceCalculator, otherwise this cast throws
        // ClassCastException.
        val priceCalculation = calculation as TariffPriceCalculator

        // Per-tariff prices are collected only for the fastest tariff 2000000: one per tariff it
        // stands for. Tariffs with no price are skipped.
        val userOptions = if (order.tariff.tariffId() == 2000000) {
            val prices = HashMap<Int, QuoteBase>()
            for (optionTariffId in order.fastestTariffIds) {
                val optionPrice = priceCalculation.findTariffPrice(optionTariffId, null)
                if (optionPrice != null) {
                    prices[optionTariffId] = optionPrice
                }
            }
            // Sends null instead of an empty map when no tariff could be priced.
            if (prices.isEmpty()) null else prices
        } else {
            null
        }

        // Most values come from the booking. The method's promoCode argument goes out as
        // bankCardTransaction, while the booking's promoCode fills promoCode. orderId goes out as
        // randId, tariffId as orderTypeAuto, and the city comes from the booking's tariff. The
        // reference time and route come from the price calculation.
        return repository.buildOrderParams(
            firstPayment = firstPayment,
            secondPayment = nextPaymentInfo,
            secondPaymentAmount = paymentCount,
            standardCard = order.discountCard,
            auctionPrice = order.price,
            orderTime = orderTime,
            promoCode = order.promoCode,
            addresses = order.allAddresses(),
            orderTypeAuto = tariffId,
            city = order.tariff.cityId(),
            optionIds = order.options.optionsIds,
            truckOptions = order.truckOptions,
            passengers = order.options.countOf(1002),
            contact = order.passenger,
            note = order.comment,
            extraNote = null,
            source = order.source,
            consultationId = analyticsPrefs.getValidOrderConsultationId(),
            taxoA = isTaxoA,
            useContactDetails = isTruckTariff,
            price = price,
            multiOrders = userOptions,
            referenceTimeMillis = priceCalculation.calculationOrderDate.timeInMillis,
            route = priceCalculation.route,
            clientId = citySettingsInteractor.getCurrentCity()?.language,
            randId = orderId.toLong(),
            bankCardTransaction = promoCode,
            companyAnswer = payCredits,
            zalogConfirm = payFromCredits,
            callMinutes = order.alarmMinutes,
            firstStatFlag = null,
            secondStatFlag = null,
            autosTime = nearTimeEtd
        )
    }
}
