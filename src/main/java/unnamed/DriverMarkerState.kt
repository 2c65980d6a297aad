/*
 * Smooths a driver's map marker between position reports. moveTo stores the reported point in lat
 * and lng and derives speeds and a turn rate. animate, run once per 16 ms frame, then moves
 * animLat, animLng and heading toward that point.
 */
package unnamed

class DriverMarkerState(
    val driverId: String,
    val tariffId: Int,
    val cityId: Int,
    val vehicleType: ServiceType?,
    var lat: Double,
    var lng: Double,
    var heading: Float,
    val available: Boolean
) {
    var targetHeading: Float = heading
    var lastUpdateTime: Long = System.currentTimeMillis()
    var speedLat: Float = 0f
    var speedLng: Float = 0f
    var angularVelocity: Float = 0f
    var animLng: Double = lng
    var animLat: Double = lat
    var isStopped: Boolean = false

    fun animate() {
        val animatedLat = animLat
        val animatedLng = animLng
        var newLat: Double
        var newLng: Double
        val speedLat = speedLat
        val speedLng = speedLng
        // advance by one 16 ms frame
        newLat = animatedLat + speedLat * 16f
        newLng = animatedLng + speedLng * 16f
        // A step is kept only while it stays on the same side of the target; one that would reach
        // or pass it lands on lat.
        if (animLat > lat && newLat > lat || animLat < lat && newLat < lat) {
            animLat = newLat
        } else {
            this.speedLat = 0.0f
            animLat = lat
        }
        if (animLng > lng && newLng > lng || animLng < lng && newLng < lng) {
            animLng = newLng
        } else {
            this.speedLng = 0.0f
            animLng = lng
        }
        heading += angularVelocity
        // Rotation stops once the gap is smaller than one step, so heading ends within one step of
        // targetHeading.
        angularVelocity = if (Math.abs(targetHeading - heading) < Math.abs(angularVelocity)) 0.0f else angularVelocity
    }

    fun moveTo(newLat: Double, newLng: Double) {
        // For an unchanged point only the time is refreshed, so the next move measures speed from
        // this report.
        if ((java.lang.Double.doubleToLongBits(lat) == java.lang.Double.doubleToLongBits(newLat)) && (java.lang.Double.doubleToLongBits(lng) == java.lang.Double.doubleToLongBits(newLng))) {
            lastUpdateTime = System.currentTimeMillis()
            return
        }

        val timestamp: Long = System.currentTimeMillis()
        val distance: Float = GeoUtils.distanceMetersRaw(animLat, animLng, newLat, newLng)
        val latDelta = (newLat - animLat).toFloat()
        val timeDelta = (timestamp - lastUpdateTime).toFloat()
        // Example: with the animated point 0.001 behind and 1000 ms elapsed, speedLat is 8.5e-7
        // per ms, which covers 85 percent of the gap.
        speedLat = (latDelta / timeDelta) * 0.85f
        speedLng = ((newLng - animLng).toFloat() / timeDelta) * 0.85f

        if (if ((java.lang.Double.doubleToLongBits(newLat) == java.lang.Double.doubleToLongBits(this.lat))) (java.lang.Double.doubleToLongBits(newLng) != java.lang.Double.doubleToLongBits(this.lng)) else true) {
            // initial bearing from the animated position to the new one
            val fromLat = Math.toRadians(animLat)
            val toLat = Math.toRadians(newLat)
            val fromLng = Math.toRadians(animLng)
            val lngDelta = Math.toRadians(newLng) - fromLng
            val y = Math.sin(lngDelta) * Math.cos(toLat)
            val x = Math.sin(toLat) * Math.cos(fromLat) - Math.cos(lngDelta) * (Math.cos(toLat) * Math.sin(fromLat))
            targetHeading = ((Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0).toFloat()
            // turn the short way round
            if (Math.abs(targetHeading - heading) > 180.0f) {
                // Example: heading 10 and target 350 differ by 340, so the target becomes -10, a
                // turn of -20.
                targetHeading = targetHeading - (Math.signum(targetHeading - heading) * 360.0f)
            }

            val dir = targetHeading - heading
            // The turn is spread over 1000 ms of frames: -20 gives -0.32 per frame, about 63
            // frames.
            angularVelocity = dir / 1000 * 16.0f
        }

        lat = newLat
        lng = newLng
        lastUpdateTime = timestamp
        // A stopped marker or a jump of 300 or more snaps straight to the new point, and clearing
        // isStopped lets later moves animate.
        if (isStopped || distance >= 300.0f) {
            speedLng = 0.0f
            speedLat = speedLng
            animLat = newLat
            animLng = newLng
            heading = targetHeading
            angularVelocity = 0.0f
            isStopped = false
        }
    }
}
