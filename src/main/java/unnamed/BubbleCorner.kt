package unnamed

/** The corner of a chat bubble that points at its sender's side. */
enum class BubbleCorner {
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
