package unnamed

/** Asks the screen to close. */
object DismissEvent : UiEvent {
    val INSTANCE: DismissEvent
        get() = this
}
