/*
 * Wraps a presenter and a list of order strings as a suspending callable. When invoked, it
 * switches into the auction interactor's own coroutine context and runs LoadStringsLambda there,
 * with the orders copied into an array.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

/** Runs the interactor's work on the selected orders within the interactor's coroutine context. */
class ArchiveOrdersLambda(
    private val presenter: AuctionOrdersPresenter,
    private val orders: ArrayList<String>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; this overload only adapts the function type to the
     * parameterless invoke below.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        val interactor = presenter.orderAuctionInteractor
        // The interactor must also be a SignalSessionManager; otherwise the cast fails before any
        // context switch happens.
        CoroutineLauncher.withContext(
            interactor.scope.coroutineContext,
            LoadStringsLambda(interactor as SignalSessionManager, orders.toTypedArray())
        )
    }
}
