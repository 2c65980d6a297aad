/*
 * Sends the request with retries and converts any Throwable into a returned DownloadFailure.
 * Before that it logs the prefix in upper case, or "?" when the prefix is null, though a null
 * prefix is still sent as the string "null".
 */
package unnamed

import java.util.Locale

class ErrorLoggingLambda(
    private val repository: NetworkFetcher,
    private val prefix: String?,
    private val request: CacheRequest
) {
  suspend operator fun invoke(): Any =
      try {
        repository.sendWithRetries(prefix.toString(), request, 1)
      } catch (t: Throwable) {
        val typeLabel = if (prefix != null) prefix.uppercase(Locale.ROOT) else "?"
        repository.log("$typeLabel ERROR ${t.message}")
        DownloadFailure(t)
      }
}
