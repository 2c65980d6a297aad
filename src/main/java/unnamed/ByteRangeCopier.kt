package unnamed

/**
 * Copies [length] bytes of [bytes] from [offset] into a new array.
 */
interface ByteRangeCopier {
    fun copyRange(bytes: ByteArray, offset: Int, length: Int): ByteArray
}
