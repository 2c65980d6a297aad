/*
 * Value holder for a session's index, start timestamp, id and first session id. Equality, hashing
 * and string form are written by hand over all four fields.
 */
package unnamed

class SessionDetails(val sessionIndex: Int, val sessionStartTimestampUs: Long, val sessionId: String, val firstSessionId: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionDetails) return false

        if (sessionId != other.sessionId) return false
        if (firstSessionId != other.firstSessionId) return false
        if (sessionIndex != other.sessionIndex) return false
        if (sessionStartTimestampUs != other.sessionStartTimestampUs) return false

        return true
    }

    /**
     * Folds the same four fields that equals compares, using multiplier 31, so equal objects hash
     * alike. Raising sessionIndex by 1 raises the result by 31, because one more multiply follows.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + firstSessionId.hashCode()
        result = 31 * result + sessionIndex
        result = 31 * result + sessionStartTimestampUs.hashCode()
        return result
    }

    override fun toString() = "SessionDetails(sessionId=$sessionId, firstSessionId=$firstSessionId, sessionIndex=$sessionIndex, sessionStartTimestampUs=$sessionStartTimestampUs)"
}
