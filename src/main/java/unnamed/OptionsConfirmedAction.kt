package unnamed

/** The options conflict dialog's save: the option ids kept selected and those to drop (ClickDispatcher kind 5). */
class OptionsConfirmedAction(val result: OptionSelectionState)

/** Sent by OptionsDefaultProvider on save; OptionsConflictDialog forwards [result] under "extra_result" and closes. */
class ConflictResultEvent(val result: OptionSelectionState) : UiEvent
