/*
 * Sends a chat message for the controller's selected item, running the request on the IO
 * dispatcher. The dialog is hidden whatever the outcome, and a toast reports success or failure.
 * The dialog is dismissed only on success.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import android.widget.Toast
import kotlinx.coroutines.withContext

class ChatMessageSender(val interactor: PhoneCodeDialogController, val message: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context: android.content.Context = interactor.context
        val chatInteractor = interactor.chatInteractor
        // The cast assumes the block returns an OperationResult; any other value throws
        // ClassCastException.
        val offerResult: OperationResult = withContext<Any?>(chatInteractor.dispatchers.io) { OfferSearchLambda(interactor.selectedId, chatInteractor, interactor.selectedIndex.toString(), message, interactor.items)() } as OperationResult
        interactor.dialog?.hide()
        if (offerResult.isOk()) {
            Toast.makeText(context, 2131887139, 0).show()
            interactor.dismissDialog()
        } else {
            Toast.makeText(context, 2131886778, 0).show()
        }
    }
}
