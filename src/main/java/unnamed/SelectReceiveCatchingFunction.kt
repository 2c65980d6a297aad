package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to BaseChannel.processResultSelectReceiveCatching: wraps the select result,
// turning the closed marker into a closed result that carries the close cause.
object SelectReceiveCatchingFunction : FunctionReferenceImpl(
    3,
    BaseChannel::class.java,
    "processResultSelectReceiveCatching",
    "processResultSelectReceiveCatching(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;",
    0
), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(clause: Any?, block: Any?, param: Any?): Any {
        val channel = clause as BaseChannel<*>
        // Compared by identity, so only the marker object itself counts as closed.
        if (param === CLOSED_MARKER) {
            val cause = channel.closeCause
            return ValueBox(ClosedCause(cause))
        }
        // Every other value, null included, is boxed unchanged.
        return ValueBox(param)
    }
}
