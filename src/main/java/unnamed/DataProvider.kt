package unnamed

interface DataProvider {
    val data: DataFlow
    /**
     * The block takes and returns untyped values, so callers must cast the result.
     */
    suspend fun runSuspending(block: suspend (Any?) -> Any?): Any?
}
