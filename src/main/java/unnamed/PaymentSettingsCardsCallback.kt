/*
 * A callback for PaymentSettingsCardsFragment whose mode chooses its role. Mode 0 handles a
 * message box action: the empty-cards state opens the add-card screen, and the connection-error
 * state reloads the cards. Any other mode receives a menu position for the card at
 * selectedCardPosition. Position 0 stores the card's id as selectedCardId and opens a rename
 * dialog. Position 1 stores the id as lastQuery and asks the user to confirm deletion.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsFragment
import ru.seltetia.cydera.ui.view.MMessageBox

class PaymentSettingsCardsCallback(
    @JvmField val fragment: PaymentSettingsCardsFragment,
    @JvmField val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                obj as MMessageBox
                val binding2 = fragment.binding
                // A null binding yields null, which matches neither state, so nothing happens.
                if (binding2?.let { (it.messageBox as MMessageBox).current_state } == "STATE_EMPTY_BANK_CARDS") {
                    fragment.presenter.viewState.openAddCard()
                } else {
                    val binding3 = fragment.binding
                    if (binding3?.let { (it.messageBox as MMessageBox).current_state } == "STATE_CONNECTION_ERROR") {
                        fragment.presenter.loadCards(false)
                    }
                }
            }
            else -> {
                val position = obj as Int
                val cardAdapter = fragment.adapter
                // A missing adapter or an out-of-range selectedCardPosition gives no card, and the
                // menu position is then ignored.
                val item = cardAdapter?.let { it.items.getOrNull(fragment.selectedCardPosition) as PaymentListItem? }
                val card = item?.card
                if (card != null) {
                    val id = card.id
                    if (position == 0) {
                        val presenter = fragment.presenter
                        presenter.selectedCardId = id
                        presenter.viewState.showRenameDialog(card.name ?: "")
                    } else if (position == 1) {
                        val presenter2 = fragment.presenter
                        presenter2.lastQuery = id
                        presenter2.viewState.showDeleteConfirmation(PaymentTextFormatter.cardDisplayName(card))
                    }
                }
            }
        }
    }
}
