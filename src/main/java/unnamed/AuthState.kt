package unnamed

/** The state of the signals socket. */
enum class AuthState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    AUTHORIZED
}
