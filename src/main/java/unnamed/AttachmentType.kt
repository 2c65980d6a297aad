package unnamed

/** A kind of attachment a chat accepts; each chat session names the set it supports. */
enum class AttachmentType {
    IMAGE,
    FILE,
    LOCATION,
    DOCUMENT,
    VIDEO
}
