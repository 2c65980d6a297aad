package unnamed

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan

/** The Mercator projection of the map views, for fitting geo positions to pixels (GoogleMapWrapper.toScreenPoints). */
object MercatorHelper {
    /** The Mercator y of [latitude] in degrees: ln(tan(pi/4 + latitude/2)), growing northwards. */
    @JvmStatic
    fun project(latitude: Double): Float {
        val radians = latitude * PI / 180.0
        return ln(tan(PI / 4.0 + radians / 2.0)).toFloat()
    }
}
