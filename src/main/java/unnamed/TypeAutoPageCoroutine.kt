package unnamed

import ru.seltetia.cydera.mvp.presenter.type_auto.BaseTypeAutoPagePresenter

/**
 * Suspend entry point that only refreshes the view.
 */
private suspend fun BaseTypeAutoPagePresenter.updateTypeAutoPage() {
    updateView()
}
