package unnamed

/** The store of unread driver-chat message counters, under the name its users hold it by. */
typealias ChatMessagesController = NewDriverMessageStore
