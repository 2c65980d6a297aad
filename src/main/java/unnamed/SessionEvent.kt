/*
 * Value type for a session-start event. eventType is fixed at SESSION_START, so equality in effect
 * compares sessionData and applicationInfo, after a reference check. hashCode mixes the same three
 * fields with multiplier 31, which keeps it consistent with equals.
 */
package unnamed

class SessionEvent(val sessionData: SessionInfo2, val applicationInfo: ApplicationInfo2) {
    val eventType: SessionEventType
        get() = SessionEventType.SESSION_START

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            val sessionEvent = other as? SessionEvent ?: return false
            if (!(eventType == sessionEvent.eventType && sessionData == sessionEvent.sessionData && applicationInfo == sessionEvent.applicationInfo)) {
                return false
            }
        }

        return true
    }

    override fun hashCode(): Int {
        return (eventType.hashCode() * 31 + sessionData.hashCode()) * 31 + applicationInfo.hashCode()
    }

    override fun toString(): String {
        return "SessionEvent(eventType=$eventType, sessionData=$sessionData, applicationInfo=$applicationInfo)"
    }
}
