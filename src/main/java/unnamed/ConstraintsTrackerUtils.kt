package unnamed

/**
 * Launches constraint tracking for a single work specification.
 */
object ConstraintsTrackerUtils {
    const val DEFAULT_INDEX = 0

    /**
     * The tag is created once, when the object is first loaded.
     */
    init {
        Logger5.tagWithPrefix("WorkConstraintsTracker")
    }

    /**
     * Starts tracking the constraints of [spec] on a scope built from [dispatcher].
     *
     * @param tracker the tracker whose constraints are observed
     * @param spec the specification to track
     * @param dispatcher the dispatcher of the launched scope
     * @param listener receives the constraint state changes
     * @return the launched job; cancel it to stop tracking
     */
    @JvmStatic
    fun launchTracking(
        tracker: TaggedDelegate2,
        spec: WorkRequestSpec,
        dispatcher: TaskDispatcher,
        listener: ConstraintsListener
    ): CoroutineJob {
        // Each call launches a separate coroutine, so tracking the same spec twice runs two
        // trackers until each job is cancelled.
        return CoroutineLauncher.launch(
            CoroutineScopes.of(dispatcher), null, null, RefreshOrderSuspendLambda(tracker, spec, listener, null), 3
        )
    }
}
