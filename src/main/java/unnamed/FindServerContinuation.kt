/*
 * Probes the configured endpoints in turn, resuming at the index saved by the previous call, and
 * picks the first that answers with any HTTP code other than 502. When none answers, the fallback
 * endpoint is used; the choice is stored as restoredState and persisted in encoded form, or the
 * saved address is cleared when there is none.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Request

fun findServer(): Endpoint? {
    // A changed config version resets the saved starting index to 0.
    if (ServerConfig.configVersion != ServerManager.flags) {
        ServerManager.flags = ServerConfig.configVersion
        ServerManager.retryCount = 0
    }
    val endpoints = ServerConfig.endpoints
    var found: Endpoint? = null
    if (endpoints.isNotEmpty()) {
        ServerManager.log("findServerImp")
        val start = ServerManager.retryCount
        val offset = if (start < 0) 0 else start
        var index = 0
        while (index < endpoints.size) {
            // Wraps around the list: with 3 endpoints and offset 2, positions run 2, 0, 1; a
            // position still past the end after one wrap becomes 0.
            var position = index + offset
            if (position >= endpoints.size) {
                position -= endpoints.size
            }
            if (position >= endpoints.size) {
                position = 0
            }
            // Saving each probed index makes the next call start from the last one tried.
            ServerManager.retryCount = position
            val candidate = endpoints[position]
            // minor fills the port slot of the URL.
            val url = "https://${candidate.host}:${candidate.minor}/android/taxi_spb.php"
            val request = Request.Builder().url(url).get().build()
            try {
                val response = FirebasePerfOkHttpClient.execute(ServerManager.client.newCall(request))
                val elapsed = response.receivedResponseAtMillis - response.sentRequestAtMillis
                ServerManager.log("isRespond $url ${response.code} ${elapsed}ms")
                response.close()
                if (response.code != 502) {
                    candidate.attempts = 0
                    candidate.failed = false
                    found = candidate
                    break
                }
            } catch (e: Exception) {
                ServerManager.log("isRespond $url NO")
            }
            candidate.failed = true
            index++
        }
    }
    val endpoint = found ?: ServerConfig.fallbackEndpoint
    ServerManager.restoredState = endpoint
    if (endpoint == null) {
        val prefs = ServerManager.preferences
        if (prefs != null) {
            prefs.lastServerAddress = null
        }
    } else {
        val prefs = ServerManager.preferences
        if (prefs != null) {
            val parts = listOf(
                endpoint.host,
                endpoint.major.toString(),
                endpoint.minor.toString(),
                endpoint.revision.toString(),
                endpoint.type.code.toString()
            ).joinToString(":")
            val encoded = TextCodec.encodeString2(parts)
            prefs.lastServerAddress = encoded
        }
    }
    return endpoint
}
