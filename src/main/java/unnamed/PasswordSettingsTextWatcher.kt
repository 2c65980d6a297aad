package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity

/**
 * One watcher serves both new-password inputs: mode 0 targets the first field, and any other mode
 * the repeated one (PasswordSettingsActivity attaches them so).
 */
class PasswordSettingsTextWatcher(
    @JvmField val activity: PasswordSettingsActivity,
    @JvmField val mode: Int
) : TextWatcher {

    private fun ignoreTextEvent(i: Int, i2: Int, i3: Int, charSequence: CharSequence) {}

    private fun ignoreTextChange(i: Int, i2: Int, i3: Int, charSequence: CharSequence) {}

    /**
     * Passes the edited text to limitAndLowercase along with the input that the mode selects.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                val appCompatEditText = activity.binding.etNewPassword1 as TextInputEditText
                OrderFormatUtils.limitAndLowercase(editable, appCompatEditText)
            }
            else -> {
                val appCompatEditText = activity.binding.etNewPassword2 as TextInputEditText
                OrderFormatUtils.limitAndLowercase(editable, appCompatEditText)
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        when (mode) {
            0 -> {}
            else -> {}
        }
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // Typing clears the error shown on the matching input layout.
        when (mode) {
            0 -> (activity.binding.layoutNewPassword1 as TextInputLayout).error = null
            else -> (activity.binding.layoutNewPassword2 as TextInputLayout).error = null
        }
    }
}
