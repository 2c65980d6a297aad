/*
 * Suspending callable that emits the held angle into the sensor's angleFlow.
 */
package unnamed

internal class EmitValueLambda(private val source: CompassSensor, private val value: AngleHolder) {

    suspend operator fun invoke() {
        source.angleFlow.emit(value)
    }
}
