package unnamed

/** The way an in-app notice was swiped; DelegatingHandler.onSwipe acts on a swipe up only. */
enum class SwipeDirection {
    BOTTOM_TO_TOP,
    TOP_TO_BOTTOM,
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
}
