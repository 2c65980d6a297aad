package unnamed

import android.content.SharedPreferences

internal class SaveCardIdCoroutine(
    private val selectedCard: Card?,
    private val paymentInteractor: PaymentsInteractor
) {

    suspend fun save() {
        val preferences = paymentInteractor.preferences
        // Same card by equals: nothing is emitted or written.
        if (PaymentsInteractor.selectedCard == selectedCard) {
            return
        }
        PaymentsInteractor.selectedCard = selectedCard
        paymentInteractor.selectedCardFlow.emit(selectedCard)
        // A null card removes the stored id rather than storing an empty value.
        if (selectedCard != null) {
            val cardId = selectedCard.id
            (preferences.sharedPreferences as SharedPreferences).edit().putString("ddcid", cardId).apply()
        } else {
            (preferences.sharedPreferences as SharedPreferences).edit().remove("ddcid").apply()
        }
    }
}
