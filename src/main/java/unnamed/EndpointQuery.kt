/*
 * Pairs an immutable typeQuery string with an immutable endPoint string.
 */
package unnamed

class EndpointQuery(
    val typeQuery: String,
    val endPoint: String
)
