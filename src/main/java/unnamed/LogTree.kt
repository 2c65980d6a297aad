package unnamed

/**
 * A log destination. TreeRegistry.rootTree hands every call on to the planted trees (the file
 * tree that GfApplication plants), and each tree writes one line through [logMessage].
 */
abstract class LogTree {
    open fun logError(t: Throwable?) {
        logMessage(null, "", t)
    }

    open fun logDebug(vararg arguments: Any?) {
        logMessage(null, arguments.joinToString(" "), null)
    }

    /** A call whose result was not applied, logged without a cause. */
    open fun logFailure() {
        logDebug("failure")
    }

    abstract fun logMessage(tag: String?, message: String, throwable: Throwable?)
}
