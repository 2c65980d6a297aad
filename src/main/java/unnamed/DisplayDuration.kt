package unnamed

/** How long an in-app notification stays active: for its lifetime and showing time, or while its content is available. */
enum class DisplayDuration {
    SINGLE_TIME,
    CONTENT_AVAILABILITY,
}
