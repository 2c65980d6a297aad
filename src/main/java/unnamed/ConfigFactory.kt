package unnamed

import android.graphics.Path

/**
 * The movers count of a movers card, and a two-point line path. The library roles R8 merged
 * into this class (one object for many single-method interfaces) are moved to ConfigFactoryInternals.
 */
class ConfigFactory(@JvmField val kind: Int) {
    companion object {
        @JvmField
        var instance: ConfigFactory? = null

        @JvmStatic
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            return Path().apply { moveTo(x1, y1); lineTo(x2, y2) }
        }

        @JvmStatic
        fun resolveMoversCount(i: Int, moversType: DriverHelpType): MoversCount {
            return when (moversType) {
                DriverHelpType.NO -> MoversCount.NO
                DriverHelpType.DRIVER_HELP -> MoversCount.DRIVER_HELP
                DriverHelpType.UNIVERSAL -> when {
                    i == 1 -> MoversCount._1_MOVER
                    i == 2 -> MoversCount._2_MOVER
                    i == 3 -> MoversCount._3_MOVER
                    i == 4 -> MoversCount._4_MOVER
                    i == 5 -> MoversCount._5_MOVER
                    i > 5 -> MoversCount.MORE_MOVERS
                    else -> MoversCount._1_MOVER
                }
                DriverHelpType.TAKELAJ -> MoversCount.TAKELAJ
            }
        }
    }
}
