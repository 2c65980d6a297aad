package unnamed

/**
 * The app's text faces. The ordinal is the font index that text views take from their layout
 * attributes (2, the default there, is the regular face).
 */
enum class FontType {
    ROBOTO_MEDIUM,
    ROBOTO_MEDIUM_ITALIC,
    ROBOTO_REGULAR
}
