package unnamed

/**
 * What a screen does with the order it shows: prepare a new one, edit a placed one, fill a
 * template, or track one (a user's own order or one opened by a link).
 */
enum class OrderMode {
    ORDER,
    EDIT,
    TEMPLATE,
    NORMAL,
    TRACKING,
    USER_ORDER,
    BY_LINK
}
