package unnamed

import kotlinx.coroutines.CoroutineScope
import android.widget.Toast
import ru.seltetia.cydera.ui.screens.main.MainActivity

class SendRequestContinuation(
    private val owner: PhoneInputDialog,
    private val phone: String?,
    private val preferences: String?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Shows loading while the request runs on the interactor's coroutine context, and clears it
     * once a result arrives.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        val mainActivity = owner.root as MainActivity?
        PhoneInputDialog.setLoading(owner, true)

        val interactor = owner.clientInteractor
        val response = CoroutineLauncher.withContext(
            interactor.scope.coroutineContext,
            OrderAccelerationRequestCoroutine(
                interactor,
                phone,
                preferences ?: "",
                owner.location,
                null
            )
        ) as OperationResult

        PhoneInputDialog.setLoading(owner, false)

        if (response.isOk) {
            Toast.makeText(mainActivity, R.string.main_send_order_message, Toast.LENGTH_SHORT).show()
            // Allows dismissal even after the dialog's state has been saved.
            owner.dismissAllowingStateLoss()
        } else {
            Toast.makeText(mainActivity, R.string.application_error, Toast.LENGTH_SHORT).show()
        }
    }
}
