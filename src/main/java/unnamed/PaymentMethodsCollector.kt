/*
 * Gathers payment methods for a service from bank cards, business cards and family scores,
 * optionally checking the account balance cache, and rates the combined outcome as success,
 * partial or error. Each loaded item is marked selected when it matches the stored
 * selectedPayment. Items are then kept only for payment types enabled in paymentsConfig and sorted
 * by id.
 */
package unnamed

internal suspend fun PaymentsInteractor.collectPaymentMethods(
    serviceId: Int,
    withoutNominalAccount: Boolean,
    withFamilyAccount: Boolean,
    serviceType:ServiceType?,
    withB2BCards: Boolean,
    checkAccountCache: Boolean
) : PaymentsResult {
    val activeMethods = mutableListOf<PaymentMethodData>()
    // A disabled source is replaced by an empty OK result, so it counts as a success when the
    // status is computed.
    val cardsResult = if (isDisabled(PaymentType.CARD, serviceId, false)) {
        LoadResult(ResultStatus.OK, null, emptyList())
    } else {
        paymentsLoader.loadPayments(
            serviceId = serviceId,
            withoutNominalAccount = withoutNominalAccount,
            withFamilyAccount = withFamilyAccount
        )
    }

    val businessCardsResult = if (isDisabled(PaymentType.BUSINESS_CARD, serviceId, false)) {
        CardsStatusItem(ResultStatus.OK, null, emptyList())
    } else {
        businessCardsInteractor.loadCards(
            serviceId = serviceId,
            accountId = serviceId,
            serviceType = serviceType,
            withAccountContract = withB2BCards,
            allowedFromCache = true
        )
    }
    val socialFamilyScoresResult = if (isDisabled(PaymentType.FAMILY_SCORE, serviceId, false)) {
        ScoreResult(ResultStatus.OK, null, emptyList())
    } else {
        ratingsRepository.fetchFamilyScores(false)
    }
    // Without checkAccountCache, or when the account type is disabled, the balance check is
    // treated as OK; otherwise loadEnabledState may fetch balances.
    val nominalResult = if (!checkAccountCache || isDisabled(PaymentType.ACCOUNT, serviceId, false)) {
        OperationResult(ResultStatus.OK, null)
    } else {
        if (russianCitySettingsManager.loadEnabledState()) {
            OperationResult(ResultStatus.OK, null)
        } else {
            OperationResult(ResultStatus.ERROR, null)
        }
    }
    val sberPayResult = OperationResult(ResultStatus.OK, null)
    val debitCardResult = cardsResult.data.firstOrNull {
        it.isSberCard
    }

    //Если все успешно, то вернем ок
    val resultStatus = when {
        cardsResult.isOk &&
                businessCardsResult.isOk &&
                socialFamilyScoresResult.isOk &&
                nominalResult.isOk &&
                sberPayResult.isOk
        -> CollectionStatus.SUCCESS
        // When checkAccountCache is false, nominalResult is OK and the last clause holds, so ERROR
        // then needs only the three loads to fail; cards and business cards failing with scores OK
        // gives PARTIALLY.
        !cardsResult.isOk &&
                !businessCardsResult.isOk &&
                !socialFamilyScoresResult.isOk &&
                (!checkAccountCache || !nominalResult.isOk)
        -> CollectionStatus.ERROR
        else -> CollectionStatus.PARTIALLY
    }

    val selectedPayment = PaymentsInteractor.selectedPayment
    cardsResult.data
        .forEach {
            // A card is selected when the stored selection is a card method with the same card id.
            activeMethods +=
                CardPaymentMethod(it, (selectedPayment as? CardPaymentMethod)?.card?.id == it.id)
        }

    businessCardsResult.cards.forEach {
        activeMethods +=
            BusinessCardItem(it, (selectedPayment as? BusinessCardItem)?.card?.id == it.id)
    }
    // Family score entries match the selection by parent phone number instead of an id.
    socialFamilyScoresResult.paymentMethods.forEach {
        val phoneNumber = it.parentPhoneNumber
        activeMethods += PhoneNumberCategory(
            parentPhoneNumber = phoneNumber,
            isEnabled = (selectedPayment as? PhoneNumberCategory)?.parentPhoneNumber == phoneNumber
        )
    }

    // Each enabled type that is not disabled adds its matching loaded items, or one selection
    // entry for types without items; a type listed twice adds its items twice.
    val paymentMethods = paymentsConfig.paymentTypes
        .filter {
            it.enabled && !isDisabled(it, serviceId, false)
        }
        .fold(mutableListOf<PaymentMethodData>()) { acc, paymentType ->
            when (paymentType) {
                PaymentType.CARD -> {
                    acc += activeMethods.filterIsInstance<CardPaymentMethod>()
                }

                PaymentType.BUSINESS_CARD -> {
                    acc += activeMethods.filterIsInstance<BusinessCardItem>()
                }

                PaymentType.FAMILY_SCORE -> {
                    acc += activeMethods.filterIsInstance<PhoneNumberCategory>()
                }

                else -> {
                    acc += PaymentTypeSelection(
                        paymentType = paymentType,
                        isSelected = (selectedPayment as? PaymentTypeSelection)?.paymentType == paymentType,
                    )
                }
            }
            acc
        }
        .sortedBy {
            // The final order follows id, not the config order; ties keep the fold order.
            it.id
        }
    return PaymentsResult(
        status = resultStatus,
        items = paymentMethods
    )
}
