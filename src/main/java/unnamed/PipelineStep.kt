/*
 * Holds one FlowSession pipeline step's input, handlers, payload and action, plus a pending object
 * and an index that start as null and -1; cancel releases whatever is pending.
 */
package unnamed

class PipelineStep(
    val session: FlowSession,
    val input: Any?,
    val registerHandler: Function3<Any?, Any?, Any?, Any?>?,
    val resultHandler: Function3<Any?, Any?, Any?, Any?>?,
    payload: QueryMatcher,
    val action: Any,
    val finalizer: Function3<Any?, Any?, Any?, Any?>?
) {

    val payload: Any? = payload

    var pending: Any? = null

    var index: Int = -1

    @Suppress("UNCHECKED_CAST")
    fun resolveHandler(target: FlowSession, result: Any?): Function3<Any?, Any?, Any?, Any?>? {
        // Null when finalizer is absent or returns null.
        return finalizer?.invoke(target, payload, result)?.let { it as Function3<Any?, Any?, Any?, Any?> }
    }

    fun cancel() {
        val chan = pending
        if (chan is ChannelSegmentBase) {
            // Other pending values are disposed only if they are Disposable; anything else is
            // ignored.
            chan.onCancel(index, session.context)
        } else {
            (chan as? Disposable)?.dispose()
        }
    }
}
