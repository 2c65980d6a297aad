package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// Calls the block with the value the reference holds when the coroutine starts.
fun refCallLambda(block: suspend (Any?) -> Any?, ref: Ref.ObjectRef<Any?>): suspend CoroutineScope.() -> Any? = {
    block(ref.element)
}
