package unnamed

/** A one-off event that a state view model sends to its screen (BaseStateActivity.handleEvent). */
interface UiEvent
