/*
 * Loads promotions for the presenter on the interactor's io dispatcher, picking one of two fetch
 * calls by the configured brand. A progress indicator is shown while the fetch runs. A successful
 * load replaces the presenter's list and can open a pending promotion.
 */
package unnamed

import kotlinx.coroutines.withContext
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsPresenter

suspend fun loadSitePromotions(presenter: SitePromotionsPresenter) {
    val promotions = presenter.promotions
    presenter.viewState.hideMessage()
    presenter.viewState.showProgress()
    val result: PromotionsResult = if (AppConfig.flavor.brand == Brand.SELTETIA) {
        val interactor = presenter.promotionsInteractor
        withContext(interactor.dispatchers.io) { interactor.fetchSeltetiaPromotions() }
    } else {
        val interactor = presenter.promotionsInteractor
        withContext(interactor.dispatchers.io) { interactor.fetchPromotions() }
    }
    presenter.viewState.hideProgress()
    // On failure the previous list is kept and only the empty view is shown.
    if (result.isOk()) {
        promotions.clear()
        promotions.addAll(result.promotions)
        if (promotions.isEmpty()) presenter.viewState.showEmpty()
        else {
            presenter.viewState.showItems(promotions)
            // currentTitle is matched against promotion ids; if showItem returns true for the
            // match, the screen closes.
            if (presenter.currentTitle != null) {
                val index = promotions.indexOfFirst { it.id == presenter.currentTitle }
                if (index != -1 && presenter.showItem(promotions[index], index)) {
                    presenter.viewState.close()
                }
            }
        }
        // It is cleared after every successful load, even when the list was empty or no id
        // matched, so each pending id is tried once.
        presenter.currentTitle = null
    } else presenter.viewState.showEmpty()
}
