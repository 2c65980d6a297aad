package unnamed

/** Logs how long a call took, from its start time in ms. */
object RequestTimer {
    @JvmStatic
    fun logDuration(tag: String, startMillis: Long) {
        val elapsed = System.currentTimeMillis() - startMillis
        LoggerHolder.logger?.log("NetworkClient", "$tag ${elapsed}ms")
    }
}
