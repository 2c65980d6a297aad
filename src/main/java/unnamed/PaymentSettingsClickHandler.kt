/*
 * One click callback for `PaymentSettingsBusinessFragment`, whose `variant` decides how the
 * argument is read: 0 a message box, 1 a clicked list view, any other value an integer action on
 * the selected card. Every branch reads the fragment's binding, adapter and presenter at click
 * time.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessFragment
import ru.seltetia.cydera.ui.view.MMessageBox

class PaymentSettingsClickHandler : Function1<Any?, Unit> {
    val fragment: PaymentSettingsBusinessFragment
    val variant: Int

    constructor(fragment: PaymentSettingsBusinessFragment, variant: Int) {
        this.variant = variant
        this.fragment = fragment
    }

    override fun invoke(p1: Any?) {
        when (this.variant) {
            0 -> {
                p1 as MMessageBox
                // An empty state opens card adding and a connection error reloads cards; any other
                // state, or a missing binding, does nothing.
                if (fragment.binding?.messageBox?.current_state == "STATE_EMPTY") {
                    fragment.presenter.viewState.openAddCard()
                } else if (fragment.binding?.messageBox?.current_state == "STATE_CONNECTION_ERROR") {
                    fragment.presenter.loadCards(false)
                }
            }

            1 -> {
                val view = p1 as View
                var position = -1
                val binding = fragment.binding
                if (binding != null) {
                    // Position stays -1 without a binding, and negative positions, as for a view
                    // with no adapter position, are ignored.
                    position = binding.recyclerView.getChildAdapterPosition(view)
                }
                if (position >= 0) {
                    val viewType: Int? = fragment.adapter?.getItemViewType(position)
                    if (viewType == 0) {
                        fragment.presenter.viewState.openAddCard()
                    } else if (viewType != null && viewType == 1) {
                        fragment.presenter.viewState.openBecomeBusiness()
                    }
                }
            }

            else -> {
                val action = p1 as Int
                // An out-of-range `selectedPosition` gives null and no action; the row there must
                // be a `CardListItem` for the cast to succeed.
                val card: Card? = (fragment.adapter?.items?.getOrNull(fragment.selectedPosition) as CardListItem?)?.card
                if (card != null) {
                    // Action 0 opens card editing. Action 1 stores the card id on the presenter
                    // before asking to confirm removal. Other actions are ignored.
                    if (action != 0) {
                        if (action == 1) {
                            val presenter = fragment.presenter
                            presenter.cardId = card.id
                            presenter.viewState.showCardRemoveConfirm(
                                card.cardName,
                                card.deleteWarning
                            )
                        }
                    } else {
                        val paymentSettingsView =
                            fragment.presenter.viewState as PaymentSettingsBusinessView
                        paymentSettingsView.openEditCard(card)
                    }
                }
            }
        }
    }
}
