package unnamed

/** Which chat the chat screen shows: the OKK support chat or the chat with the order's driver. */
enum class ChatType {
    OKK,
    DRIVER
}
