/*
 * Two-parameter coroutine body whose create and invoke each build a new instance bound to the same
 * session. Running the body rethrows a failed result and otherwise posts SessionEvent once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/** Корутина, которая отправляет SessionEvent в поток событий сессии. */
internal class SuspendRouteLambda(
    private val session: DriverChatSession,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resume rethrows here, before anything is posted.
        result.getOrThrow()
        session.events.post(SessionEvent)
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SuspendRouteLambda(session, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 is ignored and p2 must be a Continuation. The body runs at once on the calling thread
        // with Result.success(Unit).
        return (create(p1, p2 as Continuation<*>) as SuspendRouteLambda)
            .invokeSuspend(Result.success(Unit))
    }
}
