/*
 * Fetches a card-binding link on the IO dispatcher while the view model shows its loading state.
 * On success it warms up the web view and opens the card-adding screen with that link and a title.
 * On failure it shows a toast instead. run must be called from a coroutine.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Intent
import android.widget.Toast

import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity

class BankCardAddFlow(
    private val viewModel: AddBankCardViewModel,
    private val selectedBank: Int?
) {

    suspend fun run() {
        AddBankCardViewModel.setLoading(viewModel, true)
        val interactor = viewModel.bankCardsInteractor
        val type = CoroutineLauncher.withContext(
            interactor.dispatchers.io,
            LoadCardLinkTask(interactor, viewModel.selectedIndex, selectedBank!!, null))
        // Loading is switched off before either branch, so it is cleared whether the request
        // succeeded or failed.
        AddBankCardViewModel.setLoading(viewModel, false)
        val context = viewModel.activity
        if (type.isSuccessful()) {
            Injector.locales.warmUpWebView(context)
            val intent = Intent(
                    context,
                    AddBankCardActivity::class.java
                )
                .putExtra(
                    "EXTRA_URL",
                    type.link
                )
                .putExtra(
                    "EXTRA_TITLE",
                    context.getString(R.string.add_card)
                )
            // Request code 1001 lets the activity recognise this screen's result when it returns.
            context.startActivityForResult(intent, 1001)
        } else {
            // Uses the generic network error text when the result carries no error to translate.
            Toast.makeText(
                context,
                type.error?.let { viewModel.apiErrorUtils.getErrorMessage(it) }
                    ?: context.getString(R.string.network_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
