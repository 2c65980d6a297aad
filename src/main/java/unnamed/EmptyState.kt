package unnamed

/** Nothing loaded yet, or a load that failed and was reset. */
object EmptyState : LoaderState()
