/*
 * A suspend block run with a scope receiver. It shows the command's message as an
 * OperatorException in the chat session's view, then moves the session to state 2.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

@Suppress("EXPOSED_SUPER_CLASS")
class SendCommandLambda(
    @JvmField val owner: ChatSession,
    @JvmField val command: ChatCommand,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SendCommandLambda(owner, command, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as AppCoroutineScope, p2 as Continuation<*>) as SendCommandLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure handed in on resumption is rethrown here, before anything is shown.
        result.getOrThrow()
        val owner = this.owner
        owner.view.show(OperatorException(command.message))
        ChatSession.updateState(owner, 2)
        return Unit
    }
}
