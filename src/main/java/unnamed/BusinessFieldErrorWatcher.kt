package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity

/**
 * Every text change clears the error of the layout chosen by errorIndex, so an edited field no
 * longer shows its old error.
 */
class BusinessFieldErrorWatcher(
    private val activity: BecomeBusinessActivity,
    private val errorIndex: Int
) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Clears the error of the field this watcher is attached to
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 0 selects the company name, 1 phone, 2 user name, as BecomeBusinessActivity attaches
        // them; any other value, negatives included, selects the email layout.
        when (errorIndex) {
            0 -> {
                (activity.binding.companyNameLayout as TextInputLayout).error = null
            }
            1 -> {
                (activity.binding.phoneLayout as TextInputLayout).error = null
            }
            2 -> {
                (activity.binding.userNameLayout as TextInputLayout).error = null
            }
            else -> {
                (activity.binding.emailLayout as TextInputLayout).error = null
            }
        }
    }

    private fun checkInnField(s: Editable) {}
    private fun checkPhoneField(s: Editable) {}
    private fun checkEmailField(s: Editable) {}
    private fun checkAddressField(s: Editable) {}
}
