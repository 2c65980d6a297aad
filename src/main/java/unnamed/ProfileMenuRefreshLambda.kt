package unnamed

import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

/**
 * Both update calls run before the two refreshes, so the menu and profile redraw after those
 * updates.
 */
class ProfileMenuRefreshLambda(val presenter: ProfileMenuPresenter) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        presenter.updateBonusState()
        presenter.updateBusinessCardState()
        presenter.viewState.refreshMenu()
        presenter.viewState.refreshProfile()
    }
}
