package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.MainPresenter

/**
 * The update-available dialog's button (MainActivityAction kind 0): the store's flexible update
 * flow starts when the store offers an update. The store's stand-in needs no activity.
 */
class MainActivityTask(
    private val presenter: MainPresenter,
    private val activity: MainActivity,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.inAppUpdateManager.startUpdateFlow()
    }
}
