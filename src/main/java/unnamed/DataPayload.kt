package unnamed

/** The content of a chat message: a text or an image. */
sealed class DataPayload
