/*
 * Reads a device identity from the application context and stores it in the presenter's
 * savedPhone. The class wraps that load as a suspend function of a CoroutineScope.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.ui.screens.auth.BaseAuthPresenter

suspend fun BaseAuthPresenterLoadLambda(presenter: BaseAuthPresenter<*>) {
    val context = GfApplication.appContext

    presenter.savedPhone = DeviceIdentity.resolveId(context)
}

/** The load above as BaseAuthPresenter.onFirstViewAttach launches it. */
class BaseAuthPresenterLoadLambda(private val presenter: BaseAuthPresenter<*>, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) = BaseAuthPresenterLoadLambda(presenter)
}
