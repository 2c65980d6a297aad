package unnamed

/**
 * Only text is required; images and checked default to null.
 */
class TextMessagePart(
    val text: String,
    val images: Attachment? = null,
    val checked: String? = null
) : MessagePart()
