package unnamed

/** The priority of an in-app notification; one with a higher [value] replaces the one on screen. */
enum class MessageStyle(val value: Int) {
    DEFAULT(0),
}
