package unnamed

/** Load state of the chat that ChatPresenter.renderState shows: loading, loaded or failed. */
sealed class ChatState

/** The chat is being opened. */
object ChatLoading : ChatState()

/** The chat is open; [operatorName] is the name of the other side. */
class ChatLoaded(val operatorName: String) : ChatState()

/** The chat could not be opened; CHAT_UNAVAILABLE gets its own screen. */
class ChatError(val error: ConnectionErrorCode) : ChatState()
