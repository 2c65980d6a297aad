/*
 * Calls deleteAll with a null argument on the owner's measurement manager.
 */
package unnamed

class SuspendCallJob(private val owner: MeasurementManagerWrapper) {

    suspend fun run() {
        val manager = owner.measurementManager
        manager.deleteAll(null)
    }
}
