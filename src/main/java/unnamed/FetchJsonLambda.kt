/*
 * Performs an HTTPS GET for the URL built from an AppFeatures request, adding the caller's headers
 * after the Accept header. It reports through onSuccess with the parsed body on status 200, or
 * through onError with a message for any other status or any thrown exception.
 */
package unnamed

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

suspend fun fetchJson(
    request: AppFeatures,
    headers: Map<String, String>,
    onSuccess: suspend (JSONObject) -> Unit,
    onError: suspend (String) -> Unit,
) {
    try {
        val connection = AppFeatures.urlOf(request).openConnection() as HttpsURLConnection
        connection.requestMethod = "GET"
        connection.setRequestProperty("Accept", "application/json")
        for ((key, value) in headers) {
            connection.setRequestProperty(key, value)
        }
        val responseCode = connection.responseCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            val inputStream = connection.inputStream
            val reader = BufferedReader(InputStreamReader(inputStream))
            val response = StringBuilder()
            try {
                while (true) {
                    val line = reader.readLine() ?: break
                    response.append(line)
                }
            } finally {
                reader.close()
                inputStream.close()
                connection.disconnect()
            }
            // Lines are joined without separators, and parsing starts only after the stream and
            // connection are closed.
            val jsonObject = JSONObject(response.toString())
            onSuccess(jsonObject)
        } else {
            onError("Bad response code: $responseCode")
        }
    } catch (e: Exception) {
        // This also catches failures thrown by onSuccess itself, so onError can run after
        // onSuccess has started.
        onError(e.message ?: e.toString())
    }
}
