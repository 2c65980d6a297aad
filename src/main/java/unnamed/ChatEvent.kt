package unnamed

/** Signal sent to the chat presenter when the chat session has news; one shared instance. */
class ChatEvent private constructor() {
    companion object {
        @JvmField
        val INSTANCE = ChatEvent()
    }
}
