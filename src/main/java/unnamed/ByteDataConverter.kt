package unnamed

/**
 * Turns raw bytes into a data object of [getDataClass].
 */
interface ByteDataConverter {
    fun getDataClass(): Class<*>

    fun convert(bytes: ByteArray): Any
}
