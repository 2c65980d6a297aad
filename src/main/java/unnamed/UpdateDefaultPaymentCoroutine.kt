package unnamed

import android.content.SharedPreferences

/**
 * No-op when this payment is already selected: nothing is logged, saved or written.
 */
suspend fun updateDefaultPaymentCoroutine(interactor: PaymentsInteractor, newPayment: PaymentInfo) {
    if (PaymentsInteractor.selectedPayment == newPayment) {
        return
    }

    interactor.logger.log("PaymentsInteractor", "updateDefaultPayment $newPayment")
    interactor.saveDefaultPayment(newPayment)

    val store = interactor.paymentStore
    val paymentId = PaymentIds.idOf(newPayment)
    val editor = (store.prefs as SharedPreferences).edit()
    // Type code and id are always written. The card keys dbcn0..dbcn7 follow only for cards.
    editor.putInt("dpt", newPayment.type().code)
    editor.putString("dpid", paymentId)
    if (newPayment is CardPayment) {
        val card = newPayment.card
        editor.putString("dbcn0", card.cardId)
        editor.putString("dbcn1", card.maskedNumber)
        editor.putString("dbcn2", card.paymentSystem)
        editor.putInt("dbcn3", card.expiryMonth)
        editor.putInt("dbcn4", card.expiryYear)
        editor.putString("dbcn5", card.bankName)
        editor.putBoolean("dbcn6", card.isVerified)
        editor.putBoolean("dbcn7", card.isDefault)
    } else {
        // Non-card payments clear the card keys so a stale card is never read back.
        editor.remove("dbcn0")
        editor.remove("dbcn1")
        editor.remove("dbcn2")
        editor.remove("dbcn3")
        editor.remove("dbcn4")
        editor.remove("dbcn5")
        editor.remove("dbcn6")
        editor.remove("dbcn7")
    }
    // apply() persists asynchronously. The in-memory values update immediately.
    editor.apply()

    // Compares each method with the current selectedPayment, not newPayment, when setting the
    // selected flag.
    PaymentsInteractor.payments.forEach { paymentMethod ->
        paymentMethod.setSelected(paymentMethod == PaymentsInteractor.selectedPayment)
    }
}
