package unnamed

internal class ResolveUrlContinuation(
    private val requestSender: RequestSender,
) : suspend () -> Any? {

    /**
     * Resolves the URL with both arguments null and returns the result unchanged.
     */
    override suspend fun invoke(): Any? = requestSender.resolveUrl(null, null)
}
