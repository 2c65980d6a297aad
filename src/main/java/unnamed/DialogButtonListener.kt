package unnamed

import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment

/**
 * Negative button of the sign-in code dialogs: mode 0 (the expired-code notice) requests a new
 * code, any other mode (the lockout dialog) starts password recovery.
 */
class DialogButtonListener(private val fragment: SigninPasswordFragment, private val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            0 -> fragment.presenter.resendCode()
            else -> fragment.presenter.recoverPassword()
        }
        return Unit
    }
}
