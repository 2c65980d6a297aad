package unnamed

/**
 * The contact actions of the driver card, in the order the card lists and handles them by
 * ordinal: send a photo in the chat (only with chat enabled), the driver's details (only with
 * passport access), call, and the chat, which carries the unread mark.
 */
enum class ActionType {
    PHOTO,
    DRIVER_INFO,
    CALL,
    MESSAGE,
}
