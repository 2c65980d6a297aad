package unnamed

import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity

/** The password screen's dialog action: it tries saving the new password again. */
class PasswordSettingsCallback(
    val activity: PasswordSettingsActivity,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        activity.savePassword()
    }
}
