/*
 * Coroutine body that shows a short "OK" toast in view's context and returns Unit. invoke makes a
 * fresh instance and runs it at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import android.view.View
import android.widget.Toast
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ShowOkToastLambda(val view: View, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // Toast.show needs a thread with a Looper, so this body must run on such a thread, for
        // example the main thread.
        Toast.makeText(view.context, "OK", Toast.LENGTH_SHORT).show()
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ShowOkToastLambda(view, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ShowOkToastLambda).invokeSuspend(Result.success(Unit))
    }
}
