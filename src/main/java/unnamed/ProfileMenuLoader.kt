package unnamed

import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

suspend fun loadProfileMenu(collection: ProfileMenuPresenter) {
    // Runs in order: the token wait begins only after fetchWithDefaults returns.
    collection.personalAccountInteractor.fetchWithDefaults()
    collection.getClientInteractor().awaitToken()
}
