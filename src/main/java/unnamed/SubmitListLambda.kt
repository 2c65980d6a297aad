/*
 * Runs in a coroutine: it passes promos to promosState first, and then passes
 * PromoInteractor.defaultState to screenState.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SubmitListLambda(
    @JvmField val viewModel: PromoInteractor,
    @JvmField val promos: ArrayList<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repo = viewModel.promosState
        repo.i(null, promos)
        viewModel.screenState.h(PromoInteractor.defaultState)
    }
}
