/*
 * Appends count comma-separated ? placeholders, so 3 gives ?,?,?; zero or a negative count appends
 * nothing.
 */
package unnamed

object SqlPlaceholders {

    @JvmStatic
    fun appendPlaceholders(count: Int, builder: StringBuilder) {
        for (i in 0 until count) {
            builder.append("?")
            if (i < count - 1) {
                builder.append(",")
            }
        }
    }
}
