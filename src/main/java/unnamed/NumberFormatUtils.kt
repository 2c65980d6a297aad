/*
 * Rounds a double HALF_UP to max(decimals, 1) places as text, so (2.0, 0) gives "2.0" and (1.25,
 * 1) gives "1.3".
 */
package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormatUtils {

    @JvmStatic
    fun formatDecimal(value: Double, decimals: Int): String {
        if (value.isNaN()) return ""
        val bd = BigDecimal.valueOf(value)
            .setScale(Math.max(decimals, 1), RoundingMode.HALF_UP)
        return bd.toString().replace(",", ".")
    }
}
