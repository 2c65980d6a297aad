/*
 * Submits a new password from the settings screen: it shows a message, runs the change through
 * FetchCacheEntryLambda on the IO dispatcher, then hides progress and either closes the activity
 * with RESULT_OK or reports the failure.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity

class PasswordSubmitAction(val activity: PasswordSettingsActivity, val password: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activity = this.activity
        activity.showMessage(2131887770)
        val authInteractor = activity.authInteractor
        // The password change runs on the IO dispatcher; execution returns to the caller's context
        // before the activity is touched.
        val authError = withContext(IoDispatcher.io) { FetchCacheEntryLambda(authInteractor, password)() }
        activity.hideProgress()
        // isOk() is checked first, so hasError() is consulted only for a failed change.
        if (authError.isOk()) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            // This branch shows a dialog that is created once and kept in progressDialog, so later
            // failures reuse it.
            if (authError.hasError()) {
                if (activity.progressDialog == null) {
                    activity.progressDialog = DialogFactory.showDialog(activity, PasswordSettingsCallback(activity, 4))
                }
                activity.progressDialog?.show()
            } else {
                // Falls back to the default message when there is no error object or it maps to no
                // message.
                var errorMessage: String? = null
                val error = authError.error
                if (error != null) {
                    errorMessage = activity.userInteractor.getErrorMessage(error)
                }
                if (errorMessage == null) {
                    errorMessage = activity.userInteractor.getDefaultMessage()
                }
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
