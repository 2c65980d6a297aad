/*
 * Holds a session id, and toString labels it as SessionDetails.
 */
package unnamed

data class SessionDetails2(
    val sessionId: String
) {
    override fun toString(): String = "SessionDetails(sessionId=$sessionId)"
}
