package unnamed

import kotlin.jvm.internal.Ref

// Calls the block with the value the reference holds when the coroutine starts.
fun refCallLambda(block: suspend (Any?) -> Any?, ref: Ref.ObjectRef<Any?>): suspend GD.() -> Any? = {
    block(ref.element)
}
