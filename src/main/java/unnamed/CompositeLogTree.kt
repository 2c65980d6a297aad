/*
 * Forwards error, failure and debug logging to each tree in TreeRegistry.treeArray, in array
 * order. Calling logMessage directly throws AssertionError instead of being forwarded.
 */
package unnamed

class CompositeLogTree : LogTree() {

    override fun logError(t: Throwable?) {
        for (tree in TreeRegistry.treeArray) {
            tree.logError(t)
        }
    }

    override fun logFailure() {
        for (tree in TreeRegistry.treeArray) {
            tree.logFailure()
        }
    }

    override fun logDebug(vararg arguments: Any?) {
        for (tree in TreeRegistry.treeArray) {
            // The spread operator passes the arguments on as separate varargs, not as one array.
            tree.logDebug(* arguments)
        }
    }

    override fun logMessage(tag: String?, message: String, throwable: Throwable?) {
        throw AssertionError()
    }
}
