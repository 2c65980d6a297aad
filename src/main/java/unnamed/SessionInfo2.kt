/*
 * Value record of one session: its ids, index, event time in microseconds, data collection status,
 * and installation id and token.
 */
package unnamed

public data class SessionInfo2(
    public val sessionId: String,
    public val firstSessionId: String,
    public val sessionIndex: Int,
    public val eventTimestampUs: Long, //NOTE:  microsecond time stamp
    public val dataCollectionStatus: DataCollectionStatus,
    public val firebaseInstallationId: String,
    public val firebaseAuthenticationToken: String,
)
