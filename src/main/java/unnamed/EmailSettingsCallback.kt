/*
 * Runs one of two actions on the email settings screen: kind 0 shows the keyboard for the email
 * input, and any other kind saves the email.
 */
package unnamed

import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity

class EmailSettingsCallback(
    private val activity: EmailSettingsActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (activity.binding.emailInput as android.widget.EditText).let { AndroidUtils.showKeyboard(it) }
            else -> {
                activity.saveEmail()
            }
        }
    }
}
