/*
 * Operation result that also carries the nearest cars, a default ETA map and an optional ETA.
 */
package unnamed

class NearestCarsResult(
    status: ResultStatus,
    x: ErrorInfo?,
    val nearestCars: List<*>,
    val defaultEta: Map<*, *>,
    val eta: Long?
) : OperationResult(status, x)
