/*
 * Describes an OkHttp request as two string keys and dispatches it through the network client.
 */
package unnamed

import okhttp3.Request

class RequestDescriptor(private val client: NetworkClient, val request: Request) : CacheRequest() {
    override suspend fun fetch(): String {
        return request.url.toString()
    }

    /**
     * Adds a question mark and the tagged body only when the tag is a TaggedRequest, e.g. url u
     * with body b gives u?b; otherwise the result equals fetch().
     */
    override suspend fun refresh(): String {
        val headersString = StringBuilder(request.url.toString())

        val tag = request.tag()
        if (tag is TaggedRequest) {
            headersString.append("?")
            headersString.append(tag.requestBody)
        }

        return headersString.toString()
    }

    suspend fun fetchWith(): NetworkResponse {
        // The client must be a DefaultNetworkClient, or the cast throws.
        return (client as DefaultNetworkClient).dispatchResponse(this)
    }


}
