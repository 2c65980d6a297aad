package unnamed

/**
 * A row of the chat database's table_cnmsg: the unread message count [count] of conversation kind
 * [conversationId] (0: one driver's offer [orderId], 1: the total, with orderId 0), stamped with
 * [lastUpdate].
 */
data class MessagesCount(
    val id: Int,
    val conversationId: Int,
    val count: Int,
    val orderId: Long,
    val lastUpdate: Long,
)

/** The same row under the name the chat store and its count query build it by. */
typealias StatusRecord = MessagesCount
