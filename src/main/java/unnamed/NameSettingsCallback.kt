/*
 * Runs one of two actions on the activity, picked by type: 0 shows the keyboard for the name
 * input, and any other value calls saveName.
 */
package unnamed

import com.google.android.material.textfield.TextInputEditText
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity

class NameSettingsCallback(
	val activity: NameSettingsActivity,
	val type: Int,
) : () -> Unit {
	public override fun invoke() {
		when (type) {
			0 -> {
				AndroidUtils.showKeyboard(activity.binding.nameInput as TextInputEditText)
			}

			else -> {
				activity.saveName()
			}
		}
	}
}
