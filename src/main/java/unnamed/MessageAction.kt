package unnamed

/** An action offered for a tapped chat message; [id] is what the actions menu reports on a click. */
enum class MessageAction(val id: Int) {
    COPY(0),
    CALL(1),
    RESEND(2)
}
