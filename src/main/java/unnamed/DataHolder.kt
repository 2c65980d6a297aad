package unnamed

/** A chat message that carries content (text, image, file or link). */
interface DataHolder {
    val data: MessageContent
}
