/*
 * Closed-channel failure result that carries an optional cause and compares by that cause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlinx.coroutines.channels.ChannelResult

class ClosedCause(val cause: Throwable?) : ChannelResult.Failed() {

    override fun equals(other: Any?): Boolean =
        other is ClosedCause && cause == other.cause

    /**
     * A null cause hashes to 0 through Kotlin's nullable hashCode extension.
     */
    override fun hashCode(): Int =
        cause.hashCode()

    override fun toString(): String =
        "Closed($cause)"
}
