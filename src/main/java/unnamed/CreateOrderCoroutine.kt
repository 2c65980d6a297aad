/*
 * Creates an order as a suspend function taking a coroutine scope. It reads the cached price
 * calculation, picks a quote, checks expiry, payment availability, payment options and restricted
 * zones, and then submits through the repository. Each failure before submission returns an ERROR
 * AuctionOrderResult with zeroed fields and a specific error. When submission fails, payment holds
 * are released in the background and the submit result is returned. On success the order nonce is
 * rerolled, the created order is emitted, the active orders are updated, payment is refreshed, any
 * expired promo is pruned and the last tariff may be saved.
 */
package unnamed

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.random.Random

class CreateOrderCoroutine(
    val request: BookingState,
    val repository: OrderPriceService,
    val isPreAuction: Boolean,
    val allowFallback: Boolean,
    val fallbackToken: String?
) : suspend (CoroutineScope) -> AuctionOrderResult {
    override suspend operator fun invoke(scope: CoroutineScope): AuctionOrderResult {
        val priceService = repository
        val paymentRefresh = priceService.paymentProcessor
        val activeOrders = priceService.activeOrdersInteractor
        val tariffManager = priceService.tariffsInteractor
        val preparingOrder = priceService.preparingOrderInteractor

        val tariffId = request.service.cityId()
        val variantId = request.service.serviceType()
        // A tariff id equal to 2000000 switches pricing to the cheapest of
        // request.fastestTariffIds instead of the service's own tariff.
        val fixedFlag = request.service.tariffId() == 2000000
        // This is captured before submission and read at the end to avoid rewriting a last tariff
        // id that already matches.
        val tariffSaved = tariffManager.prefs.lastTariffId == request.service.tariffId()

        val calculation = (preparingOrder as PreparingOrderInteractorImpl).priceInteractor.getCalculation() as TariffPriceCalculator?
            ?: return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_NO_CALCULATION, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )

        val priceTariffId: Int
        val quote: QuoteBase? = if (fixedFlag) {
            val selected = request.fastestTariffIds
            val found = calculation.findCheapestTariff(selected)
            // When no tariff is found, -1 is recorded, but the null quote then ends the call with
            // NO_PRICE_FOR_TARIFF.
            priceTariffId = found?.id ?: -1
            found
        } else {
            priceTariffId = request.service.tariffId()
            calculation.findTariffPrice(priceTariffId, request.extras.optionId)
        }

        if (quote == null) {
            return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_NO_PRICE_FOR_TARIFF, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
        }

        // An expired calculation flags recalculation so that the next attempt starts from fresh
        // prices.
        if (calculation.isCalculationExpired(request.orderTime.toCalendar())) {
            preparingOrder.setRecalculationRequired(true)
            return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_CALCULATION_EXPIRED, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
        }

        val paymentInfo0 = PaymentSummary.resolve(request, quote)
        val primaryPayment = paymentInfo0.firstPayment
        val paymentRouteBuilder = paymentInfo0.fee
        val paymentCard = repository.paymentValidator
        val secondPayment = paymentInfo0.nextPayment

        val availability = paymentCard.checkAvailability(
            primaryPayment,
            secondPayment,
            tariffId,
            variantId,
            quote.discountMode(),
            true,
            request.pickUpAddress
        )

        // Each blocking availability maps to its own error code, and only ALLOWED lets the flow
        // continue.
        when (availability) {
            PaymentUseAvailability.DISABLED_ALL_CARDS ->                 return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE_IN_REGION, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
            PaymentUseAvailability.NO_CARDS ->                 return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_PAYMENT_EXPIRED, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
            PaymentUseAvailability.SELECTED_CARD_IS_UNSUPPORTED ->                 return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
            PaymentUseAvailability.SELECTED_CARD_NOT_FOUND ->                 return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_PAYMENT_CARD_NOT_FOUND, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
            PaymentUseAvailability.SELECTED_CARD_DISABLED ->                 return AuctionOrderResult(
                ResultStatus.ERROR,
                NamedAppError(ErrorCode.CREATE_ORDER_PAYMENT_CARD_DISABLED, null),
                0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
            )
            PaymentUseAvailability.ALLOWED ->             {  }
        }

        val orderAction = if (isPreAuction) PaymentScenario.PreAuctionPay else PaymentScenario.PreOrderPay
        // The list of fastest tariff ids is sent to the payment check only in fixed mode.
        val secondRequest = if (fixedFlag) request.fastestTariffIds else null
        val fiscalRegistratorType = paymentRouteBuilder?.provider()
        // A discount is computed only when the payment summary has a fee; otherwise 0 is passed.
        val addressCallbackId = if (paymentRouteBuilder != null) BonusCalculator.calculateDiscount(quote, paymentRouteBuilder) else 0

        val paymentResult = paymentRefresh.checkPaymentOptions(
            orderAction,
            tariffId,
            primaryPayment,
            secondPayment,
            quote.amount,
            paymentInfo0.paymentCount,
            priceTariffId,
            secondRequest,
            fiscalRegistratorType,
            addressCallbackId
        )

        if (!paymentResult.isSuccess()) {
            val err = paymentResult.error
            // A failed payment check is tolerated in two cases: a network error when fallbackToken
            // is set, or a skippable code when allowFallback is true. For example, a
            // NetworkApiError with a null fallbackToken and allowFallback false returns the error
            // at once.
            val limitHit = err?.errorCode == ErrorCode.CREATE_ORDER_PAYMENT_SKIPPABLE && allowFallback
            val shouldFallback =
                (err is NetworkApiError && fallbackToken != null) || limitHit
            if (!shouldFallback) {
                return AuctionOrderResult(
                    ResultStatus.ERROR, paymentResult.error,
                    0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
                )
            }
        }

        // validate route points; in BY_A mode only the pickup point is checked
        val pickupPoints = if (quote.discountMode() == DiscountMode.BY_A) request.allAddresses().subList(0, 1) else request.allAddresses()
        // The first point is checked with the PICK_UP filter and the rest with ALL_POINTS. The
        // first point in a zone returns CharCodeApiError with its index, so a blocked second stop
        // gives index 1.
        pickupPoints.forEachIndexed { index, point ->
            val pointError = repository.restrictedZonesInteractor.findZone(
                tariffId,
                request.orderTime.toCalendar(),
                point.location,
                if (index == 0) PointFilter.PICK_UP else PointFilter.ALL_POINTS
            )
            if (pointError != null) {
                return AuctionOrderResult(
                    ResultStatus.ERROR, CharCodeApiError(index),
                    0L, "", 0L, OrderMode.NORMAL, false, false, null, null, null, null, null, null
                )
            }
        }

        // submit order
        val submitResult = repository.submitOrder(
            isPreAuction, request, paymentInfo0, calculation,
            quote, tariffId, priceTariffId, repository.orderNonce, paymentResult.transactionId,
            fallbackToken, allowFallback, false
        )

        if (!submitResult.isSuccess()) {
            val error = submitResult.error
            // A retryable error keeps the same nonce for the retry, while any other failure draws
            // a new one from 100 up to 99999998.
            if (!(error != null && error.isRetryable())) {
                repository.orderNonce = Random.nextInt(100, 99999999)
            }
            // A hash mismatch means the submitted price is stale, so recalculation is forced.
            if (error?.errorCode == ErrorCode.PRICE_HASH_DOES_NOT_MATCH) {
                preparingOrder.setRecalculationRequired(true)
            } else if (error?.errorCode == ErrorCode.CLIENT_TIME_MISMATCH && error is DateApiError) {
                val serverTime = error.utc
                if (serverTime != null) {
                    val settingsManager = repository.citySettingsInteractor
                    // remember the offset between server and device clocks
                    val timeDiff = serverTime.toLong() - System.currentTimeMillis()
                    (settingsManager.settPrefs.delegate as SharedPreferences).edit().putLong("stdf", timeDiff).apply()
                    ServerTime.offset.set(timeDiff)
                    preparingOrder.setRecalculationRequired(true)
                }
            }
            val price = quote.amount
            val firstPaymentType = paymentInfo0.firstPayment.type()
            val secondPaymentType = paymentInfo0.nextPayment?.type()
            val paymentWatcher = paymentRefresh.bankCardsInteractor
            // When neither payment is CARD, only a SberPay hold is released, through
            // sberbankUnblockAll. If either payment is CARD, unblockAll is used. Both run only
            // when a transaction id exists, are launched in the card interactor's scope without
            // waiting, and end with the same submitResult.
            if (firstPaymentType != PaymentType.CARD && secondPaymentType != PaymentType.CARD) {
                if (firstPaymentType == PaymentType.SBER_PAY || secondPaymentType == PaymentType.SBER_PAY) {
                    val transactionId = paymentResult.transactionId
                    if (!transactionId.isNullOrEmpty()) {
                        paymentWatcher.scope.launch {
                            paymentWatcher.repository.sberbankUnblockAll(tariffId, price, transactionId, 1)
                        }
                        return submitResult
                    }
                }
            } else {
                val transactionId = paymentResult.transactionId
                if (!transactionId.isNullOrEmpty()) {
                    paymentWatcher.scope.launch {
                        paymentWatcher.repository.unblockAll(tariffId, price, transactionId, 1)
                    }
                }
            }
            return submitResult
        }

        // A successful order also rerolls the nonce so the next order never reuses it.
        repository.orderNonce = Random.nextInt(100, 99999999)
        repository.createdOrderIds.emit(submitResult.orderId)
        repository.createdOrders.emit(submitResult)

        // For a non-pre-auction order the mapped order goes straight into the active orders. If
        // mapping yields null, the order is loaded by id in the background.
        if (!isPreAuction) {
            val order = OrderMapper.toOrderModel(submitResult, repository.timezoneProvider.getTimeZoneForCity(tariffId))
            val ordersManager = activeOrders
            if (order != null) {
                ordersManager.updateOrder(order)
            } else {
                val orderId = submitResult.orderId
                ordersManager.launch {
                    ordersManager.loadSingleOrder(orderId, 1)
                }
            }
        }

        paymentRefresh.refreshAfterPayment(
            tariffId, submitResult.orderId, paymentResult.transactionId,
            paymentInfo0.firstPayment.type(),
            paymentInfo0.nextPayment?.type(),
            paymentInfo0.fee
        )
        val expiredPromoId = submitResult.expiredPromoId
        // An expired promo is deselected if it was selected and dropped from the shared list. The
        // pruned list is then saved asynchronously.
        if (!expiredPromoId.isNullOrEmpty()) {
            val promoInteractor = repository.promoInteractor
            if (PromoInteractor.selectedPromo?.id == expiredPromoId) {
                promoInteractor.clearSelection()
            }
            val remainingPromos = PromoInteractor.promos.filter { it.id != expiredPromoId }
            PromoInteractor.promos = remainingPromos
            promoInteractor.scope.launch {
                promoInteractor.savePromos(remainingPromos)
            }
        }

        // The last tariff id is saved only outside fixed mode, and only when it differs from the
        // stored one.
        if (!fixedFlag && !tariffSaved) {
            tariffManager.prefs.lastTariffId = priceTariffId
        }

        return submitResult

    }
}
