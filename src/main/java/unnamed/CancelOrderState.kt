/*
 * Immutable cancellation UI state: a progress flag and an optional cancellation type.
 */
package unnamed

data class CancelOrderState(
  val isProgressVisible: Boolean,
  val cancellationType: CancellationType?,
)
