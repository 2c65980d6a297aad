/*
 * Click handler shared by three switches on the notification settings screen, with mode choosing
 * which one: 0 is the primary switch, 1 the secondary, and any other value the extra switch.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.activities.settings.NotificationSettingsActivity

class NotificationSwitchListener(private val activity: NotificationSettingsActivity,
                                 private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // One of the two paired switches always stays checked
        when (mode) {
            0 -> {
                // For premium users the paired switches are not toggled here, and the activity's
                // confirm dialog is shown instead.
                if (activity.isPremium) {
                    activity.showConfirmDialog()
                } else {
                    activity.binding.primarySwitch.toggle()
                    // Example: primary is on and secondary is off; a click turns primary off, so
                    // secondary is set on. Setting isChecked performs no click, so this listener
                    // is not re-entered.
                    if (!activity.binding.primarySwitch.isChecked)
                        activity.binding.secondarySwitch.isChecked = true
                }
            }
            1 -> {
                if (activity.isPremium) {
                    activity.showConfirmDialog()
                } else {
                    activity.binding.secondarySwitch.toggle()
                    if (!activity.binding.secondarySwitch.isChecked)
                        activity.binding.primarySwitch.isChecked = true
                }
            }
            else -> {
                // The extra switch is toggled whatever the premium status.
                activity.binding.extraSwitch.toggle()
            }
        }
    }}
