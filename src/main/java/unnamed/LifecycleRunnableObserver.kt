/*
 * Follows lifecycle events for one wrapped observer. Reaching the target state adds it to the
 * registry's pending list and runs the registry's runnable. Falling back below that state removes
 * it from the list and runs the runnable again. Destruction removes it from the registry itself.
 */
package unnamed

class LifecycleRunnableObserver(
    private val runnableShift: ObserverRegistry,
    private val runnableState: State,
    private val lowestUnshiftedObserver: LifecycleObserverWrapper2
) : LifecycleObserver3 {
    override fun onStateChanged(owner: LifecycleOwner2, event: LifecycleEvent) {
        val runnableShift = runnableShift.runnable
        val pendingList = this.runnableShift.observers
        // Event that moves the lifecycle up to runnableState
        val runUpState = when (runnableState.ordinal) {
            2 -> LifecycleEvent.ON_CREATE
            3 -> LifecycleEvent.ON_START
            4 -> LifecycleEvent.ON_RESUME
            else -> null
        }
        // For any other target state runUpState is null, so no event can match this branch.
        if (event == runUpState) {
            pendingList.add(lowestUnshiftedObserver)
            runnableShift.run()
        } else if (event == LifecycleEvent.ON_DESTROY) {
            this.runnableShift.remove(lowestUnshiftedObserver)
        } else if (event == LifecycleEventMapper.downFromState(runnableState)) {
            pendingList.remove(lowestUnshiftedObserver)
            runnableShift.run()
        }
    }

}
