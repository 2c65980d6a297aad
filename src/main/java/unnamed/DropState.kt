package unnamed

/**
 * Whether the backdrop's front layer is dropped (open) or covers the back layer (closed).
 */
enum class DropState {
    OPEN,
    CLOSED
}
