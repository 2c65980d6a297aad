package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.auth.SigninPhonePresenter

/** Started when the phone screen is created: the presenter looks for the SIM's number. */
class PresenterSetupBlock(
    private val presenter: SigninPhonePresenter,
    private val context: Context,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = presenter.detectPhoneNumber(context)
}
