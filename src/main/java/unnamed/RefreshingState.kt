package unnamed

/** The startup load is (re)starting and no task has reported progress yet. */
object RefreshingState : LoaderState()
