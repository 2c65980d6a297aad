package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity

/**
 * AddBankCardActivity opened without a page URL: asks the payments server for the card-adding page
 * of the current city (`add`) and loads it in the web view; the page then ends the screen through
 * AddBankCardChromeClient. A failed request shows the connection error, whose action runs this again.
 */
class AddBankCardStatusCheck(
    private val activity: AddBankCardActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cityId = SessionHolder.citySettings?.getCurrentCity()?.id ?: 0
        withContext(Dispatchers.Main) { activity.binding.progressView.visibility = android.view.View.VISIBLE }
        val result = activity.cardRepository.repository.addCard(cityId)
        withContext(Dispatchers.Main) {
            activity.binding.progressView.visibility = android.view.View.GONE
            if (result is LinkStatusResult && result.isOk()) {
                activity.url = result.link
                activity.binding.webView.loadUrl(result.link)
            } else {
                activity.binding.messageBox.showState("STATE_CONNECTION_ERROR")
            }
        }
    }
}
