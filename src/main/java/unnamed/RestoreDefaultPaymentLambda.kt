/*
 * Reads the saved default payment from preferences and hands it to the matching restore routine,
 * then stores the mode. The shared lastPage counter tracks repeated non-OK results before falling
 * back to defaultPayment.
 */
package unnamed

import android.content.SharedPreferences

/**
 * Восстанавливает сохранённый способ оплаты по умолчанию
 */
suspend fun PaymentsInteractor.restoreDefaultPayment(mode: Int): OperationResult {
    val preferences = storage.preferences as SharedPreferences
    val paymentTypeId = preferences.getInt("dpt", -1)
    // A missing type (-1), or a code that fromCode rejects, yields null and ends in an OK result
    // with nothing restored.
    val defaultPaymentPair = if (paymentTypeId != -1) {
        PaymentType.fromCode(paymentTypeId)?.let { paymentType ->
            paymentType to preferences.getString("dpid", null)
        }
    } else {
        null
    }
    val paymentType = defaultPaymentPair?.first
    val paymentId = defaultPaymentPair?.second

    val result = when (paymentType) {
        PaymentType.REGION -> restoreCitySettings(mode, paymentId)
        PaymentType.AUCTION_BALANCE -> restoreFamilyScore()
        PaymentType.BUSINESS_CARD -> restoreBusinessCard(paymentId)
        PaymentType.BUSINESS_CARD_OLD, PaymentType.QR_CODE -> restoreFromRules(
            mode,
            paymentId
        )

        null -> OperationResult(OperationStatus.OK, null)

        else -> {
            // The remaining types need no saved id and are selected directly.
            selectPayment(PaymentTypeSelection(paymentType, true))
            OperationResult(OperationStatus.OK, null)
        }
    }

    logger.log("PaymentsInteractor", "restoreDefaultPayment success=" + result.isOk + " " + PaymentsInteractor.selectedPayment)
    storeMode(mode)
    return when {
        result.isOk -> {
            PaymentsInteractor.lastPage = 0
            result
        }

        result.hasError -> result

        // lastPage counts non-OK results that carry no error: the first bumps it from 0 to 1 and
        // is returned, and the second resets it and selects defaultPayment.
        PaymentsInteractor.lastPage + 1 < 2 -> {
            PaymentsInteractor.lastPage++
            result
        }

        else -> {
            PaymentsInteractor.lastPage = 0
            selectPayment(PaymentsInteractor.defaultPayment)
            OperationResult(OperationStatus.OK, null)
        }
    }
}
