package unnamed

/**
 * Size of a message box: NORMAL shows icon, title, message and button; SMALL drops the icon and
 * message; TINY also swaps the button for an action text.
 */
enum class MessageBoxSize {
    NORMAL,
    SMALL,
    TINY
}
