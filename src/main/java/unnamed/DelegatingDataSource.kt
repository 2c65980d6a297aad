/*
 * Passes runSuspending, with the block wrapped in ScopedBlock, and data reads straight through to
 * the delegate.
 */
package unnamed

class DelegatingDataSource(private val delegate: SuspendOwner) : DataProvider {

    override suspend fun runSuspending(block: suspend (Any?) -> Any?): Any? {
        return delegate.runSuspending(ScopedBlock(block))
    }

    override val data: BY
        get() = delegate.data
}
