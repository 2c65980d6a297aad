package unnamed

/** Wall and elapsed time, replaceable in the measurement service. */
interface ClockSource {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun elapsedRealtime(): Long = android.os.SystemClock.elapsedRealtime()
}
