/*
 * Makes a payment method the default. It returns early if that method is already selected.
 * Otherwise it logs, selects it, stores its type code and source id in shared preferences, writes
 * card details only for card payments, then updates each known payment's selected flag.
 */
package unnamed

import android.content.SharedPreferences

suspend fun updateDefaultPaymentCoroutine(interactor: PaymentsInteractor, newPayment: PaymentInfo) {
    // This equality check makes repeated calls with the current selection do nothing.
    if (PaymentsInteractor.selectedPayment == newPayment) {
        return
    }

    interactor.logger.log("PaymentsInteractor", "updateDefaultPayment $newPayment")
    interactor.selectPayment(newPayment)

    val store = interactor.prefs
    val paymentId = OrderSourceNames.extractSourceId(newPayment)
    val editor = (store.prefs as SharedPreferences).edit()
    editor.putInt("dpt", newPayment.type().code)
    editor.putString("dpid", paymentId)
    if (newPayment is CardPaymentMethod) {
        val card = newPayment.card
        editor.putString("dbcn0", card.cardHolder)
        editor.putString("dbcn1", card.number)
        editor.putString("dbcn2", card.pan)
        editor.putInt("dbcn3", card.expireMonth)
        editor.putInt("dbcn4", card.expireYear)
        editor.putString("dbcn5", card.name)
        editor.putBoolean("dbcn6", card.isSberCard)
        editor.putBoolean("dbcn7", card.isSberSpasiboActive)
    } else {
        editor.remove("dbcn0")
        editor.remove("dbcn1")
        editor.remove("dbcn2")
        editor.remove("dbcn3")
        editor.remove("dbcn4")
        editor.remove("dbcn5")
        editor.remove("dbcn6")
        editor.remove("dbcn7")
    }
    // apply queues the write asynchronously and does not report failures.
    editor.apply()

    // Each method's flag is set by comparing it with the shared selection, which is read after
    // selectPayment has run.
    PaymentsInteractor.payments.forEach { paymentMethod ->
        paymentMethod.setSelected(paymentMethod == PaymentsInteractor.selectedPayment)
    }
}
