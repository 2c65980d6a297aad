/*
 * Suspending action whose only work is refreshing the given tracker.
 */
package unnamed

class WorkRunnerAction(private val tracker: ElapsedTimeTracker) {

  suspend operator fun invoke() {
    tracker.refresh()
  }
}
