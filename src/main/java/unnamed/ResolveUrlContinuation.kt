/*
 * Calls requestSender.resolveUrl through a cast to a two-argument suspend function, passing null
 * for both.
 */
package unnamed

internal class ResolveUrlContinuation(
    private val requestSender: RequestSender,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? = (requestSender::resolveUrl as suspend (Any?, Any?) -> Any?)(null, null)
}
