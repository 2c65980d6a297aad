package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment

/**
 * Clicks of the sign-in code screen: 0 the resend button, 1 the submit button, any other the
 * subtitle with the phone number, which goes back to the phone screen.
 */
class FragmentClickListener(private val fragment: SigninPasswordFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> fragment.presenter.onResendClicked()
            1 -> fragment.submitCode()
            else -> fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
