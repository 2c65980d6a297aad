package unnamed

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity

/**
 * AddBankCardActivity opened without a page URL: reads the city's card list from the payments
 * server again and closes with RESULT_OK once it is read. A failed read shows the connection error,
 * whose action runs the check again.
 */
class AddBankCardStatusCheck(
    private val activity: AddBankCardActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cityId = SessionHolder.citySettings?.getCurrentCity()?.id ?: 0
        withContext(Dispatchers.Main) { activity.binding.progressView.visibility = android.view.View.VISIBLE }
        val result = activity.cardRepository.loadPayments(cityId, changed = true)
        withContext(Dispatchers.Main) {
            activity.binding.progressView.visibility = android.view.View.GONE
            if ((result as? OperationResult)?.isOk() == true) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                activity.binding.messageBox.showState("STATE_CONNECTION_ERROR")
            }
        }
    }
}
