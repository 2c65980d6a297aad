/*
 * Saves an edited order. It builds calculation arguments from the transaction, then either reuses
 * the shared calculation's result or launches a new calculation, and looks up the price for the
 * order's tariff. If that price differs from the original total, the save stops with
 * EditSavePriceChanged unless forceCreate is set. It then fetches payment info, checks payment
 * options or prepares a card payment where needed, and sends the edit to the repository. On
 * success it stores the card-bound source id in worker.fallbackTitle for the next save to compare
 * against.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class SaveEditOrder(
    private val worker: EditOrderWorker,
    private val transaction: EditOrderTransaction,
    private val forceCreate: Boolean,
    private val useLocalPayment: Boolean,
    private val timestamp: Long
) : suspend (CoroutineScope) -> Any {

    override suspend fun invoke(scope: CoroutineScope): Any {
        // Null arguments end the save at once with an unknown API error.
        val calculationArguments = worker.buildCalculation(transaction) ?: run {
            worker.logger.log("EditOrderWorker", "save, arguments invalid")
            return EditOrderFailure(UnknownApiError())
        }

        val editingData = transaction.editingData
        val order = editingData.order
        val calculation = worker.calculationLazy.value
        var result = calculation.result
        // Identical arguments with a non-error result mean the cached calculation is used as is.
        if (calculation.arguments == calculationArguments && result != null && result !is ErrorResult) {
            calculation.logger.log("EditOrderCalculationWorker", "skip, no changes")
        } else {
            // Read before calculation.arguments is overwritten below, so the date-only check
            // compares against the last calculation.
            val previousArguments = calculation.arguments
            // the previous calculation is reused when only the date changed and it is still valid for it
            if (result != null && result !is ErrorResult && previousArguments != null
                && previousArguments.cityId == calculationArguments.cityId
                && previousArguments.tariffId == calculationArguments.tariffId
                && previousArguments.paymentKind == calculationArguments.paymentKind
                && with(OrderChangeDetector) { previousArguments.params.findChanges(calculationArguments.params) }.all { it == OrderField.DATE }
                && calculation.calculationData?.isCalculationExpired(calculationArguments.params.orderCalendar) == false
            ) {
                calculation.arguments = calculationArguments
                calculation.logger.log("EditOrderCalculationWorker", "skip, current calculation is valid")
            } else {
                // The vehicle kind is derived only for the log line.
                val type = when (calculationArguments.params) {
                    is OrderCreateRequest -> VehicleKind.TAXI
                    is TariffRequest -> VehicleKind.TRUCK
                }
                calculation.logger.log("EditOrderCalculationWorker", "calculate type=$type")
                calculation.arguments = calculationArguments
                // Any calculation still running is cancelled before the new job replaces it in
                // calculation.job.
                calculation.job?.cancel(null)
                val job = CoroutineLauncher.startAsync(calculation.scope, CalculationTask(calculation, calculationArguments, null))
                calculation.job = job
                // Suspends until the new calculation finishes and uses its result.
                result = job!!.await()
            }
        }

        val calculationData = when (result) {
            is ErrorResult -> return EditOrderFailure(result.errorInfo)
            is OkCalculationResult -> result.calculationData
            // Reached only if the launched job yields null.
            null -> throw NoWhenBranchMatchedException()
        }

        // If there is no price for the tariff and loader count, the save fails with
        // CREATE_ORDER_NO_PRICE_FOR_TARIFF.
        val price = calculationData.findTariffPrice(order.tariffId, order.truckOptions.loadersCount)
        if (price == null) {
            return EditOrderFailure(NamedAppError(ErrorCode.CREATE_ORDER_NO_PRICE_FOR_TARIFF, null))
        }

        // For example, an original total of 500 and a new price of 550 returns
        // EditSavePriceChanged unless forceCreate is true; equal amounts pass.
        if (price.amount != worker.originOrder.price.total && !forceCreate) {
            return EditSavePriceChanged(price)
        }

        val priceInfo = worker.fetchFirstPayment(transaction)
        var additionalPriceInfo: PaymentInfo? = null
        var additionalPriceAmount = 0

        // Without a second payment, the additional info stays null and its amount stays 0.
        if (order.secondPayment != null) {
            val secondPayment = worker.fetchAdditionalPayment(transaction)
            val amount = order.price.secondPaymentPrice
            additionalPriceInfo = secondPayment
            additionalPriceAmount = amount
        }

        if (priceInfo == null) {
            worker.logger.log("EditOrderWorker", "save, first payment is null")
            return EditOrderFailure(NamedAppError(ErrorCode.EDIT_ORDER_DEFAULT, null))
        }

        var bankCardOrderId: String? = null
        // True only when the payment type is unchanged and is one of the five listed types.
        val isEqualPayment = worker.originOrder.payment.type == priceInfo.paymentType()
                && priceInfo.paymentType() in listOf(
            PaymentType.CARD,
            PaymentType.SBER_PAY,
            PaymentType.ANDROID_PAY,
            PaymentType.GOOGLE_PAY,
            PaymentType.APPLE_PAY
        )

        // A card-bound type counts as the same payment only if fallbackTitle matches the source id
        // taken from priceInfo. Other unchanged types always count as the same, and a changed type
        // never does.
        val notUseRepeatedPayment = if (isEqualPayment) {
            if (priceInfo.paymentType().isBoundToCard()) {
                worker.fallbackTitle == OrderSourceNames.extractSourceId(priceInfo)
            } else {
                true
            }
        } else {
            false
        }

        if (!notUseRepeatedPayment) {
            // A new or changed payment is checked against the full new price and any top-up.
            val paymentResult = worker.paymentProcessor.checkPaymentOptions(
                scenario = PaymentScenario.PreOrderPay,
                nm = order.cityId,
                paymentItem = priceInfo,
                topUpPaymentItem = additionalPriceInfo,
                amount = price.amount,
                topUpAmount = additionalPriceAmount,
                selectedType = order.tariffId,
                order = null,
                provider = null,
                count = 0
            )
            if (!paymentResult.isOk()) {
                // Error code E is tolerated when useLocalPayment is set, and the bank order id is
                // still taken from the result.
                if (paymentResult.error?.errorCode == ErrorCode.E && useLocalPayment) {
                    // continue
                } else {
                    return EditOrderFailure(paymentResult.error)
                }
            }
            bankCardOrderId = paymentResult.bankOrderId
        } else if (price.amount > worker.originOrder.price.total) {
            val paymentDiff = worker.paymentProcessor.bankCardsInteractor.prepareForPayment(
                worker.originOrder.orderId,
                worker.originOrder.cityId,
                worker.originOrder.payment.type,
                price.amount
            )

            if (!paymentDiff.isOk()) {
                return EditOrderFailure(paymentDiff.error)
            }

            bankCardOrderId = paymentDiff.transactionId
        }

        // The edit is sent with the original order's id, city and version, plus the new price,
        // options, addresses, date and route.
        val result1 = worker.repository.editUserOrder(
            worker.originOrder.orderId,
            worker.originOrder.cityId,
            worker.originOrder.version,
            timestamp,
            price,
            order.tariffId,
            order.options.optionIds,
            order.truckOptions,
            order.options.countOf(1002),
            priceInfo,
            additionalPriceInfo,
            additionalPriceAmount,
            order.getAllAddresses(),
            editingData.newDate,
            calculationData.route,
            worker.citySettingsInteractor.getCurrentCity()?.language,
            worker.tariffsInteractor.isTruckTariff(order.tariffId),
            bankCardOrderId,
            editingData.clearPromocode
        )

        return if (result1.isOk()) {
            // Stores the source id for card-bound types and clears it otherwise, for the next
            // save's repeated-payment check.
            worker.fallbackTitle = if (priceInfo.paymentType().isBoundToCard()) {
                OrderSourceNames.extractSourceId(priceInfo)
            } else {
                null
            }
            worker.paymentProcessor.refreshAfterPayment(
                order.cityId,
                worker.originOrder.orderId,
                bankCardOrderId,
                priceInfo.paymentType(),
                additionalPriceInfo?.paymentType(),
                null
            )
            EditSaveSuccess
        } else {
            EditOrderFailure(result1.error)
        }
    }
}
