package unnamed

/**
 * One compass reading: the device azimuth in radians (-π..π) and, computed on first use, the same
 * angle in degrees as the bearing.
 */
class AngleHolder(radians: Float) {
    val radians: Double = radians.toDouble()

    val bearing: Lazy<Float> = lazy { LambdaDispatcher(this, 20).invoke() as Float }
}
