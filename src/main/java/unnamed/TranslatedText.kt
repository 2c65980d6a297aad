/*
 * Holds message text with its translation state; toString labels it Text instead of using the
 * class name.
 */
package unnamed

data class TranslatedText(
    val text: String,
    val translated: Boolean = false,
    val translateInProgress: Boolean = false,
    val translation: String? = null
) : DataPayload() {
    override fun toString(): String =
        "Text(text=" + text + ", translated=" + translated + ", translateInProgress=" + translateInProgress +
            ", translation=" + translation + ")"
}
