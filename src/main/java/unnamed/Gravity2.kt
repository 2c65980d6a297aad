package unnamed

/**
 * Which bottom corner a chat bubble's tail is drawn at.
 */
enum class Gravity2 {
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
