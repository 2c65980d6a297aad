/*
 * Sends an order-acceleration request for the dialog's phone, preferences and location, and
 * reports the outcome with a toast. The dialog shows loading while the request runs in the
 * interactor's own coroutine context, and loading is turned off before either toast; only a
 * successful result dismisses the dialog.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import android.widget.Toast
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

class SendRequestContinuation(
    private val owner: PhoneInputDialog,
    private val phone: String?,
    private val preferences: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val mainActivity = owner.context as MainActivity?
        owner.setLoading(true)

        val interactor = owner.interactor as AuthSession
        // The result must be an OperationResult; null preferences are sent as an empty string, and
        // the last argument is always null.
        val response = CoroutineLauncher.withContext(
            interactor.scope.coroutineContext,
            OrderAccelerationRequestCoroutine(
                interactor,
                phone,
                preferences ?: "",
                owner.location as GeoPoint2?,
                null
            )
        ) as OperationResult

        owner.setLoading(false)

        if (response.isOk()) {
            Toast.makeText(mainActivity, R.string.main_send_order_message, Toast.LENGTH_SHORT).show()
            // A failure while dismissing is swallowed.
            owner.dismiss()
        } else {
            Toast.makeText(mainActivity, R.string.application_error, Toast.LENGTH_SHORT).show()
        }
    }
}
