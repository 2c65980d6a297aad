package unnamed

import ru.seltetia.cydera.ui.screens.main.MainPresenter

class MainPresenterRefreshLambda(private val presenter: MainPresenter): suspend (Unit) -> Unit {
    /**
     * The Unit argument is ignored. Every call reloads the restricted zones.
     */
    override suspend operator fun invoke(unit: Unit) {
        presenter.loadRestrictedZones()
    }
}
