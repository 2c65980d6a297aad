package unnamed

class ChatEventsCollector(val holder: ChatFlowHolder) {

    internal suspend fun collect() {
        // The signal carries no data; listeners must fetch what they need.
        holder.updatesFlow.emit(Unit)
    }
}
