/*
 * Loads an order's receipt URL for the order details screen. It shows progress, then takes a
 * cached UrlResult or fetches one on the io dispatcher. Afterwards it hides progress and shows
 * either the receipt or an error message. Label 0 does the lookup and may suspend on the fetch;
 * label 1 picks up the fetched result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class LoadReceiptLambda(
    val presenter: OrderDetailsPresenter,
    val orderId: Long?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    var label: Int =
        0

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LoadReceiptLambda(presenter, orderId, completion as Continuation<Any?>)
    }

    public override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as LoadReceiptLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended: Any = COROUTINE_SUSPENDED
        val loaded: Any?
        when (label) {
            0 -> {
                result.throwOnFailure()
                presenter.getViewState().showProgress()
                val orderActions = presenter.orderActions
                // A null orderId throws here, after the progress indicator has been shown.
                val id: Long = orderId!!
                // Set before a possible suspension, so the resumed result is read in branch 1.
                label = 1
                val cache = orderActions.receiptsCache
                // A cached receipt is used as is; otherwise it is fetched on the actions' context.
                val cached: UrlResult? = synchronized(cache) {
                    orderActions.receiptsCache[id] as UrlResult?
                }
                loaded = if (cached != null) cached else ContextSwitcher.withContext(
                    orderActions.dispatchers.io,
                    FetchReceiptLambda(orderActions, id, null),
                    this
                )
                // Only the fetch can return the suspension marker; a cached or immediately
                // returned result goes straight on.
                if (loaded === suspended) {
                    return suspended
                }
            }
            1 -> {
                result.throwOnFailure()
                loaded = result.getOrNull()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        val receipt = loaded as UrlResult
        presenter.getViewState().hideProgress()
        // On success the URL is stored even when empty, but only a non-empty one is shown.
        if (receipt.isSuccess()) {
            presenter.url = receipt.url
            if (receipt.url.length > 0) {
                presenter.getViewState().showReceipt(receipt.url)
            }
        } else {
            val message: String
            // A network error takes precedence over any ApiError, and a missing or unmapped error
            // falls back to the generic text.
            if (receipt.isNetworkError()) {
                // network error text
                message = presenter.context.getString(2131886778)
            } else {
                val error: ApiError? = receipt.error
                if (error != null) {
                    // generic error text when the mapper has none
                    message = presenter.errorMapper.map(error) ?: presenter.context.getString(2131886747)
                } else {
                    message = presenter.context.getString(2131886747)
                }
            }
            presenter.getViewState().showError(message)
        }
        return Unit
    }
}
