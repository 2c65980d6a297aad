/*
 * Carries a connection error code as a failed ResultBase2 result.
 */
package unnamed

class FailureResult(val error: ConnectionErrorCode) : ResultBase2()
