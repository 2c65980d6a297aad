@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplatePresenter

/**
 * This saves presenter.order with a loading indicator, then shows saved, error or fallback error.
 */
internal class LoadFavoriteOrderLambda(
    val presenter: OrderTemplatePresenter,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val executeResult = when (label) {
            0 -> {
                result.getOrThrow()
                presenter.viewState.showLoading()
                // Old errors are cleared before the request, so only this attempt's outcome is
                // shown.
                presenter.viewState.clearErrors()
                val interactor = presenter.favoriteOrderInteractor
                val order = presenter.order
                // The label is set before the call, so a resume continues in branch 1.
                label = 1
                // The cast throws ClassCastException if the interactor is not a
                // FavoriteOrderRepository.
                val saved = (interactor as FavoriteOrderRepository).execute(order, this)
                if (saved === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                saved
            }
            // A failed result is rethrown here, before hideLoading runs.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        } as RequestResult
        presenter.viewState.hideLoading()
        // isOk is checked first. If neither isOk nor hasError holds, the fallback error is shown.
        when {
            executeResult.isOk() -> presenter.viewState.onSaved()
            executeResult.hasError() -> presenter.viewState.showError()
            else -> presenter.viewState.showFallbackError()
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LoadFavoriteOrderLambda(presenter, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as LoadFavoriteOrderLambda).invokeSuspend(Result.success(Unit))
    }
}
