package unnamed

/**
 * The kind of a reported [SessionEvent]; a session is reported when it starts.
 */
enum class SessionEventType {
    SESSION_START,
}
