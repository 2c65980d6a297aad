package unnamed

/** A chat message that carries content (text, image, file or link). */
interface DataHolder {
    val data: MessageContent

    /** The same message with [newData] as its content. */
    fun withData(newData: MessageContent): ChatMessage
}
