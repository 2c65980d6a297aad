package unnamed

object SuspendAllRunner {

    /**
     * Lets [initializer] collect suspend blocks from [list], runs every collected block and then
     * throws the first error with the later ones added as suppressed.
     * If no errors occurred it does not throw anything
     */
    suspend fun runAllCollectingErrors(list: List<suspend () -> Unit>, initializer: ValueInitializer) {
        val collected = mutableListOf<suspend () -> Unit>()
        // Only the blocks that initializeData places in collected run below; list is handed over,
        // not run here.
        initializer.initializeData(CollectingBlock(list, collected, null))

        var e: Throwable? = null
        for (block in collected) {
            try {
                block.invoke()
            } catch (newCauseEx: Throwable) {
                if (e == null) {
                    e = newCauseEx
                } else {
                    e.addSuppressed(newCauseEx)
                }
            }
        }

        if (e != null) throw e
    }
}
