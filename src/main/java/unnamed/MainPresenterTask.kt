package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.main.MainPresenter

/** The downloaded app update is installed (MainActivity's update dialog, MainActivityAction kind 8). */
class MainPresenterTask(
    private val presenter: MainPresenter,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MainPresenterSuspendAction(presenter).execute()
    }
}
