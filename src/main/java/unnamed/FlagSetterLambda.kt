package unnamed

class FlagSetterLambda(private val owner: ChatSession) {
    suspend fun run() {
        // Sets the chat state to true and does nothing else.
        owner.chatStateController.state.setValue(true)
    }
}
