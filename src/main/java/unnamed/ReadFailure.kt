/*
 * Carries the throwable from a failed read as a Target.
 */
package unnamed

class ReadFailure(val readException: Throwable) : Target()
