package unnamed

/** Whether an outgoing chat message reached the server. */
enum class MessageResult {
    SENT,
    NOT_SENT
}
