package unnamed

/**
 * Writes [count] elements of an array [value] from [position] into [sink] and returns the next
 * position.
 */
interface ArrayWriter {
    fun writeArray(sink: ByteSink, count: Int, value: Any, position: Int): Int
}
