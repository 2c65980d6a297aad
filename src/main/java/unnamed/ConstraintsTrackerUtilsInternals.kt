package unnamed

/*
 * Library-internal method moved out of ConstraintsTrackerUtils: WorkManager's constraint tracking
 * launch, whose classes are not in the tree, and nothing in the app calls it. This file stays out of
 * the build (rule 3 on left-out.txt).
 */

/**
 * Starts tracking the constraints of [spec] on a scope built from [dispatcher].
 *
 * @param tracker the tracker whose constraints are observed
 * @param spec the specification to track
 * @param dispatcher the dispatcher of the launched scope
 * @param listener receives the constraint state changes
 * @return the launched job; cancel it to stop tracking
 */
fun ConstraintsTrackerUtils.launchTracking(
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
