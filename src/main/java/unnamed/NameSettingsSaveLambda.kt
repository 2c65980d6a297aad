/*
 * Saves a new name from the name settings screen. It shows a loading message and sends only the
 * name through SettingsUpdateLambda. It then hides progress and either finishes with RESULT_OK or
 * shows an error dialog.
 */
package unnamed

import ru.seltetia.cydera.R
import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity

class NameSettingsSaveLambda(
    private val activity: NameSettingsActivity,
    private val name: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        activity.showMessage(R.string.activity_name_settings_text_loading)
        val result = SettingsUpdateLambda(activity.clientInteractor, name, null, null, null, null, null).invoke()
        activity.hideProgress()
        if (result.isOk()) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            // The dialog is created once and cached on the activity, so later failures reshow the
            // same instance.
            if (activity.disposable == null) {
                activity.disposable = DialogFactory.showDialog(activity, NameSettingsCallback(activity, 1))
            }
            activity.disposable?.show()
        }
    }
}
