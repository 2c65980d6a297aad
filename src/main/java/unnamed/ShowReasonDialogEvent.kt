package unnamed

/** Asks the cancel-reason screen to open the comment dialog for a reason that needs one. */
object ShowReasonDialogEvent : UiEvent
