package unnamed

object StringMerger : AppUtils {

    @JvmStatic
    fun mergeTexts(start: String?, end: String?): String {
        var result = ""
        // A null start or end is skipped rather than treated as text.
        if (end != null) {
            result += end
        }
        if (start != null) {
            result = start + result
        }
        return result
    }

    /** Runs [action] for each line of [text], in order. */
    private inline fun forEachLine(text: String, action: (String) -> Unit) = text.lineSequence().forEach(action)
}
