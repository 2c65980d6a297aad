/*
 * Holds an immutable tag and request body string.
 */
package unnamed

class OkkRequestInfo(
    val tag: String,
    val requestBody: String,
)
