package unnamed

/** Whether an outgoing chat message reached the server; SENDING while its send is under way. */
enum class MessageResult {
    SENDING,
    SENT,
    NOT_SENT
}
