package unnamed

/** A load is running. */
object LoadingState : LoaderState()
