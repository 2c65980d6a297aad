package unnamed

import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

class ProfileMenuRefreshCoroutine(
    private val presenter: ProfileMenuPresenter
) {
    /**
     * Only delegates to updateBonusState, with no error handling here.
     */
    suspend fun run() {
        presenter.updateBonusState()
    }
}
