/*
 * Runs a block inside an optional trace section and reports its outcome to both a value holder and
 * a callback.
 */
package unnamed

import android.os.Trace

class TracedRunnable(
    private val tracker: TariffHelper,
    private val label: String,
    private val block: () -> Unit,
    private val listener: ValueHolder,
    private val completion: Callback4,
) : Runnable {

    override fun run() {
        // Read once, so beginSection and endSection stay paired even if tracing is switched during
        // the run.
        val traceEnabled = TraceSupport.isEnabled()
        try {
            if (traceEnabled) {
                Trace.beginSection(TraceSupport.sectionName(label))
            }
            try {
                block()
                val result = AddressFactory.success
                listener.set(result)
                completion.onSuccess(result)
            } catch (throwable: Throwable) {
                listener.set(FailureResult(throwable))
                completion.onError(throwable)
            }
        } finally {
            if (traceEnabled) {
                Trace.endSection()
            }
        }
    }
}
