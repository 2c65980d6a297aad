/*
 * Coordinates payment work across several repositories: it starts background refreshes after a
 * payment and checks amounts before one. refreshAfterPayment launches refreshes chosen by the
 * payment types and returns without waiting for them. checkPaymentOptions splits the amount
 * between the main and top-up items, calls checkPaymentAllowed for each and merges the two
 * results. checkPaymentAllowed picks its check by the item's class: business card, car payment or
 * anything else.
 */
package unnamed

class PaymentRefreshCoordinator(
    val paymentsInteractor: PaymentsInteractor,
    val businessCardsInteractor: CardCacheRepository,
    val bankCardsInteractor: PaymentsRepository,
    val personalAccountInteractor: PaymentCacheManager,
    val familyScoreInteractor: RatingsRepository
) {
    /**
     * Each refresh is launched on its own in its repository's scope, so one payment can start
     * several; for example, CARD with ACCOUNT as the secondary type starts both the card and the
     * account refresh.
     */
    fun refreshAfterPayment(
        operation: Int,
        amount: Long,
        date: String?,
        firstPaymentType: PaymentType,
        secondaryType: PaymentType?,
        option: PaymentOption?
    ) {
        // Card-type payments refresh card data only when a non-empty date is given; a null or
        // empty date skips this refresh.
        if (firstPaymentType in arrayOf(PaymentType.CARD, PaymentType.SBER_PAY, PaymentType.GOOGLE_PAY)
            && date != null
            && date.isNotEmpty()
        ) {
            CoroutineLauncher.launch(
                bankCardsInteractor.scope,
                null,
                null,
                CardPaymentRefresh(bankCardsInteractor, operation, amount, date, firstPaymentType, null),
                3
            )
        }
        if (option?.provider() == PaymentProvider.SBER_SPASIBO) PaymentsRepository.Companion
        if (firstPaymentType == PaymentType.ACCOUNT || secondaryType == PaymentType.ACCOUNT) {
            CoroutineLauncher.launch(
                personalAccountInteractor.scope,
                null,
                null,
                AccountRefresh(personalAccountInteractor, null),
                3
            )
        }
        // The early return leaves family score data alone unless one of the two types is
        // FAMILY_SCORE.
        if (firstPaymentType != PaymentType.FAMILY_SCORE && secondaryType != PaymentType.FAMILY_SCORE) return
        CoroutineLauncher.launch(familyScoreInteractor.scope, null, null, FamilyScoreRefresh(familyScoreInteractor, null), 3)
    }

    suspend fun checkPaymentOptions(
        scenario: PaymentScenario,
        nm: Int,
        paymentItem: PaymentInfo,
        topUpPaymentItem: PaymentInfo?,
        amount: Int,
        topUpAmount: Int,
        selectedType: Int,
        order: Set<Int>?,
        provider: PaymentProvider?,
        count: Int
    ): PaymentResult {
        // With a usable top-up item and a positive topUpAmount, the main item is checked only for
        // the remainder: amount 1000 with topUpAmount 300 checks 700 on the main item and 300 on
        // the top-up item. A missing or UNKNOWN top-up item keeps the full amount on the main
        // item.
        val amountForValidation = if (topUpAmount > 0) {
            if (topUpPaymentItem == null || topUpPaymentItem.paymentType() == PaymentType.UNKNOWN) {
                amount
            } else {
                amount - topUpAmount
            }
        } else {
            amount
        }
        val mainValidation = checkPaymentAllowed(
            scenario, nm, paymentItem, amountForValidation, selectedType, order, provider, count
        )
        // A failing main check ends validation before the top-up item is checked at all.
        if (!mainValidation.isOk()) return mainValidation
        if (topUpPaymentItem == null || topUpPaymentItem.paymentType() == PaymentType.UNKNOWN) return mainValidation
        if (topUpAmount <= 0) return mainValidation
        val topUpValidation = checkPaymentAllowed(
            scenario, nm, topUpPaymentItem, topUpAmount, selectedType, order, provider, count
        )
        val mainError = mainValidation.error
        val mainMessage = mainValidation.message
        val mainStatus = mainValidation.status
        val topUpError = topUpValidation.error
        val topUpMessage = topUpValidation.message
        val topUpStatus = topUpValidation.status
        // If both results are OK, the main result is returned. Otherwise the result with ERROR
        // status wins, with the main one checked first, and its error and message are filled in
        // from the other result when they are null.
        if (mainStatus == ResultStatus.OK && topUpStatus == ResultStatus.OK) return mainValidation
        if (mainStatus == ResultStatus.ERROR) {
            return PaymentResult(status = mainStatus, error = mainError ?: topUpError, message = mainMessage ?: topUpMessage)
        }
        if (topUpStatus == ResultStatus.ERROR) {
            return PaymentResult(status = topUpStatus, error = topUpError ?: mainError, message = topUpMessage ?: mainMessage)
        }
        // Any other pair of statuses gives a generic ERROR with no error and no message.
        return PaymentResult(ResultStatus.ERROR, null, null)
    }

    suspend fun checkPaymentAllowed(
        scenario: PaymentScenario,
        nm: Int,
        addressInfo: PaymentInfo,
        amount: Int,
        selectedType: Int,
        order: Set<Int>?,
        provider: PaymentProvider?,
        count: Int
    ): PaymentResult {
        // Business card items are validated through the business cards interactor, and the awaited result carries no
        // message.
        if (addressInfo is BusinessCardItem) {
            val card = addressInfo.card
            // The business card check runs in that repository's scope and is awaited; the same
            // amount is passed twice.
            val operationResult = CoroutineLauncher.async(
                businessCardsInteractor.scope,
                BonusPaymentRefresh(
                    businessCardsInteractor,
                    nm,
                    card,
                    // Falls back to the secret word stored for this card
                    if (card.secretWord != null && card.secretWord.isNotEmpty()) card.secretWord
                    else businessCardsInteractor.prefs.prefs.getString("scw${card.id}", null),
                    selectedType,
                    amount,
                    amount,
                    order,
                    null
                )
            ).await() as OperationResult
            return PaymentResult(status = operationResult.status, error = operationResult.error, message = null)
        }
        if (addressInfo !is CarPaymentItem) {
            // Items that are neither business cards nor car payments are compared with
            // getFeeForPayment. A value below amount gives ERROR with a LimitExceededError for the
            // item's payment type; otherwise the result is OK.
            return if (paymentsInteractor.getFeeForPayment(nm, addressInfo) < amount) {
                PaymentResult(
                    status = ResultStatus.ERROR,
                    error = LimitExceededError(addressInfo.paymentType()),
                    message = null
                )
            } else {
                PaymentResult(status = ResultStatus.OK, error = null, message = null)
            }
        }
        // Car payments in the PreAuctionPay scenario pass with no card check.
        if (scenario == PaymentScenario.PreAuctionPay) {
            return PaymentResult(status = ResultStatus.OK, error = null, message = null)
        }
        val card = addressInfo.card
        // Sber cards go through BankCardRefresh, which gets count only when the provider is
        // SBER_SPASIBO and 0 otherwise. Other cards go through BankCardLimitRefresh. Both place
        // transactionId in the message field.
        if (card.isSberCard) {
            val paymentOutcome = CoroutineLauncher.withContext(
                bankCardsInteractor.scope.coroutineContext,
                BankCardRefresh(
                    bankCardsInteractor,
                    nm,
                    amount,
                    card.id,
                    if (provider == PaymentProvider.SBER_SPASIBO) count else 0,
                    null
                )
            ) as TransactionResponse
            return PaymentResult(
                status = paymentOutcome.status,
                error = paymentOutcome.error,
                message = paymentOutcome.transactionId,
            )
        }
        val paymentOutcome = CoroutineLauncher.withContext(
            bankCardsInteractor.scope.coroutineContext,
            BankCardLimitRefresh(nm, amount, bankCardsInteractor, card.id, null)
        ) as TransactionResponse
        return PaymentResult(
            status = paymentOutcome.status,
            error = paymentOutcome.error,
            message = paymentOutcome.transactionId,
        )
    }
}
