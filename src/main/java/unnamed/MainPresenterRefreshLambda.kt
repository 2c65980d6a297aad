package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.main.MainPresenter

class MainPresenterRefreshLambda(private val presenter: MainPresenter, completion: Continuation<*>?): suspend (List<ZoneRestriction>) -> Unit {
    /**
     * The zones argument is ignored. Every call reloads the restricted zones.
     */
    override suspend operator fun invoke(zones: List<ZoneRestriction>) {
        presenter.loadRestrictedZones()
    }
}
