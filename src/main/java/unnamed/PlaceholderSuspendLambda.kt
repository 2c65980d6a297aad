/*
 * Always throws NullPointerException when called and never returns normally.
 */
package unnamed

internal suspend fun placeholderSuspendLambda(): Unit = throw NullPointerException()
