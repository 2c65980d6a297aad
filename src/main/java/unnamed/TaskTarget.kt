package unnamed

/** Something with one deferred task that RunnableDispatcher runs, e.g. an ItemPopup closing itself after a click. */
interface TaskTarget {
    fun perform()
}
