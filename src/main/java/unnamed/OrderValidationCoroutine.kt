/*
 * Validates an order against a business card by querying the repository, then checking the
 * result's limits in a fixed order: order maximum sum, maximum sum, maximum places, order length,
 * daily limit, payment type, bonus items and the hierarchy flag. The first broken rule returns an
 * error OperationResult, and if every check passes the raw query result is returned. A failed
 * query is also passed through, unless the card was declined and no payment method was given.
 */
package unnamed

internal suspend fun CardCacheRepository.validateOrder(
    orderId: Int,
    requiredCard: Card,
    paymentMethodId: String?,
    paymentType: Int,
    orderSum: Int,
    orderPlacesSum: Int,
    items: Set<Int>?
): Any {
    // A null payment method id is sent as an empty string.
    val validationResult = repository.queryBusinessCard(orderId, requiredCard.cardName, paymentMethodId ?: "")
    val availableItems = validationResult.availableItems
    if (validationResult.isOk()) {
        val isBonusPayment = paymentType == 2000000
        // -1 turns this limit off; for example, orderMaxSum 500 with orderSum 600 fails.
        if (validationResult.orderMaxSum != -1 && orderSum > validationResult.orderMaxSum) {
            return OperationResult(
                ResultStatus.ERROR,
                CodedMessageKey(validationResult.orderMaxSum, ErrorCode.BUSINESS_CARDS_GROUP)
            )
        }
        // This check is skipped whenever hasSageSum is set.
        if (!validationResult.hasSageSum && validationResult.maxSum != -1 && orderSum > validationResult.maxSum) {
            return OperationResult(
                ResultStatus.ERROR,
                CodeApiError(validationResult.maxSum, ErrorCode.BUSINESS_CARDS_GROUP)
            )
        }
        // 0 means there is no places limit.
        if (validationResult.maxPlaces != 0 && orderSum > validationResult.maxPlaces) {
            return OperationResult(
                ResultStatus.ERROR,
                CodedMessageKey(validationResult.maxPlaces, ErrorCode.BUSINESS_CARDS_GROUP)
            )
        }
        // The order's current length plus orderPlacesSum must fit; for example, 8 + 3 against a
        // maximum of 10 fails.
        if (validationResult.orderMaxLen != 0 && validationResult.orderLen + orderPlacesSum > validationResult.orderMaxLen) {
            return OperationResult(ResultStatus.ERROR, NamedAppError(ErrorCode.ORDER_LENGTH_EXCEEDED, null))
        }
        // Both dayValid and paymentLimit must be non-zero, and reaching the limit exactly already
        // fails because the test is >=.
        if (validationResult.dayValid != 0 && validationResult.paymentLimit != 0 &&
            validationResult.orderValueThisDay >= validationResult.paymentLimit
        ) {
            return OperationResult(
                ResultStatus.ERROR,
                CodedEvent(validationResult.paymentLimit, ErrorCode.BUSINESS_CARDS_GROUP)
            )
        }
        // An empty availableItems allows any payment type.
        if (availableItems.isNotEmpty() && !isBonusPayment && paymentType !in availableItems) {
            return OperationResult(ResultStatus.ERROR, GroupApiError(ErrorCode.BUSINESS_CARDS_GROUP, null))
        }
        // For bonus payment the items set is checked instead of the type; null or empty items
        // pass.
        if (availableItems.isNotEmpty() && isBonusPayment) {
            if (!items.isNullOrEmpty() && !availableItems.containsAll(items)) {
                val notAvailableItems = mutableListOf<Int>()
                // Gathers each missing item; for example, items {1, 2, 3} with available {1, 3}
                // reports {2}.
                items.forEach { item ->
                    if (item !in availableItems) {
                        notAvailableItems.add(item)
                    }
                }
                return OperationResult(
                    ResultStatus.ERROR,
                    IdListApiError(notAvailableItems.toSet(), ErrorCode.BUSINESS_CARDS_GROUP)
                )
            }
        }
        // Even when every limit passes, the hierarchy flag fails the order, carrying tarifName.
        if (validationResult.hierarchy) {
            return OperationResult(
                ResultStatus.ERROR,
                NetworkApiError(ErrorCode.BUSINESS_CARDS_GROUP, validationResult.tarifName)
            )
        }
    } else {
        validationResult.error?.let {
            if (it.errorCode == ErrorCode.BUSINESS_CARD_DECLINED && paymentMethodId.isNullOrEmpty()) {
                return OperationResult(
                    validationResult.status,
                    NamedAppError(ErrorCode.PAYMENT_METHOD_REQUIRED, null)
                )
            }
        }
    }
    // This is reached when no check fails, or when the query fails for any other reason.
    return validationResult
}
