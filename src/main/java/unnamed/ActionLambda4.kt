/*
 * Suspends to fetch the measurement status from the wrapper's measurement manager and returns it.
 */
package unnamed

suspend fun actionLambda4(wrapper: MeasurementManagerWrapper): Any? {
    return wrapper.measurementManager.requestStatus()
}
