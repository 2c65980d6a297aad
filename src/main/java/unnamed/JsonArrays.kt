package unnamed

import org.json.JSONArray

/** Index helpers for org.json arrays. */
object JsonArrays {
    /** The indices of [array] from [start] on. */
    @JvmStatic
    fun indexIterator(array: JSONArray, start: Int): IntRange = start until array.length()
}
