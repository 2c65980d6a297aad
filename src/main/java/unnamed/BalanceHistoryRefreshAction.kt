@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryPresenter

internal class BalanceHistoryRefreshAction(
    val presenter: PaymentSettingsBalanceHistoryPresenter,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation),
    Function2<Any?, Any?, Any?> {
    override fun create(p1: Any?, p2: Continuation<*>): Continuation<Unit> {
        return BalanceHistoryRefreshAction(presenter, p2 as Continuation<Any?>)
    }

    /**
     * Each BalanceUpdate runs on a fresh copy, and the update itself is never read.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as BalanceUpdate, p2 as Continuation<*>) as BalanceHistoryRefreshAction).invokeSuspend(
            Unit
        )
    }

    override fun invokeSuspend(p: Any?): Any? {
        // Acts only while no load is in progress. It reloads history unless a refresh is running, in which case
        // it only clears the refreshing flag.
        if (!presenter.loading) {
            if (!presenter.refreshing) {
                presenter.loadHistory(true)
            } else {
                presenter.refreshing = false
            }
        }
        return Unit
    }
}
