package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment

/**
 * Watches a settings input; kind picks the screen. Typing clears the error shown on the field's
 * layout. On the e-mail screen (2) the subscription rows are enabled only while an address is
 * typed; 6 is the name screen; 5 the auction panel's price; 0 is the region dialog's phone; 1 the captcha; 9 the code dialog's phone.
 */
class PhoneTextWatcher(private val activity: Any, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            2 -> {
                val binding = (activity as EmailSettingsActivity).binding
                (binding.emailLayout as TextInputLayout).error = null
                val hasText = !s.isNullOrEmpty()
                (binding.tripReportsRow as LinearLayout).isEnabled = hasText
                (binding.promotionsRow as LinearLayout).isEnabled = hasText
            }
            // The region dialog's phone (PhoneInputDialog): typing clears the wrong-phone error of its field.
            0 -> ((activity as PhoneInputDialog).input as TextInputLayout).error = null
            // The sign-in captcha's answer and the phone of the code dialog (PhoneCodeDialogController) likewise.
            1 -> ((activity as CaptchaFragment).inputLayout as TextInputLayout?)?.error = null
            9 -> (activity as PhoneCodeDialogController).inputLayout?.error = null
            // The auction panel's price (MainAuctionFragment): the error goes, and the seek bar follows the typed price
            // unless the bar itself set it (updatingPrice skips that one update, as the radar's price watcher does).
            5 -> (activity as MainAuctionFragment).let {
                it.setPriceError(null)
                if (it.updatingPrice) it.updatingPrice = false else MainAuctionFragment.updateSeekBarProgress(it)
            }
            else -> ((activity as NameSettingsActivity).binding.nameLayout as TextInputLayout).error = null
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
