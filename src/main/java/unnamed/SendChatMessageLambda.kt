/*
 * Sends a chat message in the chat interactor's coroutine context, using the owner's timestamp,
 * access token and ids. It then closes the owner's dialog and shows a success or error toast.
 */
package unnamed

import ru.seltetia.cydera.R
import android.widget.Toast

class SendChatMessageLambda(
    private val owner: PhoneCodeDialogController,
    private val text: String
) {
    suspend fun invoke() {
        val ctx = owner.context
        // The lambda's result must be an OperationResult, or this cast throws.
        val res = CoroutineLauncher.withContext(
            owner.chatInteractor.chatScope.coroutineContext,
            FetchOrdersLambda(owner.timestamp, owner.chatInteractor, owner.clientInteractor.getAccessToken(), text, owner.ids)
        ) as OperationResult
        // This dialog is dismissed on either outcome; dismissDialog is called only on success.
        owner.dialog?.dismiss()
        if (res.isOk()) {
            Toast.makeText(ctx, R.string.operation_result_ok, Toast.LENGTH_SHORT).show()
            owner.dismissDialog()
        } else {
            Toast.makeText(ctx, R.string.operation_result_internal_error, Toast.LENGTH_SHORT).show()
        }
    }
}
