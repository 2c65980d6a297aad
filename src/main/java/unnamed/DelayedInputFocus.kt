/*
 * Waits half a second, then opens the soft keyboard on the one-time-code field or the password
 * field, depending on the chosen two-step mode.
 */
package unnamed

import android.widget.EditText
import kotlinx.coroutines.delay
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import tgf.core.auth.domain.entity.TwoStepAuthMode

internal suspend fun SigninPasswordFragment.delayedInputFocus(selectedValue: TwoStepAuthMode?): Unit {
    delay(500)
    // A null mode also goes to the password field.
    if (selectedValue?.isOneTimeCode == true) {
        AndroidUtils.showKeyboard(binding.presetInput as EditText)
    } else {
        AndroidUtils.showKeyboard(binding.passwordEditText as EditText)
    }
}
