package unnamed

import androidx.work.Worker

/**
 * Calls one of the worker's two no-argument methods, selected by [type].
 */
class WorkerCallable(
    val worker: Worker,
    val type: Int
) : () -> Any? {

    /**
     * Type 0 calls e(); every other value, negatives included, calls d().
     */
    override fun invoke(): Any? = when (type) {
        0 -> worker.e()
        else -> worker.d()
    }
}
