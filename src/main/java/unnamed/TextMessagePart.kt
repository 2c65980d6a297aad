package unnamed

/**
 * Only text is required; attachment and extra default to null.
 */
class TextMessagePart(
    val text: String,
    val attachment: AdapterCategory? = null,
    val extra: String? = null
) : MessagePart()
