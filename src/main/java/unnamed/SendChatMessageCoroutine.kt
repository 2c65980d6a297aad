package unnamed

import android.widget.Toast

/**
 * Sends text, the access token and items through the chat interactor on its io dispatcher, then
 * hides the dialog. Success shows one toast and dismisses the dialog; failure shows another toast
 * and leaves it open.
 */
suspend fun PhoneCodeDialogController.sendChatMessage(text: String) {
    val context = this.context
    val chatInteractor = this.chatInteractor
    val token = this.clientInteractor.getAccessToken()
    val items = this.items
    val result = CoroutineBuilders.withContext(
        chatInteractor.dispatchers.io,
        { SuspendRequestLambda(chatInteractor, token, text, items).sendRequest() }
    ) as OperationResult
    this.dialog?.hide()
    if (result.isOk()) {
        Toast.makeText(context, 2131887139, Toast.LENGTH_SHORT).show()
        this.dismissDialog()
    } else {
        Toast.makeText(context, 2131886778, Toast.LENGTH_SHORT).show()
    }
}
