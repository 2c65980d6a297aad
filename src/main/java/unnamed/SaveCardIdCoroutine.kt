/*
 * Makes a card the shared discount card; an equal card changes nothing, otherwise the static field
 * is set, the card is emitted on the flow, and its id is saved under "ddcid".
 */
package unnamed

internal class SaveCardIdCoroutine(
    private val selectedCard: Card?,
    private val paymentInteractor: PaymentsInteractor
) {

    suspend fun save() {
        val preferences = paymentInteractor.prefs
        if (PaymentsInteractor.discountCard == selectedCard) {
            return
        }
        PaymentsInteractor.discountCard = selectedCard
        paymentInteractor.stateFlowSelected.emit(selectedCard)
        if (selectedCard != null) {
            val cardId = selectedCard.id
            preferences.prefs.edit().putString("ddcid", cardId).apply()
        } else {
            // A null card removes the stored id rather than saving a null.
            preferences.prefs.edit().remove("ddcid").apply()
        }
    }
}
