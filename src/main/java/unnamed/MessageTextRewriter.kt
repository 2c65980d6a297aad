/*
 * Returns the message with its translated text replaced by the given text and its translated flag
 * cleared. Messages that are not DataHolder, or whose data is not TranslatedText, come back
 * unchanged.
 */
package unnamed

class MessageTextRewriter(private val flag: Boolean, private val text: String) : (ChatMessage) -> ChatMessage? {
    override fun invoke(message: ChatMessage): ChatMessage? {
        var result = message
        if (result is DataHolder) {
            val holder = result
            val data = holder.data
            val translatedText = data as? TranslatedText
            if (translatedText != null) {
                // The copy keeps every other field of the translated text, and withData attaches
                // it to the holder.
                result = holder.withData(translatedText.copy(translated = false, translation = text))
            }
        }
        return result
    }
}
