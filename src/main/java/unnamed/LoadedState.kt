package unnamed

/** The load finished with success. */
object LoadedState : LoaderState()
