package unnamed

import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

suspend fun loadProfileMenu(collection: ProfileMenuPresenter) {
    // Runs in order: the token wait begins only after fetchSettings returns.
    collection.personalAccountInteractor.fetchSettings()
    collection.clientInteractor.awaitToken()
}
