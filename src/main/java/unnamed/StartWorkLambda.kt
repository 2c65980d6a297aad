/*
 * A suspend block run with a card list as receiver. It sets isMigrateOldBusinessCardsArgsOk in
 * settings, launches CardSyncLambda for that list on the status sync scope, and then cancels the
 * job that StatusSyncHelper holds, if there is one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class StartWorkLambda(
    @JvmField val host: AppSettings,
    @JvmField val action: CardCacheRepository,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    @JvmField
    var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StartWorkLambda(host, action, completion as Continuation<Any?>)
        // The card list is kept as receiver so that invokeSuspend can pass it on to
        // CardSyncLambda.
        lambda.receiver = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CardList, p2 as Continuation<*>) as StartWorkLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val scope = receiver as CardList
        result.getOrThrow()
        host.isMigrateOldBusinessCardsArgsOk = true

        CoroutineLauncher.launch(StatusSyncHelper.scope, null, null, CardSyncLambda(scope, action), 3)

        val job = StatusSyncHelper.job
        if (job != null) {
            job.cancel(null)
        }
        return Unit
    }
}
