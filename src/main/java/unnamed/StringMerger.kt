package unnamed

object StringMerger : AppUtils {

    @JvmStatic
    fun mergeTexts(start: String?, end: String?): String {
        var result = ""
        // A null start or end is skipped rather than treated as text.
        if (end != null) {
            forEachLine(end) { result += it }
        }
        forEachLine(result) { result = it }
        if (start != null) {
            forEachLine(start) { result = it + result }
        }
        return result
    }

    /** Runs [action] for each line of [text], in order. */
    private inline fun forEachLine(text: String, action: (String) -> Unit) = text.lineSequence().forEach(action)
}
