package unnamed

import android.widget.LinearLayout

import com.google.android.material.button.MaterialButton

import ru.cydera.common.view.PhoneEditText
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

/**
 * Applies an on/off flag to the target selected by kind. Kind 2 blocks or unblocks the phone
 * sign-in; the library kinds (0, 1 and the AppMetrica one) stand in ViewUpdateRunnableInternals.kt.
 */
class ViewUpdateRunnable(val kind: Int, val target: Any?, val flag: Boolean) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val callback = target as SigninPhoneFragment
                val blocked = flag

                (callback.binding.viewEtPhoneNumber as PhoneEditText).isEnabled = !blocked
                (callback.binding.viewLlCountryCode as LinearLayout).isEnabled = !blocked

                // While blocked, the phone input and its layout are disabled and the enter button
                // shows progress; unblocking reverses each step.
                if (blocked) {
                    ButtonProgressUtils.showProgress(callback.binding.viewBtnContinue as MaterialButton, SwitchFunction1(19))
                    (callback.binding.viewBtnContinue as MaterialButton).isEnabled = false
                } else {
                    (callback.binding.viewBtnContinue as MaterialButton).isEnabled = true
                    ButtonProgressUtils.hideProgress(callback.binding.viewBtnContinue as MaterialButton, callback.getString(2131886223))
                }
            }
        }
    }
}
