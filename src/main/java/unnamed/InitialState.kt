package unnamed

/** No load has started yet. */
object InitialState : LoaderState()
