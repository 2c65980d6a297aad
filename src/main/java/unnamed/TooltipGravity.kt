package unnamed

/** Where a tooltip balloon's arrow sits (BubbleDrawable): along its top edge, at its bottom centre, or on a side. */
enum class TooltipGravity {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    BOTTOM_CENTER,
    LEFT,
    RIGHT
}
