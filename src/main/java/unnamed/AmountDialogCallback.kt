package unnamed

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.launch

/**
 * Actions of the personal account's refill dialog (RouteCheckoutPresenter). Kind 0, the cancel
 * button, closes the dialog; kind 1, the deposit button, tops up the balance; kind 2, run shortly
 * after the dialog opens, puts the keyboard on the amount field.
 */
class AmountDialogCallback(private val helper: RouteCheckoutPresenter, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> helper.loadingCallback?.dismiss()
            1 -> deposit()
            else -> helper.priceInput?.showKeyboard()
        }
        return Unit
    }

    /**
     * refill_balance for the entered amount in the dialog's region: with the chosen saved card, or
     * on the acquirer's page (by_url) when the pay-by-link row is chosen. A success refreshes the
     * balances.
     */
    private fun deposit() {
        val amount = helper.parsePrice() ?: 0
        val cardId = helper.cardsAdapter?.selectedItem?.cardId
        helper.scope.launch {
            val repository = helper.bankCardsInteractor.repository
            val result = if (cardId != null) {
                loadCards(helper.bankCardsInteractor, helper.selectedIndex, cardId, amount)
            } else {
                repository.refillBalance(helper.selectedIndex, amount) as LinkResult
            }
            if (result.isSuccess()) {
                helper.loadingCallback?.dismiss()
                if (result is LinkResult) {
                    helper.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.link)))
                }
                helper.personalAccountInteractor.launchRefresh()
            } else {
                val mapper = ComponentHolder.getAppComponent().apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
                val error = result.error
                Toast.makeText(
                    helper.activity,
                    if (error != null) mapper.getErrorMessage(error) else mapper.getDefaultMessage(),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
