package unnamed

import ru.seltetia.cydera.ui.screens.main.MainPresenter

class MainPresenterOpenAction(val presenter: MainPresenter) {
    fun invoke() {
        // invoke only refreshes the badge visibility through the presenter.
        presenter.updateBadgeVisibility()
    }
}
