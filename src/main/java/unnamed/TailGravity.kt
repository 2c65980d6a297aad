package unnamed

/**
 * Which bottom corner a chat bubble's tail is drawn at.
 */
enum class TailGravity {
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
