/*
 * Pairs the nearest drivers with default ETA rules keyed by Int.
 */
package unnamed

class NearestCarsData(val nearestCars: List<DriverStatus>, val defaultEta: Map<Int, List<FastRule>>) {
}
