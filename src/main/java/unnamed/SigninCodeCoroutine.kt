package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import tgf.core.auth.domain.entity.TwoStepAuthMode

/** Started on each creation of the code screen: focuses the input of the mode a moment later. */
class SigninCodeCoroutine(
    private val mode: TwoStepAuthMode?,
    private val fragment: SigninPasswordFragment,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.delayedInputFocus(mode)
}
