/*
 * Holds a task's identifiers, message style, display timing, and retry and timing limits.
 */
package unnamed

class TaskConfig(
    val id: Int?,
    val tag: String?,
    val priority: MessageStyle,
    val lifetime: DisplayTiming,
    val maxRetries: Int?,
    val timeoutSec: Int?,
    val backoffSec: Int?,
    val key: String?,
)
