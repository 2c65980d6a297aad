/*
 * Saves the email and the two switch states from the settings screen, then closes the screen on
 * success or shows an error dialog on failure.
 */
package unnamed

import com.google.android.material.materialswitch.MaterialSwitch
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity

class EmailSettingsSaveCoroutine(
    private val activity: EmailSettingsActivity,
    private val email: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A message is shown before the save, and hideProgress runs after it whatever the outcome.
        activity.showMessage(2131887770)
        val interactor = activity.clientInteractor
        val switchCloseSelectedContacts = (activity.binding.tripReportsSwitch as MaterialSwitch).isChecked
        val secondSwitchChecked = (activity.binding.promotionsSwitch as MaterialSwitch).isChecked
        val actualProfile = SettingsUpdateLambda(
            interactor,
            null,
            email,
            switchCloseSelectedContacts,
            secondSwitchChecked,
            null,
            null
        ).invoke()
        activity.hideProgress()
        // Success returns -1, Android's RESULT_OK, to the caller; failure keeps the screen open.
        if (actualProfile.isOk()) {
            activity.setResult(-1)
            activity.finish()
        } else {
            // The dialog is built once and cached in disposable, then shown again on each later
            // failure.
            if (activity.disposable == null) {
                activity.disposable = DialogFactory.showDialog(activity, EmailSettingsCallback(activity, 1))
            }
            activity.disposable?.show()
        }
    }
}
