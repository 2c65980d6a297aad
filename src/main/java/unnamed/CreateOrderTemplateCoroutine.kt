/*
 * Saves an order as a favourite template from the radar screen. It shows progress, sends a request
 * built from the order and the card cache, and then reports the result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class CreateOrderTemplateCoroutine(val presenter: RadarPresenter, val request: TgfOrder) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.viewState.showLoadingProgress()
        // Suspends until the interactor answers, so progress stays visible meanwhile.
        val res = presenter.favoriteOrdersInteractor.execute(RequestBuilder.buildResult(request, presenter.cardCacheRepository))
        // Progress is hidden before either outcome is shown, and every failure reports 0.
        presenter.viewState.hideProgress()
       if(res.isOk()) {
            presenter.viewState.showOrderTemplateCreatedNotice()
        } else {
           presenter.viewState.showToastCode(0)
       }
    }
}
