package unnamed

import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter

/**
 * The before and after callbacks of the code step's requests: 0 and 1 lock and free the inputs
 * around a code check, 2 and 3 the resend button around a password recovery.
 */
class SigninPasswordCallback(private val presenter: SigninPasswordPresenter, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        val viewState = presenter.viewState
        when (type) {
            0 -> viewState.setInputsLoading(true)
            1 -> viewState.setInputsLoading(false)
            2 -> viewState.setResendButtonLoading(true)
            else -> viewState.setResendButtonLoading(false)
        }
        return Unit
    }
}
