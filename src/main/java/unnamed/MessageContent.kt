package unnamed

/** The content of a chat message under the name the chat messages hold it by. */
typealias MessageContent = DataPayload
