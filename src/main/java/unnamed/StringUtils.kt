package unnamed

/** Small shared helpers: string joining, the steps of generated hashCode()s, closing. */
object StringUtils {
    /** Joins the parts' string forms, nulls as "null". */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    /** One step of a generated hashCode(): (hash + value's hash) * multiplier, a null value counting 0. */
    @JvmStatic
    fun hashStep(hash: Int, multiplier: Int, value: Any?): Int = (hash + (value?.hashCode() ?: 0)) * multiplier

    @JvmStatic
    fun hashCombine(hash: Int, multiplier: Int, value: Any?): Int = hashStep(hash, multiplier, value)

    @JvmStatic
    fun hashCombineList(hash: Int, multiplier: Int, value: List<*>?): Int = hashStep(hash, multiplier, value)

    @JvmStatic
    fun closeResource(closeable: AutoCloseable) = closeable.close()
}
