package unnamed

class ErrorHandlerLambda2(
    private val onError: ReceiverLambda,
    private val promise: PagerHolder,
    private val onResult: (Any, Throwable) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        onError.invoke(e)
        val queue = promise.channel as ElementQueue
        queue.close(e, false)
        // Hand every element still queued to the result callback together with the error
        var element: Any?
        do {
            element = queue.poll()
            // A ClosedMarker is treated like an empty poll, so it ends the loop and is never
            // passed to onResult.
            if (element is ClosedMarker) element = null
            element?.let { onResult(it, e) }
        } while (element != null)
    }
}
