package unnamed

/** A driver-chat message already received: message [messageId] of the chat of order [orderId] (a row of table_cmsg). */
data class EntityRecord(val orderId: Long, val messageId: Long)
