/*
 * Network error with an optional cause; equality compares only causes.
 */
package unnamed

class NetworkErrorResult(
  val cause: Throwable?,
) : ApiError(ErrorCode.NETWORK, null) {

  override fun equals(other: Any?): Boolean = other is NetworkErrorResult && other.cause == cause
}
