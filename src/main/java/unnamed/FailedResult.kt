/*
 * Result of an operation that failed: ERROR status with a null second value, plus the throwable
 * that ended it.
 */
package unnamed

class FailedResult(val finalException: Throwable) : OperationResult(ResultStatus.ERROR, null)
