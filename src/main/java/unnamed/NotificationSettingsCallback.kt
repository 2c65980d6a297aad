/*
 * Callback whose kind picks the action: kind 0 launches SaveSettingsCoroutine in the activity's
 * coroutine scope. Any other kind clears isPremium and enables both switches.
 */
package unnamed

import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.ui.activities.settings.NotificationSettingsActivity

class NotificationSettingsCallback(
    val activity: NotificationSettingsActivity,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val companion = NotificationSettingsActivity.DEFAULT_ID
                CoroutineLauncher.launch(activity.coroutineScope, null, null, SaveSettingsCoroutine(activity, null), 3)
            }
            else -> {
                activity.isPremium = false
                (activity.binding.switchFirst as MaterialSwitch).isEnabled = true
                (activity.binding.switchSecond as MaterialSwitch).isEnabled = true
            }
        }
    }
}
