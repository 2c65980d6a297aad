/*
 * Logs the user out from the settings screen. It shows progress and waits for a client request,
 * reusing one that is still active. On failure it shows an error toast and stays. On success it
 * starts logout polling and opens StartActivity in a fresh task.
 */
package unnamed

import android.content.Intent
import android.widget.Toast
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity

suspend fun logoutCoroutine(activity: AppSettingsActivity) {
    activity.binding.progress.show(null)

    // Reuse the running request if there is one, otherwise start a new one
    val interactor = activity.clientInteractor
    val pending = interactor.pendingRequest
    // A new request starts only when none exists or the previous one has finished. This keeps
    // repeated taps from sending duplicate requests.
    if (pending == null || !pending.isActive()) {
        interactor.pendingRequest = AsyncTasks.start(interactor.scope, ClientRequestLambda(interactor, null))
    }
    val clientResult = interactor.pendingRequest!!.await()
    // State is reset on both outcomes, before the result is checked.
    activity.resetState()

    if (!clientResult.isOk()) {
        // Falls back to the delete-account failure text when the result carries no error or the
        // mapper returns null.
        val message = clientResult.error?.let { error ->
            activity.apiErrorUtils.getErrorMessage(error)
        } ?: activity.getString(R.string.error_failed_delete_account)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        return
    }

    activity.logoutInteractor.startPolling()
    // NEW_TASK together with CLEAR_TASK removes the existing back stack, settings included.
    val intent = Intent(activity, StartActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activity.startActivity(intent)
}
