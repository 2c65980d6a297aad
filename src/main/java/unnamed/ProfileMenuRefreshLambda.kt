/*
 * On each call, updates the presenter's bonus and business-card state, then has its view refresh
 * the menu and promo state.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

class ProfileMenuRefreshLambda(val presenter: ProfileMenuPresenter, completion: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(unit: Any?) {
        presenter.updateBonusState()
        presenter.updateBusinessCardState()
        presenter.viewState.refreshMenu()
        presenter.viewState.updatePromoState()
    }
}
