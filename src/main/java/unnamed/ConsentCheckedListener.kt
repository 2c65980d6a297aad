package unnamed

import android.widget.CompoundButton
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

/**
 * The consent checkboxes of the sign-in screen keep their state in the client prefs: kind 0 the
 * required consent to personal data processing, any other kind the optional promo agreement.
 */
class ConsentCheckedListener(private val fragment: SigninPhoneFragment, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val prefs = fragment.getUserSession().prefs
        if (kind == 0) {
            prefs.isProcessingPersonalDataAgreementAccepted = isChecked
        } else {
            prefs.isPromoAgreementAccepted = isChecked
        }
    }
}
