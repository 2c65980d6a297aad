package unnamed

import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity

class EmailSettingsSaveCoroutine(
    private val activity: EmailSettingsActivity,
    private val email: String
) {
    suspend fun run() {
        activity.setTitleRes(2131887770)
        val interactor = activity.clientInteractor
        val switchCloseSelectedContacts = (activity.binding.firstSwitch as MaterialSwitch).isChecked
        val secondSwitchChecked = (activity.binding.secondSwitch as MaterialSwitch).isChecked
        val actualProfile = StringFormatter.format(
            interactor,
            null,
            email,
            null,
            null,
            null,
            switchCloseSelectedContacts,
            secondSwitchChecked,
            null
        )
        // The reset runs on both outcomes, before the result is checked.
        activity.resetState()
        if (actualProfile.isOk()) {
            // -1 is Activity.RESULT_OK, which tells the caller the save succeeded.
            activity.setResult(-1)
            activity.finish()
        } else {
            // The dialog is built once and shown again on later failures.
            if (activity.disposable == null) {
                activity.disposable = DialogFactory.showDialog(activity, EmailSettingsCallback(activity, 1))
            }
            activity.disposable?.show()
        }
    }
}
