/*
 * Builds server addresses from ServerManager's endpoint. One is a plain HTTP base with the major
 * port and a fixed path. The other is an HTTPS root with the minor port, to which resolveUrl
 * appends the path for a request type.
 */
package unnamed

internal object ServerUrlConfig {

    var useCustomHost: Boolean = false

    var useDebugHost: Boolean = false

    var useTestHost: Boolean = false

    var useSecureConnection: Boolean = false

    private val cache: Map<RequestType, String> = emptyMap()

    @JvmStatic
    fun getHttpBaseUrl(): String? {
        return ServerManager.currentEndpoint?.let { endpoint ->
            "http://${endpoint.host}:${endpoint.major}/web_ac/taxi_spb/common/"
        }
    }

    suspend fun getHttpsUrl(): String {
        val endpoint = ServerManager.getOrRestoreState() ?: throw java.io.IOException("no server")
        return "https://${endpoint.host}:${endpoint.minor}"
    }

    suspend fun resolveUrl(type: RequestType, path: String?): String {
        val url = getHttpsUrl()
        // The cache is empty, so every type falls back to its defaultValue.
        val endpoint = cache[type] ?: type.defaultValue
        return url + ServerManager.getEndpoint(path, endpoint)
    }
}
