package unnamed

/**
 * Why a chat could not be loaded or kept open.
 */
enum class ConnectionErrorCode {
    NO_CONNECTION,
    CHAT_UNAVAILABLE
}
