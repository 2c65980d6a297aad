/*
 * An OperationResult that also carries okkUserName, an unread count and chat messages.
 */
package unnamed

class OkkMessagesResult(
    status: ResultStatus,
    error: ApiError?,
    val okkUserName: String,
    val unreadCount: Int,
    val messages: List<ChatMessage>
) :
    OperationResult(status, error)
