package unnamed

/** The become-business form's request failed; the screen shows its error title. */
object ErrorState : LoaderState()
