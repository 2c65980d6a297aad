package unnamed

import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

/**
 * Suspends until the presenter's logout interactor finishes.
 */
suspend fun runLogoutSuspend(presenter: ProfileMenuPresenter) {
    presenter.logoutInteractor.logout()
}
