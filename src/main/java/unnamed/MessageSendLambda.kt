/*
 * Sends one chat message through the session's repository and records the outcome on the local
 * message identified by timestamp. On success it stores the new server id in pendingIds and marks
 * the message SENT with that id. It then either starts a check for new messages or moves
 * lastCheckTime forward to the new id. On failure it marks the message NOT_SENT with id -1. In
 * both cases it ends with syncSendJob.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class MessageSendLambda(
    @JvmField val session: DriverChatSession,
    @JvmField val text: String,
    @JvmField val tag: Int,
    @JvmField val timestamp: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val status = session.statusTag
        // Any send job still running on the session is cancelled before this send starts.
        session.sendJob?.cancel(null)
        val syncTime = session.lastSyncTime
        val lastCheckTime = session.lastCheckTime
        val updateMessage = session.chatRepository.fetch(tag, 1, syncTime, lastCheckTime, text)
        val sent = updateMessage.isSuccess()
        val newStatus = updateMessage.previousId
        val nextId = updateMessage.messageId
        if (sent) {
            session.pendingIds.add(nextId)
            DriverChatSession.updateMessage(session, timestamp, updateMessage.messageId, MessageStatus.SENT)
            AppLogger.log(status, "send_msg SENT $timestamp, $newStatus => $nextId")
            // A gap between the last known id and the server's previous id means messages were missed.
            if (newStatus != session.lastCheckTime) {
                session.checkNewMessages()
            } else {
                session.lastCheckTime = nextId
            }
        } else {
            AppLogger.log(status, "send_msg NOT_SENT $timestamp")
            DriverChatSession.updateMessage(session, timestamp, -1L, MessageStatus.NOT_SENT)
        }
        session.syncSendJob()
    }
}
