/*
 * Registers a delay clause with a select: a delay of zero or less completes the select at once,
 * otherwise a timeout task is scheduled and its handle is stored for disposal.
 */
package unnamed

fun DelayedSelectClause.register(select: SelectClause, param: Any?) {
    val timeMillis = delayMillis
    if (timeMillis <= 0L) {
        (select as FlowSession<*>).result = Unit
        return
    }

    val action = DeferredTaskRunnable(25, select, this)
    val selectImpl = select as FlowSession<*>
    val context = selectImpl.context
    val cancellable = getDelay(context).invokeOnTimeout(timeMillis, action, context)

    selectImpl.disposableHandle = cancellable
}
