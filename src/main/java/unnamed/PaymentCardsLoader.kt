/*
 * Fills the checkout's card list for the selected route. If card payment is available, it loads
 * the cards and turns each into a bank-card row followed by one extra text row, or a single text
 * row when there are none; a failed load shows a toast. The loading state is always cleared at the
 * end. The adapter's rows are replaced only when some were built; otherwise the loading callback
 * is dismissed.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

class PaymentCardsLoader(val presenter: RouteCheckoutPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity: Context = presenter.activity
        val items3: ArrayList<RefillCardItem> = ArrayList<RefillCardItem>()
        // do/while(false) lets break jump straight to the cleanup below when cards are
        // unavailable.
        do {
            val cardMethodsExist: Boolean = presenter.paymentValidator.isAvailable(PaymentType.CARD, presenter.selectedIndex, false)
            // The loading indicator turns on only when payments for this index are not already
            // cached.
            if (cardMethodsExist && !presenter.bankCardsInteractor.isCachedPayment(presenter.selectedIndex)) {
                RouteCheckoutPresenter.setLoading(presenter, true)
            }
            if (!cardMethodsExist) {
                break
            }
            val paymentsResult = presenter.bankCardsInteractor.loadPayments(presenter.selectedIndex, true)
            if (paymentsResult.isSuccess()) {
                val items = paymentsResult.data
                if (!items.isEmpty()) {
                    for (card in items) {
                        items3.add(RefillCardItem(CardListItemType.BANK_CARD, PaymentTextFormatter.cardDisplayName(card), card.id, card.number))
                    }
                    items3.add(RefillCardItem(activity.getString(2131887737)))
                } else {
                    items3.add(RefillCardItem(activity.getString(2131887739)))
                }
            } else {
                Toast.makeText(activity, 2131886813, 0).show()
            }
        } while (false)
        // Runs on every path, including when cards are unavailable and when loading fails.
        RouteCheckoutPresenter.setLoading(presenter, false)
        if (items3.isEmpty()) {
            // The list is empty only when cards are unavailable or the load failed.
            presenter.loadingCallback?.dismiss()
        } else {
            presenter.cardsAdapter?.let {
                it.items.clear()
                it.items.addAll(items3)
                it.notifyDataSetChanged()
            }
        }
    }
}
