/*
 * Suspending call that asks the main order presenter to refresh its items.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.order.mvp.MainOrderPresenter

suspend fun updatePresenterItems(presenter: MainOrderPresenter) {
    presenter.updateItems()
}
