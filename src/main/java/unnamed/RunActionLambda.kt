/*
 * Asks the measurement manager to delete registrations, passing null.
 */
package unnamed

internal suspend fun runAction(owner: MeasurementManagerWrapper) {
	owner.measurementManager.deleteRegistrations(null)
}
