package unnamed

/** The measurement service's single worker thread. */
open class ServiceScheduler {
    /** Set once the service has started it. */
    @Volatile
    var started: Boolean = false

    @Volatile
    var workerThread: Thread? = null

    /** Throws when called off the worker thread. */
    fun checkOnWorkerThread() {
        check(Thread.currentThread() === workerThread) { "Call expected from worker thread" }
    }
}
