package unnamed

import android.app.Activity
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity

class NameSettingsSaveLambda(
    private val activity: NameSettingsActivity,
    private val name: String,
) {
    suspend operator fun invoke() {
        activity.setTitleRes(R.string.activity_name_settings_text_loading)
        val result = activity.clientInteractor.updateProfile(name)
        activity.hideProgress2()
        // On success the activity returns RESULT_OK and finishes.
        if (result.isOk) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            // The dialog is created only once and kept in activity.disposable, so later failures
            // reuse it.
            if (activity.disposable == null) {
                activity.disposable = DialogFactory.showDialog(activity, NameSettingsCallback(activity, 1))
            }
            activity.disposable?.dismiss()
        }
    }
}
