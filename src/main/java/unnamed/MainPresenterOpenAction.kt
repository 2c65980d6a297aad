/*
 * Suspend function object that ignores its argument and asks the presenter to refresh badge
 * visibility.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.main.MainPresenter

class MainPresenterOpenAction(val presenter: MainPresenter, completion: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(counts: Any?) {
        presenter.updateBadgeVisibility()
    }
}
