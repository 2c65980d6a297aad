/*
 * Writes a failed remote config fetch to Logcat as an error under the tag "SessionConfigFetcher".
 */
package unnamed

import android.util.Log

object RemoteConfigFetchErrorLogger {

    suspend fun log(message: String) {
        Log.e(
            "SessionConfigFetcher",
            "Error failing to fetch the remote configs: $message"
        )
    }
}
