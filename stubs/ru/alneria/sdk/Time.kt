// Stand-in for the map SDK's time types (ru.alneria.sdk.Duration, TimePoint, max, milliseconds).
package ru.alneria.sdk

import android.os.SystemClock

/** A span of time, kept in milliseconds. */
data class Duration(val inMilliseconds: Long) : Comparable<Duration> {
    operator fun minus(other: Duration) = Duration(inMilliseconds - other.inMilliseconds)
    operator fun plus(other: Duration) = Duration(inMilliseconds + other.inMilliseconds)
    override fun compareTo(other: Duration) = inMilliseconds.compareTo(other.inMilliseconds)

    companion object {
        @JvmField
        val ZERO = Duration(0L)

        @JvmStatic
        fun ofMilliseconds(milliseconds: Long) = Duration(milliseconds)

        @JvmStatic
        fun ofMilliseconds(milliseconds: Int) = Duration(milliseconds.toLong())
    }
}

val Int.milliseconds: Duration get() = Duration(toLong())

fun max(a: Duration, b: Duration): Duration = if (a >= b) a else b

/** A moment on the monotonic clock. */
data class TimePoint(private val millis: Long) {
    operator fun minus(other: TimePoint) = Duration(millis - other.millis)

    companion object {
        @JvmStatic
        fun now() = TimePoint(SystemClock.elapsedRealtime())
    }
}
