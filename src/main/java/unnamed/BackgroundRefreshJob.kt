package unnamed

/**
 * Moves the tracked application state to [AppState.BACKGROUND].
 */
class BackgroundRefreshJob(val tracker: AppStateTracker) {

    suspend operator fun invoke() {
        // The first argument is null; only the target state is supplied.
        tracker.state.updateState(null, AppState.BACKGROUND)
    }
}
