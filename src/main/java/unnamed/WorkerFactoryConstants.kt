/*
 * Holds WorkManager's prefixed logger tag for "WorkerFactory", built once when the object loads.
 */
package unnamed

object WorkerFactoryConstants {
    val TAG = androidx.work.Logger.tagWithPrefix("WorkerFactory")
}
