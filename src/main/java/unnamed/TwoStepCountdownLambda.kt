package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter

/**
 * One tick of the resend countdown: shows the seconds left and counts down; at zero the resend
 * button is enabled again and the countdown stops.
 */
class TwoStepCountdownLambda(private val presenter: SigninPasswordPresenter, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (presenter.secondsLeft > 0) {
            presenter.viewState.setResendCountdown(presenter.secondsLeft)
            presenter.secondsLeft--
        } else {
            presenter.viewState.setResendEnabled(true)
            presenter.timerJob?.cancel(null)
        }
    }
}
