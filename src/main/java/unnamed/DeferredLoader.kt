package unnamed

class DeferredLoader(private val source: Deferred2) {
    /**
     * Suspends until source completes, then returns its result unchanged.
     */
    suspend fun load(): Any? {
        return source.await()
    }
}
