/*
 * Sends a message through sendMessageToOkk with the endpoint and token. Only the File elements of
 * params are passed, and the repository's result is returned.
 */
package unnamed

class SuspendRequestLambda(
    private val owner: ChatDataSources,
    private val endpoint: String?,
    private val token: String,
    private val params: List<*>
) {
    suspend fun sendRequest(): Any? {
        return owner.okkChatRepository.sendMessageToOkk(endpoint, token, params.filterIsInstance<java.io.File>())
    }
}
